/*
 * Runs the settings screen: it shows the image cache size and app version, opens policy and help
 * pages, clears the cache, checks for upgrades, stores the notification switch and shows debug
 * details after rapid taps. Logging out and deleting the account share one path. Each entry point
 * first sets successMessage and failMessage, then calls outLogin. That method calls
 * FunUtils.verifyLogout and, once that finishes, calls logout(), which runs the server logout,
 * then a login with an empty parameter map, and then closes the screen. The two account buttons
 * are disabled from the start of outLogin until one of those calls ends.
 */
package com.zalratec.hailiangxs.page.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.t0
import com.blankj.utilcode.util.DeviceUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.LoginResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.upgrade.PromptDialog
import com.zalratec.hailiangxs.utils.GlideCatchUtil
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity:BaseActivity() {

    override fun getPageName(): String {
        return "设置页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initDatas() {
        setCacheSize()
        // The version text gets a "v" prefix, so a version name of 1.2.3 is shown as v1.2.3.
        findViewById<SettingsItemView>(R.id.mCodeSv).setDesc("v"+AppUtils.getAppVersionName())
    }

    override fun configViews() {

        // Html.fromHtml is used only to underline the label so that it looks like a link.
        findViewById<TextView>(R.id.setting_dele_user).text = Html.fromHtml("<u>注销账户</u>")
        findViewById<TextView>(R.id.setting_dele_user).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // On confirm, the deletion texts are set before outLogin, so the shared logout
                // path shows "账户已注销" or "注销账户失败" in its toasts.
                DialogUtils.showCommonDialog(this@SettingActivity,"注销账户","注销账户,会删除账户和您账户下的所有信息",
                    DialogInterface.OnClickListener { _, _ ->
                        successMessage = "账户已注销"
                        failMessage = "注销账户失败"
                        outLogin()
                    })
            }
        })
        title_bar.setOnClickLeftListener(object : TitleView.OnClickLeftListener{
            override fun onClick() {
                finish()
            }
        })

        setting_login_out.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The messages are set again here because an earlier deletion attempt in the same
                // screen may have left the deletion texts in these fields.
                successMessage = "退出登录"
                failMessage = "退出失败"
                outLogin()
            }
        })

        //隐私政策
        mYSQZC.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Every web page button loads its URL from a string resource and passes a fixed
                // page title.
                WebsiteActivity.start(this@SettingActivity,FunUtils.getResourceString(R.string.PRIVACY_URL),"隐私政策")
            }
        })
        //用户协议
        mYHXY.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                WebsiteActivity.start(this@SettingActivity, FunUtils.getResourceString(R.string.AGREEMENT_URL),"用户协议")
            }
        })
        //免责条款
        mMZSM.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                WebsiteActivity.start(this@SettingActivity,FunUtils.getResourceString(R.string.COPYRIGHT_URL),"版权声明 ")
            }
        })
        mHelp.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                WebsiteActivity.start(this@SettingActivity,FunUtils.getResourceString(R.string.HELP_URL),"帮助")
            }
        })
        //清理缓存
        mcleanSv.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                DialogUtils.showCommonDialog(this@SettingActivity,"提示","确认清除缓存？",
                    DialogInterface.OnClickListener { dialog, which ->
                        GlideCatchUtil.getInstance().clearCache()
                        setCacheSize()
                        ToastUtils.showShort("缓存已清理")
                        dialog.dismiss()
                    })
            }
        })
        //版本更新
        mCodeSv.setRightVisiablity(View.INVISIBLE)
        mCodeSv.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                PromptDialog.checkUpgrade(this@SettingActivity,true)
            }
        })
        // Visibility is decided once, when the views are set up, from the login state at that
        // moment.
        if (UserManager.isLogin()) {
            setting_login_out.visibility = View.VISIBLE
            setting_dele_user.visibility = View.VISIBLE
        } else {
            setting_login_out.visibility = View.GONE
            setting_dele_user.visibility = View.GONE
        }

        // The switch is set before the listener is attached, so setting the saved state does not
        // write it straight back to AppCache.
        setting_notify.isChecked = AppCache.isSettingNotify()
        setting_notify.setOnCheckedChangeListener(NotifyToggleListener)
        // These two locals are captured by the click listener below. Each tap adds a timestamp and
        // then increments clickCount, so clickList[clickCount] is always the newest tap.
        var clickList = ArrayList<Long>()
        var clickCount = 0

        //短时间内连续点击时显示调试信息
        ivShowUserId.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                clickList.add(System.currentTimeMillis())
                // The check first passes on the sixth tap. It compares that tap with the tap four
                // positions earlier. For example, taps at 0, 300, 600, 900, 1200 and 1500 ms give
                // 1500 - 300 = 1200, which is below 2000, so the details are shown.
                if (clickCount > 4 && clickList[clickCount] - clickList[clickCount - 4] < CLICK_WINDOW_TIME) {
                    var freeTime: Long = 0
                    // freeTime stays 0 unless the current time is earlier than the value stored
                    // under the user id plus "freeTimeEnd". The difference is then turned into
                    // whole seconds, so 90,500 ms left shows as 90.
                    if (System.currentTimeMillis() < t0.c().e(UserManager.getUserId() + "freeTimeEnd")) {
                        freeTime =
                            (t0.c()
                                .e(UserManager.getUserId() + "freeTimeEnd") - System.currentTimeMillis()) / 1000
                    }
                    var adKeys = ""
                    // Each ad config key is followed by "|", so keys a and b give "a|b|".
                    for (key in XsApp.getInstance().adConfig.keys) {
                        adKeys = adKeys + key + "|"
                    }
                    var jpush = JPushInterface.getRegistrationID(this@SettingActivity)
                    var content = "用户id：" + UserManager.getUserId() + "  \n" +
                            "appId：" + FunUtils.getAppID() + "  \n" +
                            "设备号：" + DeviceUtils.getAndroidID() + "\n" +
                            "渠道标识：" + XsApp.getInstance().getChannel() + "  \n" +
                            "版本号：" + AppUtils.getAppVersionCode() + "  \n" +
                            "系统版本：" + Build.VERSION.RELEASE + "\n" +
                            "手机型号：" + DeviceUtils.getModel() + "\n" +
                            "剩余广告时长：" + freeTime + "秒"+ "\n" +
                            "极光推送ID：" +jpush+"\n" +
                            adKeys
                    ivShowUserId.text = content

                    // After the details are shown, the tap history is reset and the listener is
                    // removed, so the details are built only once per screen instance.
                    clickList.clear()
                    clickCount = 0
                    ivShowUserId.setOnClickListener(null)
                }
                clickCount += 1
                // Both values are reset together so the list cannot grow without limit and
                // clickCount stays equal to the list's index.
                if (clickCount > 500) {
                    clickList.clear()
                    clickCount = 0
                }
            }
        })
    }

    /**
     * 退出登录
     */
    var successMessage = "退出登录"
    var failMessage = "退出失败"
    // The loading view is shown and both account buttons are disabled so that repeated taps cannot
    // start a second logout chain.
    private fun outLogin() {
        showLoading()
        setting_login_out.isClickable = false
        setting_dele_user.isClickable = false
        FunUtils.verifyLogout(object : ApiObserver<BaseBean>() {
            override fun onFinish(isSuccess: Boolean, t: BaseBean?, throwable: Throwable?) {
                super.onFinish(isSuccess, t, throwable)
                // logout() is called from onFinish whatever isSuccess says, so the server logout
                // runs even when the verify call fails.
                logout()
            }
        })
    }

    // Opens the server logout. If its code is a success, it chains the login call; if the code is
    // a failure or the call errors, it restores the buttons and shows failMessage.
    fun logout() {
        BookApiClient.getInstance().logout()
            .subscribe(object : ApiObserver<BaseBean>() {
                override fun onSuccess(bean: BaseBean) {
                    // When the code is not a success, the buttons come back and the failure text
                    // shows, as on an error.
                    if (FunUtils.isSuccess(bean.code)){
                        // The map is empty, so this login sends no parameters.
                        var map:HashMap<String,String> = HashMap<String,String>()
                        BookApiClient.getInstance().login(map)
                            .subscribe(object :ApiObserver<LoginResp>() {
                                override fun onSuccess(resp: LoginResp?) {
                                    // If the login code is not a success, nothing is saved and no
                                    // toast is shown, but onFinish below still closes the screen.
                                    if (FunUtils.isSuccess(resp?.code)) {
                                        UserManager.saveLoginInfo(resp?.result)
                                        // logout clears the old user's name, id and profile; the
                                        // login info just saved, with its token, stays.
                                        UserManager.logout()
                                        ToastUtils.showShort(successMessage)
                                    }
                                }

                                override fun onFinish(
                                    isSuccess: Boolean,
                                    t: LoginResp?,
                                    throwable: Throwable?
                                ) {
                                    super.onFinish(isSuccess, t, throwable)
                                    // This override hides the loading view, re-enables the buttons
                                    // and finishes the activity whatever isSuccess reports.
                                    dismissLoading()
                                    setting_login_out.isClickable = true
                                    setting_dele_user.isClickable = true
                                    finish()
                                }
                            })
                    } else {
                        // On a failure code the screen stays open so the user can try again.
                        dismissLoading()
                        setting_login_out.isClickable = true
                        setting_dele_user.isClickable = true
                        ToastUtils.showShort(failMessage)
                    }

                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    dismissLoading()
                    setting_login_out.isClickable = true
                    setting_dele_user.isClickable = true
                    ToastUtils.showShort(failMessage)
                }
            })
    }

    /**
     * 刷新缓存
     */
    private fun setCacheSize() {
        // Reads the current size from GlideCatchUtil and shows it as the description of the
        // clean-cache item.
        mcleanSv.setDesc(GlideCatchUtil.getInstance().cacheSize)
    }

    // This listener has no state of its own; every change of the switch is written to AppCache at
    // once.
    private object NotifyToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppCache.setSettingNotify(isChecked)
        }
    }

    companion object Factory {
        /**
         * The window is 2000 ms and is used by the debug tap check.
         */
        private val CLICK_WINDOW_TIME = (2 * 1000).toLong()
        fun start(context: Activity) {
            context.startActivity(Intent(context, SettingActivity::class.java))
            // The transition is applied right after startActivity, so the settings page slides in
            // from the right.
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
