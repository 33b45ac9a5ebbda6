package com.zalratec.hailiangxs.page.fenlei

import android.app.Activity
import android.content.Intent
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView
import kotlinx.android.synthetic.main.activity_fenlei_host.*

/**
 * 分类 as a page of its own: hosts the category tab view, whose title bar then gets a back button.
 */
class FenLeiActivity : BaseActivity() {

    private var fenLeiView: FenLeiView? = null

    companion object Factory {
        /**
         * Slides in from the right while the caller stays; finish() plays the reverse.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FenLeiActivity::class.java))
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getPageName(): String {
        return "分类页"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fenlei_host
    }

    /**
     * The view inflates its own layout and registers for events in onCreate; the status bar is
     * styled by the view once it is in place.
     */
    override fun configViews() {
        // Registers in onCreate before it is added; the status bar is styled only once it sits in
        // the layout.
        val view = FenLeiView(this)
        view.onCreate()
        view_layout.addView(view)
        view.initStatusBar()
        fenLeiView = view
    }

    override fun initDatas() {
    }

    override fun onDestroy() {
        // Only a view that was built in configViews is torn down.
        fenLeiView?.onDestory()
        super.onDestroy()
    }

    override fun finish() {
        // Called right after super.finish() so the animation applies to this close.
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }
}
