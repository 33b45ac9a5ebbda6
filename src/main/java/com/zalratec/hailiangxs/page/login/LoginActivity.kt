/*
 * Drives the sign-in screen, offering phone number plus SMS code, or a third-party account through
 * ThirdInfoUtils, all gated on a terms-agreement checkbox. A phone login goes getCode, then login,
 * then LoginSubscriber; a third-party login goes getThirdInfo, then thirdlogin, then
 * ThirdLoginSubscriber. Both paths end in getUserInfo when the server returns login_type 1. A
 * login_type of 2 first shows a replace-account dialog, which resends the same map with is_replace
 * set. The field platName carries the chosen method from the start of a login to getUserInfo,
 * which saves it as LastLoginInfo for initDatas to show on the next visit.
 */
package com.zalratec.hailiangxs.page.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager

import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.FenLeiRefreshEvent
import com.zalratec.hailiangxs.bean.FreeTimeResp
import com.zalratec.hailiangxs.bean.LastLoginInfo
import com.zalratec.hailiangxs.bean.LoginResp
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.NetworkUtils2
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import com.zalratec.hailiangxs.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus

class LoginActivity:BaseActivity(),View.OnClickListener{

    /**
     * Both launchers open the screen with the same animations and differ only in the value they
     * store in fromBookDetail; a null activity does nothing, and the flag is left unchanged.
     */
    companion object navigator {
        /**
         * Lives in the companion object, so one value is shared by every instance and keeps
         * whatever the latest launcher set.
         */
        var fromBookDetail = false

        fun start(activity: Activity?) {
            activity?.let {
                fromBookDetail = false
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }

        fun startFromBookDetail(activity: Activity?) {
            activity?.let {
                fromBookDetail = true
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login


    /**
     * Set to "Phone" by login and to the platform name by getThirdInfo; getUserInfo later reads
     * it, so it must be set before the request whose response it describes.
     */
    var platName: String = ""
    override fun getPageName(): String = "登录页面"

    private var timer: TimerCount? = null
    /**
     * Set false while a code request is in flight so repeated taps on getCodeBt send only one
     * request; the request's success, error-code and onError handlers set it back to true.
     */
    var canClick = true

    override fun configViews() {
        getCodeBt.setOnClickListener(this)
        mLoginBtn.setOnClickListener(this)
        wechatLoginIv.setOnClickListener(this)
        qqLoginIv.setOnClickListener(this)
        mLoginTitleTv.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                KeyboardUtils.hideSoftInput(this@LoginActivity)
                finish()
            }
        })

        val str = "同意[${resources.getString(R.string.app_name)}]的《使用条款》及《隐私政策》"
        val spannableString = SpannableString(str)
        // The spans rely on the app name containing neither 《 nor 及; with the name X the text has
        // 19 characters, indexOf gives 6 and 12, so the terms span covers 6 to 12 and the privacy
        // span 13 to 19.
        val startColor1 = str.indexOf("《")
        val endColor1 = str.indexOf("及")
        val termsSpan = MyClickableSpan(FunUtils.getResourceString(R.string.AGREEMENT_URL), "使用条款")
        val privacySpan = MyClickableSpan(FunUtils.getResourceString(R.string.PRIVACY_URL), "隐私政策")
        val privacyColor = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        val termsColor = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        spannableString.setSpan(termsColor, startColor1, endColor1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Skips the 及 character itself, so the second link starts at the second 《 and runs to the
        // end of the text.
        val startColor2 = endColor1 + 1
        spannableString.setSpan(privacyColor, startColor2, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(termsSpan, startColor1, endColor1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacySpan, startColor2, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what lets taps inside the text reach the ClickableSpan handlers.
        bottomTip.movementMethod = LinkMovementMethod.getInstance()
        bottomTip.highlightColor = Color.parseColor("#36969696")
        bottomTip.text = spannableString

        //同步书架
        if(UserManager.isLogin()){
            // Runs only when a user is already signed in on arrival, not after a login made on
            // this screen.
            FunUtils.syncShuJia()
        }
        // Keeps the keyboard closed when the screen opens, even though the phone field may already
        // be filled in by initDatas.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Opens the given url in WebsiteActivity with the given title as the page name; it is also
     * used by the agreement dialog in checkAgree.
     */
    inner class MyClickableSpan(private val url: String,
                                private val title: String) : ClickableSpan() {

        override fun onClick(widget: View) {
            WebsiteActivity.launch(this@LoginActivity, url, title)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Replacing the paint setup only turns off underlining; the colour comes from the
            // separate ForegroundColorSpan set on the same range.
            ds.isUnderlineText = false // 设置true表示添加下划线
        }
    }

    /**
     * Shows the method used at the last successful login, read from AppCache; when nothing is
     * stored the hint row is hidden.
     */
    override fun initDatas() {
        val lastLoginInfo = AppCache.getLastLoginInfo()
        if(lastLoginInfo==null){
            llLastTip.visibility = View.GONE
        } else {
            if(lastLoginInfo.platName==QQ.Name){
                viewloginType.setBackgroundResource(R.drawable.ic_login_qq)
            } else if (lastLoginInfo.platName==Wechat.Name){
                viewloginType.setBackgroundResource(R.drawable.ic_login_wechat)
            } else {
                viewloginType.setBackgroundResource(R.drawable.ic_login_phone)
                mLoginTelEt.setText(lastLoginInfo.tel)
            }
            llLastTip.visibility = View.VISIBLE
        }
    }

    /**
     * Compares the clicked view against the synthetic view fields by equality, so each branch
     * matches one button; taps on other views fall through doing nothing.
     */
    override fun onClick(v: View?) {
        when(v) {
            mLoginBtn -> {
                if (checkAgree()){
                    if(checkLoginValid()) {
                        val map = HashMap<String, String>()
                        map["account"] = mLoginTelEt.text.toString()
                        map["verify_code"] = mLoginCodeEt.text.toString()
                        login(map)
                    }
                    // Recorded whenever the box is ticked, even when checkLoginValid rejected the
                    // input and no request was sent.
                    XsApp.getInstance().trackEventWithLabel("我的页","手机号登录")
                }
            }
            getCodeBt -> {
                getCode()
            }
            qqLoginIv -> {
                if (checkAgree()) {
                    getThirdInfo(QQ.Name)
                    XsApp.getInstance().trackEventWithLabel("我的页","QQ登录")
                }
            }
            wechatLoginIv -> {
                if (checkAgree()) {
                    getThirdInfo(Wechat.Name)
                    XsApp.getInstance().trackEventWithLabel("我的页","微信登录")
                }
            }
        }
    }

    /**
     * Returns true at once when the box is ticked; otherwise it shows an agreement dialog with the
     * same linked text and returns false, so the tap that triggered it never continues.
     */
    fun checkAgree(): Boolean {
        if(agreeBtn.isChecked) return true
        val str = "登录前请您阅读并同意[${resources.getString(R.string.app_name)}]的《使用条款》及《隐私政策》"
        val spannableString = SpannableString(str)
        val termsSpan = MyClickableSpan(FunUtils.getResourceString(R.string.AGREEMENT_URL), "使用条款")
        val privacySpan = MyClickableSpan(FunUtils.getResourceString(R.string.PRIVACY_URL), "隐私政策")
        val privacyColor = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        val termsColor = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        val startColor1 = str.indexOf("《")
        val endColor1 = str.indexOf("及")
        spannableString.setSpan(termsColor,startColor1, endColor1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val startColor2 = endColor1 + 1
        spannableString.setSpan(privacyColor,startColor2, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(termsSpan, startColor1, endColor1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacySpan, startColor2, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // Agreeing only ticks the box; the user must tap the login button again to go on.
        val dialog = AgreementDialog(this, object : AgreementCallback{
            override fun onAgree() {
                agreeBtn.isChecked = true
            }
        })
        dialog.content_text.movementMethod = LinkMovementMethod.getInstance()
        dialog.content_text.highlightColor = Color.parseColor("#36969696")
        dialog.content_text.text = spannableString

        dialog.setCancelable(true)
        dialog.show()

        return false
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: empty phone, empty
     * code, phone format, then network.
     */
    fun checkLoginValid(): Boolean{
        val tel = mLoginTelEt.text.toString()
        val verify_code = mLoginCodeEt.text.toString()
        if(TextUtils.isEmpty(tel)){
            ToastUtils.showToast("手机号为空")
            return false
        }
        if(TextUtils.isEmpty(verify_code)){
            ToastUtils.showToast("验证码为空")
            return false
        }
        if(!RegexUtils.isMobileSimple(tel)) {
            ToastUtils.showToast("不是有效的手机号码")
            return false
        }
        if (!NetworkUtils2.isNetworkAvailable(this)){
            ToastUtils.showToast("网络不给力")
            return false
        }
        return true
    }

    /**
     * Called only after a successful getUserInfo; the reward time is fetched for the newly
     * signed-in account.
     */
    private fun postVideoFreeAd() {//获取奖励时长
        val api = BookApiClient.getInstance()
        api.getFreeTime().subscribe(FreeTimeSubscriber())
    }

    /**
     * A nested class holds no reference to the activity, so it can still update app state and post
     * events after the screen has finished.
     */
    class FreeTimeSubscriber : SimpleEasySubscriber<FreeTimeResp?>() {
        override fun onSuccess(freeTimeResp: FreeTimeResp?) {
            super.onSuccess(freeTimeResp)
            if (FunUtils.isSuccess(freeTimeResp?.code)) {
                // The !! throws if the server reports success with a null result.
                XsApp.getInstance().setFreeTimeRemaining(freeTimeResp?.result!!.free_time)
                EventBus.getDefault().post(RewardVideoEvent(true))
                EventBus.getDefault().post(RankChangeEvent())
                EventBus.getDefault().post(FenLeiRefreshEvent())
            }
        }
    }

    /**
     * The timer is cancelled after super.finish so a running countdown does not keep touching
     * getCodeBt once the screen is closing.
     */
    override fun finish() {
        super.finish()
        if (timer != null) {
            timer?.cancel()
        }
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    /**
     * Adds nothing to SimpleEasySubscriber; userAuth uses it, so that response gets only the base
     * class handling.
     */
    private class ThirdBindSubscriber : SimpleEasySubscriber<BaseBean>()

    /**
     * isBind picks the request type sent with the phone: "2" when true and "1" otherwise; the only
     * shown caller uses the default false.
     */
    private fun getCode(isBind: Boolean = false) {
        if( !canClick) return
        val string = getCodeBt.text.toString()
        /**
         * Acts only while the button still shows its initial label; after a successful send the
         * label becomes the resend text, and taps do nothing until something sets it back to
         * exactly "获取验证码".
         */
        if( string=="获取验证码" ){
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                ToastUtils.showToast("网络不给力")
                return
            }
            val phone = mLoginTelEt.text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast("手机号为空")
                return
            } else if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showToast("不是有效的手机号码")
                return
            }
            // Set after the local checks, so a rejected phone number leaves the button usable.
            canClick = false
            // Moves the cursor to the code field so the user can type the code as soon as it
            // arrives.
            mLoginTelEt.clearFocus()
            mLoginCodeEt.requestFocus()
            val type = if(isBind) "2" else "1"
            val api = BookApiClient.getInstance()
            api.getValidateCode(phone, type).subscribe(object :SimpleEasySubscriber<BaseBean>(){
                override fun onSuccess(t: BaseBean?) {
                    if (FunUtils.isSuccess(t?.code)) {
                        // The UI changes run on the main thread because this callback may arrive
                        // on another thread.
                        runOnUiThread {
                            ToastUtils.showToast("验证码发送成功")
                            getCodeBt.text = "重新发送60s"
                            canClick = true
                            getCodeBt.setTextColor(Color.parseColor("#888887"))
                            // Made once and reused, so a second send restarts the same 60000 ms
                            // countdown at 1000 ms steps.
                            if (timer == null) {
                                timer = TimerCount(60000, 1000, getCodeBt)
                            }
                            timer?.start()
                        }
                    } else {
                        t?.message?.let {
                            ToastUtils.showToast(it)
                        }
                        // The button stays usable after an error code, and its label is unchanged,
                        // so the user can ask again.
                        canClick = true
                    }
                }

                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                    canClick = true
                }
            })
        }

    }

    /**
     * Shows the loading view, which LoginSubscriber.onFinish hides whatever the outcome.
     */
    private fun login(map: HashMap<String, String>) {
        platName = "Phone"
        showLoading()
        val api = BookApiClient.getInstance()
        api.login(map).subscribe(LoginSubscriber(map))
    }

    /**
     * Keeps the request map so a confirmed account replacement can resend the same account and
     * code.
     */
    private inner class LoginSubscriber(private val map: HashMap<String, String>):SimpleEasySubscriber<LoginResp?>(){
        override fun onSuccess(loginResp: LoginResp?) {
            if (FunUtils.isSuccess(loginResp?.code)) {
                // A login_type other than 1 or 2 is treated as success but does nothing further,
                // leaving the user on this screen.
                when {
                    loginResp?.result?.login_type == 1 -> getUserInfo(loginResp)
                    loginResp?.result?.login_type == 2 -> DialogUtils.showReplaceAccountDialog(this@LoginActivity,
                            LoginReplaceDialogCallback(loginResp))
                }
            } else {
                ToastUtils.showToast(loginResp?.message)
            }
        }

        override fun onFail(message: String?) {
            ToastUtils.showToast("登录失败")
        }

        override fun onFinish(suc: Boolean, resp: LoginResp?, throwable: Throwable?) {
            dismissLoading()
        }

        /**
         * Changes the map that belongs to this subscriber, so the second login carries is_replace
         * "1" together with the original account and verify_code.
         */
        private inner class LoginReplaceDialogCallback internal constructor(private val loginResp: LoginResp?) : DialogUtils.ReplaceCallBack {
            override fun onConfirm() {
                map["is_replace"] = "1"
                login(map)
                ToastUtils.showToast(loginResp?.message)
            }
        }
    }

    /**
     * Saves the login result before asking for user details, so a failed user-info call leaves the
     * login info saved while the screen stays open.
     */
    fun getUserInfo(loginResp: LoginResp?) {
        UserManager.saveLoginInfo(loginResp?.result)
        val api = BookApiClient.getInstance()
        api.userInfo.subscribe(object : SimpleEasySubscriber<UserInfoResp>() {
            override fun onSuccess(userInfoResp: UserInfoResp) {
                if (!FunUtils.isSuccess(userInfoResp.code)) {
                    ToastUtils.showToast(userInfoResp.message)
                    return
                }
                UserManager.saveUserInfo(userInfoResp.result)
                EventPoster.postLoginInOrOut(true)
                ToastUtils.showToast("登录成功")
                LogUploadUtils.resetUploadState()
                // Builds the record that initDatas reads on the next visit; tel is read from the
                // phone field even after a third-party login.
                val lastLoginInfo = LastLoginInfo()
                lastLoginInfo.platName = platName
                lastLoginInfo.tel = mLoginTelEt.text.toString()
                userInfoResp.result?.nickname?.let {
                    lastLoginInfo.userName = it
                }
                userInfoResp.result?.avatar?.let {
                    lastLoginInfo.userAvater = it
                }
                AppCache.saveLastLoginInfo(lastLoginInfo)
                // Starts the reward-time request and closes the screen at once, without waiting
                // for that request.
                postVideoFreeAd()
                finish()
            }
        })

    }

    /**
     * ThirdInfoUtils reports in two steps: the auth result is sent to userAuth, and the user info
     * result starts thirdlogin using platName.
     */
    private fun getThirdInfo(name: String) {
        platName = name
        ThirdInfoUtils.getThirdInfo(this, name,
                object : ThirdInfoUtils.AuthListenerCallBack {
                    override fun onAuthComplete(info: BaseResponseInfo, map: HashMap<String, String>) {
                        userAuth(map)
                    }

                    override fun onUserInfoComplete(info: BaseResponseInfo, map: HashMap<String, String>) {
                        thirdlogin(map, platName)
                    }
                })
    }

    /**
     * The response gets only ThirdBindSubscriber's base handling, and nothing here waits for it
     * before thirdlogin.
     */
    private fun userAuth(map: HashMap<String, String>) {
        val api = BookApiClient.getInstance()
        api.userAuth(map).subscribe(ThirdBindSubscriber())
    }

    /**
     * name is only passed along so a replace-account retry can call this again with it.
     */
    private fun thirdlogin(map: HashMap<String, String>, name: String) {
        val api = BookApiClient.getInstance()
        api.thirdLogin(map).subscribe(ThirdLoginSubscriber(map, name))
    }

    /**
     * Same branching on login_type as LoginSubscriber, with the map and name kept for the replace
     * retry.
     */
    private inner class ThirdLoginSubscriber(private val map: HashMap<String, String>,
                                             private val name: String) : SimpleEasySubscriber<LoginResp?>() {
        override fun onSuccess(loginResp: LoginResp?) {
            // The code is compared directly with FunUtils.SUCCESS_CODE, and a non-success code
            // shows no message here.
            if (loginResp?.code == FunUtils.SUCCESS_CODE) {
                when {
                    loginResp.result?.login_type == 1 -> getUserInfo(loginResp)
                    loginResp.result?.login_type == 2 -> DialogUtils.showReplaceAccountDialog(this@LoginActivity, ThirdLoginReplaceDialogCallback())
                }
            }
        }

        override fun onFail(message: String?) {
            ToastUtils.showToast("登录失败")
        }

        override fun onFinish(suc: Boolean, resp: LoginResp?, throwable: Throwable?) {
            dismissLoading()
        }

        /**
         * Unlike the phone version, confirming shows no toast; it resends the same map with
         * is_replace "1" through thirdlogin.
         */
        private inner class ThirdLoginReplaceDialogCallback : DialogUtils.ReplaceCallBack {
            override fun onConfirm() {
                map["is_replace"] = "1"
                thirdlogin(map, name)
            }
        }
    }

}
