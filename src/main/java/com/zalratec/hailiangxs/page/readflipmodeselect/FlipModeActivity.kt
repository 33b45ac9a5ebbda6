/*
 * Shows the reader's page-flip options as a vertical list, with a title bar whose left button
 * closes the page. configViews creates the adapter and initDatas fills it, so the list appears
 * only if configViews has run first. The companion start and the overridden finish pair their
 * slide transitions.
 */
package com.zalratec.hailiangxs.page.readflipmodeselect

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.FIlpModeBean
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.page.fontsettings.FilpModeAdapter

class FlipModeActivity : BaseActivity() {

    private var mTitleView: TitleView? = null
    private var mFlipRv: RecyclerView? = null
    private var mFlipAdapter: FilpModeAdapter? = null

    override fun configViews() {
        mTitleView = findViewById(cn.xiaoshuoyun.app.R.id.view_title)
        mFlipRv = findViewById(R.id.rv_flip)
        mFlipAdapter = FilpModeAdapter(this)
        mFlipRv?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mFlipRv?.adapter = mFlipAdapter
        // The left button goes through finish(), so leaving this way keeps the custom exit
        // animation defined below.
        mTitleView?.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
    }

    override fun initDatas() {
        // Each mode pairs a display label with a numeric code from 1 to 5, and the adapter
        // receives them in this order.
        val modes = listOf<FIlpModeBean>(
            FIlpModeBean("报纸翻页", 1),
            FIlpModeBean("仿真翻页", 2),
            FIlpModeBean("上下滚动", 3),
            FIlpModeBean("上下翻页", 4),
            FIlpModeBean("无动画", 5))
        mFlipAdapter?.setData(modes)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun getLayoutId(): Int = R.layout.activity_flip_settings

    override fun getPageName(): String = "翻页方式页面"

    companion object {
        fun start(activity: Activity?) {
            // A null activity is ignored, so callers holding a possibly null reference can call
            // this directly.
            if (activity == null) return
            activity.startActivity(Intent(activity, FlipModeActivity::class.java))
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
