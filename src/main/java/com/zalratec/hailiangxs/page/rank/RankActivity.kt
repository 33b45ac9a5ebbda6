/*
 * Shows the ranking screen. A companion factory launches it, and the base-class hooks supply the
 * page name, the activity_view layout and a status bar with dark font. In configViews a RankView
 * is built, initialised and added to the layout's container, and the title bar's left button
 * closes the page.
 */
package com.zalratec.hailiangxs.page.rank

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.page.main.paihang.RankView
import com.zalratec.hailiangxs.page.main.view.ContentView
import kotlinx.android.synthetic.main.activity_view.*

@SuppressLint("Registered")
/**
 * 排行榜
 */
class RankActivity : BaseActivity() {
    companion object Factory {
        fun start(context: Context) {
            val intent = Intent(context, RankActivity::class.java)
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so the slide-in-from-right
            // animation is applied only when the caller is an Activity; other contexts open the
            // page with the default transition.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    override fun getPageName(): String {
        return "排行页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_view
    }

    override fun initStatusBar() {
        ImmersionBar.with(this).reset().navigationBarEnable(false).statusBarDarkFont(true).init()
    }

    override fun initDatas() {

    }

    override fun configViews() {
        val rankView: ContentView = RankView(
            this
        )
        // The view is initialised before it is attached, so it joins the container already set up.
        rankView.initView()
        view_layout.addView(rankView)
        title_bar.setLeftSrc(R.drawable.ic_title_left)
        title_bar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
    }
}
