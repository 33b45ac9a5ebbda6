/*
 * Runs the launch screen. It goes fullscreen, gets a device advertising id, calls the system-init
 * API, then either shows a splash ad or runs a timed countdown before opening the main or
 * preference screen. configViews starts the id lookup, after an HMS token request on Huawei
 * devices with no cached token. initSystem resolves the id and calls sysInit, which may call
 * getAd; AdInfoSubscriber then calls back into loadMainisSplash or ifNoAd. initDatas separately
 * shows the agreement dialog or calls initData, which starts a countdown when the category/sex
 * preference is unset, or otherwise shows a loading view. skipFlag, clickAd and isH5 are shared by
 * the countdown, the ad callbacks and onResume.
 */
package com.zalratec.hailiangxs.page.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.MainThread
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.DeviceUtils
import com.bun.miitmdid.core.IIdentifierListener
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.supplier.IdSupplier
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.huawei.android.hms.agent.HMSAgent
import com.huawei.android.hms.agent.push.handler.GetTokenHandler
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.SysInitResp
import com.zalratec.hailiangxs.bean.WordsResp
import com.zalratec.hailiangxs.dialog.UserAgreementDialog
import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.PermissionHelper
import com.zalratec.hailiangxs.utils.LogUploadUtils.UploadLogger

class SplashActivity : BaseActivity() {

    private var skipFlag = false
    lateinit var mSkipView: SkipView
    private var isH5 = false

    override fun getLayoutId(): Int {
        // The window feature and fullscreen flags are set here, before the layout is returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // For a text/plain intent, the path of its data URI is kept in transBookPath.
        if (intent.type == "text/plain") {
            val uri = intent.data
            transBookPath = uri.path
        }
        // A missing extra becomes an empty string, so the later comparison with "backToForeground"
        // simply fails.
        pushExtras = this.intent.getStringExtra(pushExtrasKey) ?: ""
        return R.layout.activity_splash
    }

    override fun getPageName() = "开屏页"

    override fun configViews() {
        mSkipView = findViewById(R.id.view_skip)
        mSkipView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                jump2Main()
            }
        })
        SPUtils.getInstance().put("cacheTask", false)
        // On a Huawei device with no cached token, initSystem waits for the token result, whatever
        // rtnCode it carries; every other device calls it at once.
        if (DeviceUtils.getManufacturer() == "HUAWEI" && TextUtils.isEmpty(AppCache.getHuaweiToken())) {
            HMSAgent.connect(this, HuaweiConnectListener)
            HMSAgent.Push.getToken(object : GetTokenHandler {
                override fun onResult(rtnCode: Int) {
                    LogUtils.i("推送token_huawei_Push", rtnCode)
                    initSystem()
                }
            })
        } else {
            LogUtils.i("推送token_huawei_Push", AppCache.getHuaweiToken())
            initSystem()
        }
    }

    override fun initDatas() {
        // The dialog is shown when AppCache.isUserAgreed() returns true. Confirming calls
        // clearUserAgreement and continues with initData, and declining finishes the activity.
        if (AppCache.isUserAgreed()) {
            UserAgreementDialog.show(this, object : UserAgreementDialog.AgreementListener {
                override fun onAgreementClick() {
                    WebsiteActivity.launch(
                        this@SplashActivity,
                        FunUtils.getResourceString(R.string.AGREEMENT_URL),
                        "用户协议"
                    )
                }

                override fun onPrivacyClick() {
                    WebsiteActivity.launch(
                        this@SplashActivity,
                        FunUtils.getResourceString(R.string.PRIVACY_URL),
                        "隐私协议"
                    )
                }

                override fun onConfirm(agree: Boolean) {
                    if (agree) {
                        AppCache.clearUserAgreement()
                        initData()
                    } else {
                        finish()
                    }
                }
            })
        } else {
            initData()
        }
    }


    /**
     * The subscriber holds this activity and calls back into loadMainisSplash, ifNoAd and
     * dismissLoading.
     */
    fun getAd() {
        BookApiClient.getInstance().adInfoAsync.subscribe(AdInfoSubscriber(this))
    }

    /**
     * This is the fallback when there is no ad: a 1500 ms countdown. On first run with API M or
     * above, permissions are asked first and the countdown starts from their callback.
     */
    fun ifNoAd() {
        // The no-ad path hides the tvSkipView text and relies on mSkipView's progress alone.
        findViewById<TextView>(R.id.tvSkipView).visibility = View.GONE
        if (!AppCache.isCateSexSet()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionHelper.requestPermissions(this, { countDown(1500, 0) })
            } else {
                countDown(1500, 0)
            }
        } else {
            countDown(1500, 0)
        }
    }

    override fun initData() {

        // With the preference unset, the ad config is only fetched and stored, and the countdown
        // starts at once. It leads to UserPrefsActivity through jump2Main.
        if (!AppCache.isCateSexSet()) {
            BookApiClient.getInstance().adInfoAsync.subscribe(AdInfoSaveSubscriber())
            ifNoAd()
        } else {
            // Coming back with "backToForeground" goes straight to choosing a splash ad. Otherwise
            // the loading view stays until AdInfoSubscriber.onFinish dismisses it.
            if (pushExtras == "backToForeground") {
                loadMainisSplash()
            } else {
                showLoading()
            }
        }
    }

    fun initSystem() {
        // The id is looked up in order: the "aoid" preference, then the in-memory oaid, then
        // the SDK. Caching it avoids calling the SDK on every launch.
        val aoidPrefs = XsApp.getInstance().getSharedPreferences("xddaoid", Context.MODE_PRIVATE)
        val aoid = aoidPrefs.getString("aoid", "")
        // The placeholder "--" also has length 2, so once it is stored, later launches take this
        // branch and never call the SDK again.
        if (aoid.length > 0) {
            XsApp.getInstance().oaid = aoid
            sysInit()
        } else if (XsApp.getInstance().oaid.length > 0) {
            sysInit()
        } else {
            val ret = MdidSdkHelper.InitSdk(this,true,object: IIdentifierListener {
                override fun OnSupport( isSupported: Boolean,  idSupplier: IdSupplier ) {
                    if (idSupplier.isSupported) {
                        // An empty oaid from a supported supplier is stored as "--", the same
                        // value used when the supplier is unsupported.
                        XsApp.getInstance().oaid = idSupplier.oaid.ifEmpty { "--" }
                        sysInit()
                    } else {
                        XsApp.getInstance().oaid = "--"
                        sysInit()
                    }
                    // Whichever branch ran, the callback persists the resulting oaid so the next
                    // launch reads it from preferences.
                    aoidPrefs.edit().putString("aoid", XsApp.getInstance().oaid).commit()
                }
            })
            // 返回值不为1008614时直接使用默认oaid
            if (ret != 1008614) {
                // In this case the placeholder oaid is set and persisted right after InitSdk
                // returns.
                XsApp.getInstance().oaid = "--"
                sysInit()
                aoidPrefs.edit().putString("aoid", XsApp.getInstance().oaid).commit()
            }
        }
    }

    /**
     * This is set by the splash ad's first click. When the user comes back from the ad's target,
     * onResume leaves the splash screen.
     */
    var clickAd = false

    override fun onResume() {
        super.onResume()
        if (clickAd) {
            jump2Main()
        }
    }

    fun jump2Main() {
        // Opening the next screen ends every countdown still running (first start runs two).
        skipFlag = true
        if (AppCache.isCateSexSet()) {
            // pushExtras is forwarded so MainActivity receives the push payload that started the
            // splash screen.
            MainActivity.start(this, pushExtras)
        } else {
            UserPrefsActivity.launch(this)
        }
        // Finishing removes the splash screen from the back stack, so Back from the next screen
        // does not return here.
        finish()
    }

    /**
     * The countdown steps every 16 ms. Progress is currentTime/countDownTime, e.g. 800/1500 ≈
     * 0.53; 1500 ms takes 94 steps. At the end it jumps only when AppUtils.isAppForeground() holds and isH5 is false;
     * once a screen is opened (a tap on skip, or another countdown) it only stops.
     */
    fun countDown(countDownTime: Int, currentTime: Int) {
        // The view is made visible again because fetchSplashAD may have hidden it.
        mSkipView.visibility = View.VISIBLE
        mSkipView.postDelayed({
            if (currentTime < countDownTime && !skipFlag) {
                // toFloat makes this a real division; with Int operands 800/1500 would be 0.
                mSkipView.progress = currentTime.toFloat() / countDownTime
                countDown(countDownTime, currentTime + 16)
            } else {
                if (!skipFlag) {
                    mSkipView.progress = 1f
                }
                // If the app is in the background when time runs out, nothing happens here.
                // Leaving then depends on another path such as the ad callbacks or onResume with
                // clickAd.
                if (!skipFlag && AppUtils.isAppForeground() && !this.isH5) {
                    jump2Main()
                }
            }
        }, 16)
    }

    /**
     * Back does nothing on this screen, so it can only be left through jump2Main or a declined
     * agreement.
     */
    override fun onBackPressed() {
    }

    fun loadMainisSplash() {
        // pos_1 picks the splash source by sdk_id: 1 jumps straight on, 8 does nothing, and any
        // other value loads the splash ad. A missing bean falls back to the countdown.
        var bean = FunUtils.getAdBean("pos_1")
        if (bean == null) {
            ifNoAd()
        } else {
            if (bean.sdk_id == 1) {
                loadGDTSplash()
            } else if (bean.sdk_id == 8) {

            } else {
                fetchSplashAD()
            }
        }
    }

    private fun loadGDTSplash() {
        jump2Main()
    }

    private fun fetchSplashAD() {
        // The ad SDK's own splash view takes over, so both the skip text and the progress view are
        // hidden.
        findViewById<TextView>(R.id.tvSkipView).visibility = View.GONE

        mSkipView.visibility = View.GONE
        TTAdSdk.getAdManager()
            .createAdNative(this)
            .loadSplashAd(
                AdSlot.Builder()
                    .setCodeId(FunUtils.channelMainisCodeAd("pos_1"))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build(), object : TTAdNative.SplashAdListener {
                    @MainThread
                    override fun onError(code: Int, message: String) {
                        jump2Main()
                        // The calls to postAdInfoLog differ by their first argument: 1 on error
                        // and on load, 2 on show, 3 on click.
                        UploadLogger.postAdInfoLog(1, 1, 1, 1, 0, 0, 0)
                    }

                    @MainThread
                    override fun onSplashAdLoad(ad: TTSplashAd?) {
                        if (ad == null) {
                            return
                        }
                        UploadLogger.postAdInfoLog(1, 1, 1, 1)
                        val view: View =
                            ad.splashView
                        // The container is cleared first so that only one splash view is ever
                        // attached.
                        findViewById<RelativeLayout>(R.id.adContainer).removeAllViews()
                        findViewById<RelativeLayout>(R.id.adContainer).addView(view)

                        ad.setSplashInteractionListener(object :
                            TTSplashAd.AdInteractionListener {
                            override fun onAdClicked(view: View, type: Int) {
                                // The tag on the ad view makes each click and each show report
                                // once per view, even if the SDK fires the callback again.
                                if (view.getTag(R.id.tag_click) == null) {
                                    UploadLogger.postAdInfoLog(3, 1, 1, 1)
                                    view.setTag(R.id.tag_click, 1)
                                    clickAd = true
                                }
                            }

                            override fun onAdShow(view: View, type: Int) {
                                if (view.getTag(R.id.tag_show) == null) {
                                    UploadLogger.postAdInfoLog(2, 1, 1, 1)
                                    view.setTag(R.id.tag_show, 1)
                                }
                            }

                            override fun onAdSkip() {
                                jump2Main()
                            }

                            override fun onAdTimeOver() {
                                jump2Main()
                            }
                        })
                    }

                    @MainThread
                    override fun onTimeout() {
                        // The final argument, 2000, is the load timeout in milliseconds. When it
                        // passes, this callback leaves the screen.
                        jump2Main()
                    }
                }, 2000
            )
    }

    /**
     * Only the fields present are applied. user_info is what triggers getAd and the ad timer. On
     * error the ad step still runs, so the screen moves on with or without an ad.
     */
    private fun sysInit() {
        BookApiClient.getInstance().sysInitAsync().subscribe(object : SimpleEasySubscriber<SysInitResp>() {
            override fun onSuccess(response: SysInitResp?) {
                super.onSuccess(response)
                // If result is null, nothing is applied. If user_info is absent, getAd and the ad
                // timer are not started from this method.
                response?.result?.also {
                    XsApp.getInstance().setSysInitBean(response.result)
                    AppCache.saveSysInit(response.result)
                    val login_info = response.result.login_info
                    login_info?.also {
                        UserManager.saveLoginInfo(login_info)
                    }
                    response.result.user_info?.also {
                        UserManager.saveUserInfo(it)
                        // The channel is read back from UserManager after saving, not directly
                        // from the response.
                        XsApp.getInstance().channel = UserManager.getUserInfo().channel_id
                        getAd()
                        XsApp.getInstance().startAdTimer()
                    }
                    response.result.readtime_info?.also {
                        AppCache.saveWeekReadtime(it)
                    }
                    response.result.hot_info?.also {
                        val wordsResp = WordsResp()
                        // hot_info is wrapped in a WordsResp, so it is stored in the same shape as
                        // a search-words response.
                        wordsResp.result = it
                        AppCache.saveSearchHot(wordsResp)
                    }
                    response.result.free_time?.also {
                        XsApp.getInstance().setFreeTimeRemaining(it.free_time)
                    }
                    // userId is assigned from the result's switch field.
                    XsApp.getInstance().userId = response.result.switch

                }

            }

            override fun onError(error: String?) {
                super.onError(error)
                getAd()
            }
        })
    }

    companion object {
        private var pushExtrasKey = "PUSH_EXTRAS"
        fun getPushExtrasKeyValue(): String = pushExtrasKey

        fun start(context: Context?, pushExtras: String?) {
            context?.also {
                val intent = Intent(it, SplashActivity::class.java)
                // A null or blank payload adds no extra, so getLayoutId then reads an empty
                // string.
                if (!pushExtras.isNullOrBlank()) {
                    intent.putExtra(this.getPushExtrasKeyValue(), pushExtras)
                }
                // A non-Activity context has no task to start into, so Android requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (it !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
    }

    /**
     * This is filled in getLayoutId from the intent extra and read by initData and jump2Main.
     */
    private var pushExtras: String? = null
    private var transBookPath: String? = null
    private val skipText = "点击跳过 %d"
}
