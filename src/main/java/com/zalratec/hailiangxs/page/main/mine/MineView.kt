/*
 * Builds and runs the "mine" tab of the main screen. It inflates the layout and wires every tile
 * to one onClick dispatcher, then fills the header, VIP card, coin, coupon and read-time figures
 * from UserManager's cache and from BookApiClient calls. initView shows or hides feature tiles
 * from XsApp's sysInitBean lists; it also sets fuli_is_open, which getCoin reads later. EventBus
 * subscribers are registered in initView and released in onDestory, and they re-run the fetches on
 * login, VIP, coin, share and account events. The top banner is either a TTAdSdk ad in
 * flBannerContainer or a server ad list in XBanner, chosen by whether an ad bean exists for
 * "pos_4".
 */
package com.zalratec.hailiangxs.page.main.mine

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AccChangeEvent
import com.zalratec.hailiangxs.bean.AdBeanRefreshEvent
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.bean.BannerResp
import com.zalratec.hailiangxs.bean.BuyCoinSuccessEvent
import com.zalratec.hailiangxs.bean.FeedBackFlagEvent
import com.zalratec.hailiangxs.bean.LastLoginInfo
import com.zalratec.hailiangxs.bean.LoginInOrOutEvent
import com.zalratec.hailiangxs.bean.MineResp
import com.zalratec.hailiangxs.bean.OpenVipEvent
import com.zalratec.hailiangxs.bean.ReadTimeEvent
import com.zalratec.hailiangxs.bean.RefreshCoinEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.bean.ShareResp
import com.zalratec.hailiangxs.bean.ShareSuccessEvent
import com.zalratec.hailiangxs.bean.UserCouponsResp
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.dialog.InviteDialog
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.coin.CoinOrderListActivity
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.giftcode.GiftCodeActivity
import com.zalratec.hailiangxs.page.history.HistoryActivity
import com.zalratec.hailiangxs.page.invite.MyInviteActivity
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.settings.SettingActivity
import com.zalratec.hailiangxs.page.settings.SettingsItemView
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity
import com.zalratec.hailiangxs.page.userinfo.UserInfoActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.page.wallet.WalletActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.CountDownTimerUtil
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageCache
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.ImageLoader
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.transformers.Transformer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineView(context: Context) : ContentView(context), View.OnClickListener {
    /**
     * Book balance from the last successful getCoin response; stays 0 until one arrives.
     */
    var book_coin = 0
    /**
     * Set only in initView, from the open_status entry whose module_id is 7. getCoin reads it to
     * decide whether mFuli may show, so it stays false and mFuli stays hidden until that loop
     * runs.
     */
    var fuli_is_open = false
    override fun getPageName(): String {
        return "我的页"
    }

    /**
     * Passing true redraws the user from the cache, so no user-info request is made. The share
     * image is still fetched from the network on every call.
     */
    override fun onShow() {
        refreshUserInfo(true)
        getShareImg()
    }

    /**
     * With fromCache true the user is drawn from the local cache without a network call; with false the
     * profile is fetched and cached before being drawn, and a null result leaves the screen as it
     * was.
     */
    private fun refreshUserInfo(fromCache: Boolean) {
        if (fromCache) {
            val userInfo = UserManager.getUserInfo()
            setUserInfo(userInfo)
        } else {
            val api: BookApiClient = BookApiClient.getInstance()
            api.getUserInfo()
                .subscribe(object : ApiObserver<UserInfoResp>() {
                    override fun onSuccess(t: UserInfoResp) {
                        // A null result skips both caching and drawing.
                        t.result?.let { userInfo ->
                            UserManager.saveUserInfo(userInfo)
                            setUserInfo(userInfo)
                        }
                    }

                })
        }
    }

    /**
     * Fills the header and VIP card from one user object. The cached path, the fetched path and
     * AccChangeEvent all end here.
     */
    private fun setUserInfo(userInfo: UserInfoResp.UserInfo) {
        findViewById<TextView>(R.id.mNameTv).text = userInfo.nickname
        findViewById<TextView>(R.id.mUserId).text = "ID:${userInfo.user_number}"
        // is_device is read from the login record, not from userInfo. A value of 0 shows the
        // profile controls and hides the login button; any other value, null included, does the
        // reverse.
        val deviceType = UserManager.getLoginInfo().is_device
        if (deviceType == 0) {
            findViewById<Button>(R.id.mLoginBtn).visibility = View.GONE
            findViewById<ImageView>(R.id.ivEditInfo).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mLoginTypeIv).visibility = View.VISIBLE
            setLoginTypeIcon(UserManager.getLoginInfo().platform_type)
        } else {
            findViewById<Button>(R.id.mLoginBtn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivEditInfo).visibility = View.GONE
            findViewById<ImageView>(R.id.mLoginTypeIv).visibility = View.GONE
        }
        ImageLoader.loadAvatar(findViewById(R.id.mImg), userInfo.avatar)
        //设置vip
        setVip(userInfo.is_vip(), userInfo.vip_effective_time)

    }

    /**
     * platform_type 1 and 2 each get their own icon; every other value, null included, gets the
     * phone icon.
     */
    private fun setLoginTypeIcon(type: Int?) {
        when (type) {
            1 -> findViewById<ImageView>(R.id.mLoginTypeIv).setBackgroundResource(R.drawable.ic_login_wechat)
            2 -> findViewById<ImageView>(R.id.mLoginTypeIv).setBackgroundResource(R.drawable.ic_login_qq)
            else -> findViewById<ImageView>(R.id.mLoginTypeIv).setBackgroundResource(R.drawable.ic_login_phone)
        }
    }


    /**
     * Draws the VIP card in one of two states. isVip must be exactly 1 for the active state, so
     * null and 0 both give the inactive one.
     */
    private fun setVip(isVip: Int?, vipExpireTime: Long?) {
        if (isVip == 1) {
            findViewById<RelativeLayout>(R.id.layout_vip).setBackgroundResource(R.drawable.bg_mine_vip_open)
            findViewById<ImageView>(R.id.img_vip_logo).setImageResource(R.drawable.ic_vip_logo)
            findViewById<TextView>(R.id.tv_vip).text = "已开通VIP"
            val time = DateUtils.formatDate(vipExpireTime!!)
            findViewById<TextView>(R.id.tv_vip_date).text = "$time" + "到期"
            // Starts a countdown to expiry through DateUtils.downTime. When it finishes, setVip(0,
            // 0) redraws the card as inactive and also writes 0 through AppCache.setUserVip, so an
            // expiry during the session updates the cache without a new request; onTick does
            // nothing.
            CountDownTimerUtil.instance.doTimer(
                DateUtils.downTime(vipExpireTime), object : CountDownTimerUtil.TimerCallBack {
                    override fun onTick(day: Long, hour: Long, minute: Long, second: Long) {}
                    override fun onFinish() {
                        setVip(0, 0)
                    }
                })
            findViewById<TextView>(R.id.tv_vip_open).text = "立即续费"
        } else {
            findViewById<RelativeLayout>(R.id.layout_vip).setBackgroundResource(R.drawable.bg_mine_vip_normal)
            findViewById<ImageView>(R.id.img_vip_logo).setImageResource(R.drawable.ic_vip_logo_normal)
            findViewById<TextView>(R.id.tv_vip).text = "暂未开通VIP"
            findViewById<TextView>(R.id.tv_vip_date).text = "会员全场无广告"
            findViewById<TextView>(R.id.tv_vip_open).text = "立即开通"
            // Only this branch writes the VIP flag to AppCache; the active branch leaves the
            // cached flag as it was.
            AppCache.setUserVip(0)
        }
    }

    override fun initStatusBar() {
        // The cast requires the view's context to be an Activity, since any other Context throws
        // ClassCastException here; onClick casts the same way.
        ImmersionBar.with(context as Activity).reset().navigationBarEnable(false)
            .statusBarDarkFont(true).init()
    }

    /**
     * The layout must be inflated before register, bindClicks and onShow, because each of them
     * looks up views in it.
     */
    override fun initView() {
        // Both branches inflate view_main_mine, so the value returned by getTmpMineView does not
        // change the layout.
        when (FunUtils.getTmpMineView()) {
            "1" ->
                LayoutInflater.from(context).inflate(R.layout.view_main_mine, this, true)
            else ->
                LayoutInflater.from(context).inflate(R.layout.view_main_mine, this, true)
        }
        // EventBus throws if the same object is registered twice, so initView must run once per
        // instance; onDestory unregisters.
        EventBus.getDefault().register(this)
        bindClicks()
        // Gives the first draw from the cached user before any request returns.
        onShow()
        // Same choice as the AdBeanRefreshEvent handler: an ad bean under "pos_4" picks the SDK
        // banner, otherwise the server XBanner is used.
        if (FunUtils.getAdBean("pos_4") !== null) {
            loadKsBanner()
        } else {
            loadMainBanner()
        }

        // Each open_status entry is matched by module_id, and ids with no match leave the layout
        // default. For example, module_id 11 with is_open() 1 shows both invite views, and with
        // is_open() 0 hides both.
        XsApp.getInstance().sysInitBean?.open_status?.let { list ->
            list.asIterable().forEach {
                if (it.module_id == 3) {
                    findViewById<SettingsItemView>(R.id.mCode).visibility =
                        if (it.is_open() == 1) View.VISIBLE else View.GONE
                }
                // For module ids 1 and 8 the tile is hidden whenever the id is present, whatever
                // is_open() returns. Module id 14 likewise always shows the coin recharge row and
                // coin tab.
                if (it.module_id == 1) {
                    findViewById<SettingsItemView>(R.id.mIntegralTab).visibility =
                        View.GONE
                }
                if (it.module_id == 7) {
                    fuli_is_open = it.is_open() == 1
                }
                if (it.module_id == 8) {
                    findViewById<SettingsItemView>(R.id.mCash).visibility = View.GONE
                }
                if (it.module_id == 11) {
                    if (it.is_open() == 1) {
                        findViewById<RelativeLayout>(R.id.invite_layout).visibility = View.VISIBLE
                        findViewById<SettingsItemView>(R.id.mInviteCode).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.invite_layout).visibility = View.GONE
                        findViewById<SettingsItemView>(R.id.mInviteCode).visibility = View.GONE
                    }
                }
                if (it.module_id == 14) {
                    findViewById<RelativeLayout>(R.id.mRechargeCoin).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.mCoinTab).visibility = View.VISIBLE
                }
            }
        }
        // Every entry with status 1 rewrites the same check-in row. When several qualify, the last
        // one in the list supplies the title, icon, text and link.
        XsApp.getInstance().sysInitBean?.menu_list?.let { list ->
            list.asIterable().forEach {
                if (it.status == 1) {
                    findViewById<RelativeLayout>(R.id.mRelCheckIn).visibility = View.VISIBLE
                    findViewById<SettingsItemView>(R.id.mTvCheckIn).setTitle(it.title)
                    findViewById<SettingsItemView>(R.id.mTvCheckIn).findViewById<ImageView>(R.id.iv_icon).run {
                        visibility = View.VISIBLE
                        ImageLoader.loadIcon(this, it.icon_url)
                    }
                    findViewById<TextView>(R.id.mTvCheckInContent).text = it.describe
                    // The lambda captures its list entry, so a click opens that entry's jump_url.
                    findViewById<RelativeLayout>(R.id.mRelCheckIn).setOnClickListener { _ ->
                        WebsiteActivity.startWithBookId(
                            context as Activity,
                            it.jump_url
                        )
                    }
                }
            }
        }

        // Posting defers the feedback check until the current message has finished, by which time
        // the view is built and already registered for FeedBackFlagEvent.
        Handler().post(ModuleCheckRunnable)

        // share_coin from sys_conf fills the share reward label; with no sys_conf the label keeps
        // the layout text.
        XsApp.getInstance().sysInitBean?.sys_conf?.let {
            findViewById<TextView>(R.id.mSharePoint).text = "${it.share_coin}积分"
        }
    }

    /**
     * Every view listed here goes to the single onClick, which tells them apart by identity.
     */
    private fun bindClicks() {
        // Pads the header down by the value from BarUtils.getStatusBarHeight() so content sits below the status bar the
        // immersive setup draws over.
        findViewById<RelativeLayout>(R.id.headLayout).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        findViewById<RelativeLayout>(R.id.mSignTab).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mCoinTab).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mMallTab).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mFuliTab).setOnClickListener(this)
        findViewById<TextView>(R.id.mShareInvite).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.mSetting).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mUserInfo).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.mCode).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.sivReadHistory).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mShare).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.mServer).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mFeedback).setOnClickListener(this)
        findViewById<Button>(R.id.mLoginBtn).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.mReadPrefs).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.mCash).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mFuli).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_vip).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.mInviteCode).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mRechargeCoin).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mCouponsTab).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.mIntegralTab).setOnClickListener(this)
    }

    /**
     * If an earlier SDK banner is still attached, it is shown at once in place of XBanner. A new
     * ad is requested either way and replaces it when it loads.
     */
    fun loadKsBanner() {
        if (findViewById<FrameLayout>(R.id.flBannerContainer).childCount != 0) {
            findViewById<FrameLayout>(R.id.flBannerContainer).visibility = View.VISIBLE
            findViewById<XBanner>(R.id.mBanner).visibility = View.GONE
        }
        loadAdBanner()
    }

    /**
     * Shows XBanner and hides the SDK container; setBanner may hide XBanner again when the ad list
     * is empty.
     */
    fun loadMainBanner() {
        findViewById<XBanner>(R.id.mBanner).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flBannerContainer).visibility = View.GONE
        setBanner()
    }

    /**
     * Views are compared by reference in order, and the first match wins; context must be an
     * Activity.
     */
    override fun onClick(v: View?) {
        val activity = context as Activity
        if (v == findViewById<View>(R.id.mSignTab)) {
            WebsiteActivity.startWithTitle(
                activity, FunUtils.getResourceString(R.string.USER_SIGN_URL), "签到"
            )
            XsApp.getInstance().trackEventWithLabel("我的页", "签到")
        } else if (v == findViewById<View>(R.id.mCode)) {
            GiftCodeActivity.start(activity)
            XsApp.getInstance().trackEventWithLabel("我的页", "礼包码")
        } else if (v == findViewById<View>(R.id.mMallTab)) {
            WalletActivity.start(activity)
        } else if (v == findViewById<View>(R.id.mSetting)) {
            SettingActivity.start(activity)
            XsApp.getInstance().trackEventWithLabel("我的页", "设置点击")
        } else if (v == findViewById<View>(R.id.mUserInfo)) {
            // platform_type 1 or 2 gets a dialog instead of the edit screen, 4 opens
            // UserInfoActivity, and any other value, null included, opens login.
            when (UserManager.getLoginInfo().platform_type) {
                1, 2 -> DialogUtils.showCommonDialog(
                    activity,
                    "",
                    "亲，目前第三方登录不支持修改个人资料哦，您可以切换为手机号登录进行修改~",
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                    false
                )
                4 -> {
                    UserInfoActivity.start(activity)
                    XsApp.getInstance().trackEventWithLabel("我的页", "个人信息点击")
                }
                else -> {
                    LoginActivity.navigator.start(activity)
                }
            }

        } else if (v == findViewById<View>(R.id.mLoginBtn)) {
            LoginActivity.navigator.start(activity)
            XsApp.getInstance().trackEventWithLabel("我的页", "登录点击")
        } else if (v == findViewById<View>(R.id.mCoinTab)) {
            CoinOrderListActivity.start(activity)
        } else if (v == findViewById<View>(R.id.sivReadHistory)) {
            HistoryActivity.start(activity)
            XsApp.getInstance().trackEventWithLabel("我的页", "阅读历史点击")
        } else if (v == findViewById<View>(R.id.mShare)) {
            // Uses the image stored by getShareImg; if no fetch has stored one yet, whatever
            // AppCache returns is passed on.
            val shareImg = AppCache.getShareImg()

            DialogUtils.showShareDialog(activity, "", "", "", shareImg)

            XsApp.getInstance().trackEventWithLabel("我的页", "分享点击")
        } else if (v == findViewById<View>(R.id.mFeedback)) {
            FeedbackListActivity.launch(activity)
            XsApp.getInstance().trackEventWithLabel("我的页", "意见反馈点击")
        } else if (v == findViewById<View>(R.id.mReadPrefs)) {
            UserPrefsActivity.launch(activity)
        } else if (v == findViewById<View>(R.id.mCash) || v == findViewById<View>(R.id.mFuli)) {
            WebsiteActivity.startWithTitle(
                activity,
                FunUtils.getResourceString(R.string.WANT_WITHDRAW),
                "我要提现"
            )
        } else if (v == findViewById<View>(R.id.mServer)) {
            DialogUtils.showServiceDialog(activity)
            XsApp.getInstance().trackEventWithLabel("我的页", "联系客服点击")
        } else if (v == findViewById<View>(R.id.layout_vip)) {
            // The login gate applies only when locationReady is true. Otherwise, or when is_device
            // is null or not 1, the VIP screen opens directly. The return leaves onClick before
            // the recharge log is posted.
            if (XsApp.getInstance().locationReady) {
                val deviceType = UserManager.getLoginInfo().is_device
                deviceType?.let {
                    if (it == 1) {
                        ToastUtils.showShort("请先登录")
                        LoginActivity.navigator.start(activity)
                        return
                    }
                }
            }
            VipActivity.launch(activity, true)
            LogUploadUtils.UploadLogger.postRechargeLog(4, 1)
        } else if (v == findViewById<View>(R.id.mShareInvite)) {
            MyInviteActivity.start(activity)
        } else if (v == findViewById<View>(R.id.mInviteCode)) {
            // A missing rmd_code becomes an empty string, so the dialog still opens.
            val code = UserManager.getUserInfo().rmd_code ?: ""
            InviteDialog(activity, true, code).show()
        } else if (v == findViewById<View>(R.id.mFuliTab)) {
            // Tab index 3 goes out through EventBus for a subscriber elsewhere; this view does
            // nothing else on the click.
            EventBus.getDefault().post(ChangeTabEvent(3))
        } else if (v == findViewById<View>(R.id.mRechargeCoin)) {
            // Same gate as the VIP card: with locationReady true and is_device 1, login opens
            // instead of the recharge screen and no log is posted.
            if (XsApp.getInstance().locationReady) {
                val deviceType = UserManager.getLoginInfo().is_device
                deviceType?.let {
                    if (it == 1) {
                        ToastUtils.showShort("请先登录")
                        LoginActivity.navigator.start(activity)
                        return
                    }
                }
            }
            CoinRechargeActivity.launchFromRead(activity, false)
            LogUploadUtils.UploadLogger.postRechargeLog(3, 1)
        } else if (v == findViewById<View>(R.id.mCouponsTab)) {
            // The coupon count passed on is whatever text getUserCoupons last put in mCouponsNum.
            CouponsListActivity.start(activity, findViewById<TextView>(R.id.mCouponsNum).text.toString())
        } else if (v == findViewById<View>(R.id.mIntegralTab)) {
            WebsiteActivity.startWithTitle(
                activity,
                FunUtils.getResourceString(R.string.SHOP_URL),
                "积分商城"
            )
            XsApp.getInstance().trackEventWithLabel("我的页", "积分商城点击")
        }
    }

    /**
     * Pairs with the register in initView. Without it, EventBus keeps a reference to this view and
     * keeps delivering events to it.
     */
    override fun onDestory() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Both requests write into views, so they rely on initView having inflated the layout.
     */
    override fun initData() {
        getCoin()
        getUserCoupons()
    }

    private fun getCoin() {
        val api: BookApiClient = BookApiClient.getInstance()
        api.mineInfo.subscribe(object : ApiObserver<MineResp>() {
            override fun onSuccess(mineResp: MineResp) {
                // A non-success code only resets the read time to "0", and all other figures keep
                // their earlier values. A success with a null result changes nothing.
                if (FunUtils.isSuccess(mineResp.code)) {
                    val result = mineResp.result
                    if (result != null) {
                        // Today's read time reaches the mReadTimeTv label only through
                        // ReadTimeEvent, so the readTime subscriber below must stay registered for
                        // it to show.
                        if (result.read_time != null) EventBus.getDefault().post(ReadTimeEvent(result.read_time!!.toLong().toInt()))
                        findViewById<TextView>(R.id.mTvMallNum).text = result.k_coin.toString()
                        findViewById<TextView>(R.id.mInviteTv).text = result.invite_desc
                        findViewById<TextView>(R.id.mTvCoinNum).text =
                            result.book_balance.toString()
                        findViewById<TextView>(R.id.tv_coin).text = "${result.book_balance}书币"
                        book_coin = result.book_balance
                        // Progress is an integer percentage, guarded against a zero maximum. For
                        // example, 3 of 10 invites gives 300/10 = 30, and 1 of 3 gives 100/3 = 33
                        // after truncation.
                        if(result.invite_max_number > 0) {
                            findViewById<ProgressBar>(R.id.mProgressBar).apply{
                                progress = ((result.user_invite_number * 100) / result.invite_max_number)
                            }
                        }
                        // mFuli shows only when module 7 was open and new_user_cashout is not 1; a
                        // null value counts as not 1.
                        if (fuli_is_open) {
                            if (result.new_user_cashout != null && result.new_user_cashout!! == 1) {
                                findViewById<RelativeLayout>(R.id.mFuli).visibility = View.GONE
                            } else {
                                findViewById<RelativeLayout>(R.id.mFuli).visibility = View.VISIBLE
                            }
                        } else {
                            findViewById<RelativeLayout>(R.id.mFuli).visibility = View.GONE
                        }
                        // The VIP state from this response replaces what setUserInfo drew and
                        // starts another expiry countdown.
                        setVip(
                            result.is_vip(), result.vip_effective_time
                        )
                        AppCache.setUserBookBalance(result.book_balance)
                        // vip_effective_time from the response, or 0 when null, is set on the
                        // object returned by UserManager.getUserInfo(), and that object is saved
                        // through AppCache.
                        AppCache.saveUserInfo(UserManager.getUserInfo().apply {
                            vip_effective_time = result.vip_effective_time ?: 0
                        })
                    }
                } else {
                    findViewById<TextView>(R.id.mReadTimeTv).text = "0"
                }
            }
        })
    }

    /**
     * Shows total_number on success and "0" on a non-success code. A null result leaves the text
     * as it was.
     */
    private fun getUserCoupons() {
        val api: BookApiClient = BookApiClient.getInstance()
        api.userCouponsNumber.subscribe(object : ApiObserver<UserCouponsResp>() {
            override fun onSuccess(resp: UserCouponsResp) {
                if (FunUtils.isSuccess(resp.code)) {
                    val result = resp.result
                    result?.let { findViewById<TextView>(R.id.mCouponsNum).text = it.total_number.toString() }
                } else {
                    findViewById<TextView>(R.id.mCouponsNum).text = "0"
                }
            }
        })
    }

    /**
     * Fetches banner list type 2 and keeps only the first entry's picture as the share image,
     * preloading it through ImageCache. An empty or null list leaves the earlier cached image in
     * place.
     */
    private fun getShareImg() {
        val api: BookApiClient = BookApiClient.getInstance()
        api.getBannerList(2).subscribe(object : ApiObserver<BannerResp>() {
            override fun onSuccess(resp: BannerResp) {
                resp.result?.run {
                    if (this.isNotEmpty()) {
                        val url = this[0].banner_pic
                        AppCache.setShareImg(url)
                        ImageCache.getInstance().preload(url)
                    }
                }
            }
        })
    }

    /**
     * Claims the share reward after ShareSuccessEvent; the toast shows either a fixed success text
     * or the server message.
     */
    private fun getShareReward() {
        val api: BookApiClient = BookApiClient.getInstance()
        api.shareCoin
            .subscribe(object : ApiObserver<ShareResp>() {
                override fun onSuccess(resp: ShareResp) {
                    if (FunUtils.isSuccess(resp.code)) {
                        ToastUtils.showShort("分享成功")
                    } else {
                        ToastUtils.showShort(resp.message)
                    }
                }

                // getCoin runs from onFinish whatever isSuccess says, so the balance is re-read
                // after every attempt.
                override fun onFinish(isSuccess: Boolean, t: ShareResp?, error: Throwable?) {
                    super.onFinish(isSuccess, t, error)
                    getCoin()
                }
            })
    }

    /**
     * isLogin is passed as fromCache: true draws from the cached user, and false fetches the
     * profile from the server. The coin figures are refreshed in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun login(event: LoginInOrOutEvent) {
        refreshUserInfo(event.isLogin)
        getCoin()
    }

    private fun setFlag(show: Boolean) {
        findViewById<TextView>(R.id.feedbackFlag).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Forces a network fetch so the new VIP state is drawn, and the fetched profile is cached as
     * well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openvip(event: OpenVipEvent) {
        refreshUserInfo(false)
    }

    /**
     * When startOrEnd is true, the SDK banner is removed and its container collapsed to height 0;
     * loadAdBanner sets the height again when a new ad loads. A false value does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rewardEvent(event: RewardVideoEvent) {
        if (event.startOrEnd) {
            findViewById<FrameLayout>(R.id.flBannerContainer).run {
                layoutParams.height = 0
                removeAllViews()
            }
        }
    }

    /**
     * EventBus dispatches by parameter type, so this and the BuyCoinSuccessEvent overload are
     * separate subscribers that both refetch the coin data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coin(event: RefreshCoinEvent) {
        getCoin()
    }

    /**
     * Receives the event posted by getCoin as well as any posted elsewhere; the last one delivered
     * sets the label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun readTime(event: ReadTimeEvent) {
        findViewById<TextView>(R.id.mReadTimeTv).text = event.todayTime.toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coin(event: BuyCoinSuccessEvent) {
        getCoin()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareSuccess(event: ShareSuccessEvent) {
        getShareReward()
        LogUploadUtils.UploadLogger.getBookOpenLog(8, "0", "0", "0")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun feedbackFlag(event: FeedBackFlagEvent) {
        setFlag(event.isShow)
    }

    /**
     * Re-runs the banner choice whenever this event arrives, with the same rule as initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(event: AdBeanRefreshEvent) {
        if (FunUtils.getAdBean("pos_4") == null) {
            loadMainBanner()
        } else {
            loadKsBanner()
        }
    }

    /**
     * Redraws the header from the cached user, then rebuilds the last-login record. platName and
     * tel are carried over from the stored record, while nickname and avatar are copied only when
     * non-null and otherwise keep the LastLoginInfo defaults.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun change(event: AccChangeEvent) {
        val userInfo = UserManager.getUserInfo()
        setUserInfo(userInfo)
        val lastLoginInfo = LastLoginInfo()
        lastLoginInfo.platName = AppCache.getLastLoginInfo().platName
        lastLoginInfo.tel = AppCache.getLastLoginInfo().tel
        userInfo.nickname?.let { lastLoginInfo.userName = it }
        userInfo.avatar?.let { lastLoginInfo.userAvater = it }
        findViewById<TextView>(R.id.mUserId).text = "ID:${userInfo.user_number}"
        AppCache.saveLastLoginInfo(lastLoginInfo)
    }

    override fun onDismiss() {}

    /**
     * Reads the "sj_6" list from adConfig; a null config or an empty list hides XBanner and
     * returns. Auto-play is on only with two or more items, so a single ad stays still.
     */
    private fun setBanner() {
        val adList: List<AdInfoResp.AdBean> = XsApp.getInstance().adConfig?.get("sj_6") ?: ArrayList()
        if (adList.isEmpty()) {
            findViewById<XBanner>(R.id.mBanner).visibility = View.GONE
            return
        }
        findViewById<XBanner>(R.id.mBanner).visibility = View.VISIBLE
        val banner = findViewById<XBanner>(R.id.mBanner)
        banner.setPageTransformer(Transformer.Default)
        banner.setAutoPlayAble(adList.size > 1)
        banner.setBannerData(R.layout.item_banner, adList)
        // position indexes adList, the same list given to setBannerData, so the clicked item and
        // the shown item agree.
        banner.setOnItemClickListener { xBanner, model, view, position ->
            val type = adList[position].redirect_type.toInt()
            FunUtils.jsJumpTo(
                banner.context as Activity, type, adList[position].book_id,
                "",
                adList[position].redirect_url
            )
        }
        banner.loadImage(BannerImageLoader)
    }

    /**
     * Stateless adapter that casts each model to AdInfoResp.AdBean and loads its pic_url into
     * bannerIv of item_banner.
     */
    private object BannerImageLoader : XBanner.XBannerAdapter {
        override fun loadBanner(banner: XBanner, model: Any?, view: View, position: Int) {
            view.findViewById<ImageView>(R.id.bannerIv).run {
                val adBean = model as AdInfoResp.AdBean
                ImageLoader.loadImage(this, adBean.pic_url)
            }
        }
    }

    /**
     * Stateless singleton, so posting it does not capture this view.
     */
    private object ModuleCheckRunnable : Runnable {
        override fun run() {
            if (AppCache.isFeedbackNotify(5)) {
                EventPoster.postFeedBackFlag(5, true)
            }
        }
    }

    //广告
    private fun loadAdBanner() {
        val mTTAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        // The requested image size is 600 by 150, a 4:1 ratio that matches the container height of
        // screen width / 4 set on load. A failure is logged and reported, and the container keeps
        // its earlier content.
        mTTAdNative.loadBannerAd(
            AdSlot.Builder()
                .setCodeId(FunUtils.channelMainisCodeAd("pos_4"))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 150)
                .build(), object : TTAdNative.BannerAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.i(message)
                    LogUploadUtils.UploadLogger.postAdInfoLog(1, 4, 1, 2, 0, 1, 0)
                }

                // The slide interval passed below is 30 * 1000 = 30000 ms.
                override fun onBannerAdLoad(ad: TTBannerAd?) {
                    //设置轮播的时间间隔
                    ad?.setSlideIntervalTime(30 * 1000)

                    ad?.setShowDislikeIcon(object : TTAdDislike.DislikeInteractionCallback {
                        // Choosing a dislike reason requests a new banner, which replaces the
                        // current one when it loads.
                        override fun onSelected(position: Int, value: String?) {
                            loadAdBanner()
                        }

                        override fun onCancel() {
                        }

                        override fun onRefuse() {
                            TODO("Not yet implemented")
                        }
                    })

                    val bannerView: View? = ad?.bannerView
                    if (bannerView != null) {
                        findViewById<FrameLayout>(R.id.flBannerContainer).run {
                            // Container height is a quarter of the value from ScreenUtils.getScreenWidth(); the
                            // container is cleared before adding so only one banner view is ever
                            // attached. It shows in place of the server banner.
                            visibility = View.VISIBLE
                            layoutParams.height = ScreenUtils.getScreenWidth() / 4
                        }
                        findViewById<XBanner>(R.id.mBanner).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.flBannerContainer).removeAllViews()
                        findViewById<FrameLayout>(R.id.flBannerContainer).addView(bannerView)
                    }

                    // This load log is posted even when bannerView is null.
                    LogUploadUtils.UploadLogger.postAdInfoLog(1, 4, 1, 2, 0, 1, 1)
                    //设置广告互动监听回调
                    ad?.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                        override fun onAdClicked(view: View, type: Int) {
                            // The tag on the ad view makes the click log go out once per view. A
                            // new banner view from a reload starts untagged and logs again;
                            // onAdShow follows the same rule with tag_show.
                            if (view.getTag(R.id.tag_click) == null) {
                                LogUploadUtils.UploadLogger.postAdInfoLog(3, 4, 1, 3)
                                view.setTag(R.id.tag_click, 1)
                            }
                        }

                        override fun onAdShow(view: View, type: Int) {
                            if (view.getTag(R.id.tag_show) == null) {
                                LogUploadUtils.UploadLogger.postAdInfoLog(2, 4, 1, 3)
                                view.setTag(R.id.tag_show, 1)
                            }
                        }
                    })
                }
            })

    }
}
