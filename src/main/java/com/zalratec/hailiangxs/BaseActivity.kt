package com.zalratec.hailiangxs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.bean.ShareEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the app's screens. onCreate calls getLayoutId before setContentView (so a screen may
 * still request window features there), then initStatusBar, then configViews before initDatas.
 * Every screen is registered on EventBus until onDestroy, for its own @Subscribe methods and the
 * share below.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built on the first showLoading and reused after that. onDestroy dismisses it so it does not
     * outlive the screen's window.
     */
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
        // The content view has to exist before initStatusBar and configViews, because both work on
        // this window's views.
        setContentView(getLayoutId())
        initStatusBar()
        // Registering here means an event posted while configViews or initDatas runs already
        // reaches this screen. EventBus refuses a subscriber class with no @Subscribe method, and
        // getShareParams gives every subclass at least one.
        EventBus.getDefault().register(this)
        configViews()
        initDatas()
    }

    override fun onResume() {
        super.onResume()
        // This call and the one in onPause bracket the time the page is visible. getPageName must
        // return the same name in both.
        XsApp.getInstance().trackPage(getPageName(), true)
    }

    override fun onPause() {
        super.onPause()
        XsApp.getInstance().trackPage(getPageName(), false)
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy, while the window it is attached to still
        // exists.
        dismissLoading()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Shares what a share dialog asks for, on the screen on top only, so one tap shares once; a
     * finished share posts ShareSuccessEvent. The detail page overrides it with its own reward.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun getShareParams(event: ShareEvent) {
        // Every registered screen gets the event. The identity check lets only the top screen act
        // on it.
        if (ActivityUtils.getTopActivity() !== this) return
        JShareInterface.share(event.platName, event.params, object : PlatActionListener {
            override fun onComplete(platform: Platform?, errorCode: Int, data: HashMap<String, Any>?) {
                // Any completion counts as a success here, whatever errorCode holds.
                EventPoster.postShareSuccess()
            }

            override fun onError(platform: Platform?, errorCode: Int, error: Int, throwable: Throwable?) {
                ToastUtils.showShort("分享失败")
            }

            override fun onCancel(platform: Platform?, errorCode: Int) {
                ToastUtils.showShort("分享取消")
            }
        })
    }

    fun showLoading() {
        // A finishing activity cannot show a new dialog.
        if (isFinishing) return
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                // A Dialog only accepts window features before its content is set.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(ProgressBar(context))
                // With a transparent window background, only the spinner shows.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setCanceledOnTouchOutside(false)
            }
        }
        // Showing a dialog that is already showing adds nothing, so one dismissLoading hides it
        // however often showLoading ran.
        loadingDialog?.show()
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    fun hideLoading() {
        dismissLoading()
    }

    /**
     * GONE views also give up their layout space, unlike INVISIBLE.
     */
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
