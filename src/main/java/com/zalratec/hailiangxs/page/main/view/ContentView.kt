package com.zalratec.hailiangxs.page.main.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import kotlinx.android.extensions.LayoutContainer

/**
 * A tab page of the main screen. The host calls onCreate once (by default initView then initData),
 * initStatusBar and onShow when the tab is selected, onDismiss when it is left and onDestory when
 * the host goes. Subclasses inflate their layout into this view, which is also the container of
 * their synthetic views.
 */
abstract class ContentView(context: Context) : FrameLayout(context), LayoutContainer {

    /**
     * Synthetic view lookups search from here, so a subclass must inflate its layout into this
     * view.
     */
    override val containerView: View?
        get() = this

    abstract fun getPageName(): String

    open fun initStatusBar() {}

    /**
     * An override that skips super runs neither initView nor initData.
     */
    open fun onCreate() {
        initView()
        initData()
    }

    open fun initView() {}

    open fun initData() {}

    open fun onShow() {}

    open fun onDismiss() {}

    open fun onDestory() {}
}
