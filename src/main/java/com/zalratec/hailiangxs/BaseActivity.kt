package com.zalratec.hailiangxs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the app's screens. onCreate calls getLayoutId before setContentView (so a screen may
 * still request window features there), then initStatusBar, then configViews before initDatas.
 * A screen with @Subscribe methods is registered on EventBus until onDestroy.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var loadingDialog: Dialog? = null

    abstract fun getLayoutId(): Int

    /**
     * Name of the page for page tracking.
     */
    abstract fun getPageName(): String

    /**
     * Finds the views; by default calls initViews.
     */
    open fun configViews() {
        initViews()
    }

    /**
     * Loads the data; by default calls initData.
     */
    open fun initDatas() {
        initData()
    }

    open fun initViews() {}

    open fun initData() {}

    /**
     * Dark status bar icons over the page.
     */
    open fun initStatusBar() {
        ImmersionBar.with(this).reset().navigationBarEnable(false).statusBarDarkFont(true).init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initStatusBar()
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
            EventBus.getDefault().register(this)
        }
        configViews()
        initDatas()
    }

    override fun onResume() {
        super.onResume()
        XsApp.getInstance().trackPage(getPageName(), true)
    }

    override fun onPause() {
        super.onPause()
        XsApp.getInstance().trackPage(getPageName(), false)
    }

    override fun onDestroy() {
        dismissLoading()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    fun showLoading() {
        if (isFinishing) return
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(ProgressBar(context))
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setCanceledOnTouchOutside(false)
            }
        }
        loadingDialog?.show()
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    fun hideLoading() {
        dismissLoading()
    }

    fun gone(vararg views: View) {
        views.forEach { it.visibility = View.GONE }
    }

    fun visible(vararg views: View) {
        views.forEach { it.visibility = View.VISIBLE }
    }

    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    fun logEvent(event: String, label: String) {
        XsApp.getInstance().trackEventWithLabel(event, label)
    }
}
