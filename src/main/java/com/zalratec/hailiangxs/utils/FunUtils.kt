/*
 * Shared helpers for a reading app: choosing ad entries from the app-wide ad config held by XsApp,
 * syncing, adding to and removing from the bookshelf through BookApiClient, routing numeric jump
 * ids to screens, and formatting counts, times and book tags. Bookshelf calls change XsApp's
 * in-memory book list first and then broadcast through EventPoster so open screens refresh.
 * pageTurn and uploadReadTime keep per-reader state in this object's fields (last book and
 * chapter, chapter counter, ad dialog flags, read start time), so they assume one active reader at
 * a time. uploadReadTime must first be called with isReturn = true to start the timer that later
 * calls measure.
 */
package com.zalratec.hailiangxs.utils

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.ad.HistoryManager
import com.zalratec.hailiangxs.ad.ReadProgressManager
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.History
import com.zalratec.hailiangxs.bean.OpenStatusBean
import com.zalratec.hailiangxs.bean.SysConfBean
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.DialogKeys
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.fenlei.FenLeiActivity
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.rank.RankActivity
import com.zalratec.hailiangxs.page.userinfo.UserInfoActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.page.zone.ZoneActivity
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.rxjava.EasySubscriber
import com.zalratec.hailiangxs.utils.LogUploadUtils.UploadLogger
import com.zalratec.hailiangxs.service.UpgradeService
import com.jalvozo.littlelucky.shake.ShakeActivity
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Random
import java.util.regex.Pattern

object FunUtils {

    /**
     * Set to true by gotoSet once the notification settings screen has been launched; nothing in
     * this object sets it back to false.
     */
    var isFirstIN = false

    fun getAppID(): String = getResourceString(R.string.mine_app_id)
    /**
     * Book id seen by the previous pageTurn call; a different id resets readPageNum so counts are
     * not carried across books.
     */
    private var bookId = 0
    /**
     * Chapter id seen by the previous pageTurn call; readPageNum only advances when the incoming
     * chapter differs from this.
     */
    private var chapterId = 0
    /**
     * Despite the name, counts chapter changes within the current book, reloaded from AppCache on
     * book switch and reset to 0 after a video ad event fires.
     */
    var readPageNum = 0
    /**
     * Computed by pageTurn and kept true for the same book until the book changes or an
     * ad-ineligible page turn clears it.
     */
    var isShowAdDialog = false
    /**
     * Book for which isShowAdDialog was last computed; while it matches and the flag is true,
     * pageTurn leaves the flag as it is.
     */
    var isShowAdBookid = 0
    /**
     * Millisecond timestamp of the current reading interval, reset by every uploadReadTime call.
     */
    private var readStartTime = 0L


    /**
     * True only on the page turn that leaves readPageNum exactly one short of the video threshold,
     * and only in notice mode (adType 1).
     */
    var isShowAdNoticeDialog = false

    /**
     * Resolved when the object is first touched, so XsApp must already be initialised by then.
     */
    val PushAlias: String = getResourceString(R.string.push_alias)

    /**
     * 当前时间 yyyyMMddHHmm
     */
    fun getStringToday(): String {
        val date = Date()
        // A new formatter per call, giving a 12-digit year-to-minute string in the device's
        // default time zone.
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmm")
        return simpleDateFormat.format(date)
    }

    /**
     * 当前时间戳（毫秒）
     */
    fun getTimestamp(): String = System.currentTimeMillis().toString()


    fun getTmpMineView(): String = getResourceString(R.string.template_mine_view)
    fun getTmpBookDetail(): String = getResourceString(R.string.template_book_detail)

    /**
     * sj_7广告位
     */
    fun getWin(): List<AdInfoResp.AdBean>? {
        // No config at all gives null; a config without an "sj_7" key also gives null through
        // Map.get.
        XsApp.getInstance().adConfig ?: return null
        return XsApp.getInstance().adConfig.get("sj_7")
    }

    var OPEN_PUSH_SET = true

    /**
     * Server status code meaning success; isSuccess compares response codes against it.
     */
    val SUCCESS_CODE = 10000


    /**
     * One fractional digit with the default half-even rounding, e.g. 1.25 formats as "1.2" and
     * 12.36 as "12.4".
     */
    internal var df = DecimalFormat("#.0")

    /**
     * Accepts only ASCII digits; because the pattern uses *, the empty string returns true, while
     * "-1", "1.5" or any text containing "null" return false.
     */
    fun isNumeric(str: String): Boolean {
        if (str.contains("null")) return false

        return Pattern.compile("[0-9]*").matcher(str).matches()
    }

    fun changeDataAnim(img: View?) {
        if (img != null) {
            // One full clockwise turn over 800 ms; a null view is ignored.
            ObjectAnimator.ofFloat(img, "rotation", 0f, 360f).setDuration(800).start()

        }
    }


    /**
     * Saves the local shelf first and then uploads every book id as a bracketed list; the default
     * ApiObserver is used when the caller does not need the result.
     */
    fun syncShuJia(subscriber: EasySubscriber<BaseBean> = ApiObserver()) {
        //保存本地
        AppCache.saveShujiaBooks(XsApp.getInstance().books)
        // The empty case sends "[]" directly, because the comma-trimming below needs at least one
        // appended id.
        if (XsApp.getInstance().books.size > 0) {
            // 有数据
            val sb_ids = StringBuilder("[")
            for (i in 0 until XsApp.getInstance().books.size) {
                sb_ids.append(XsApp.getInstance().books[i].book_id)
                    .append(",")
            }
            // For ids 5 and 9 the builder holds "[5,9," and replacing from the last comma to the
            // end yields "[5,9]".
            BookApiClient.getInstance()
                    .syncShuJia(sb_ids.replace(sb_ids.lastIndexOf(","), sb_ids.length, "]").toString())
                    .subscribe(subscriber)

        } else {
            //无数据
            BookApiClient.getInstance().syncShuJia("[]").subscribe(subscriber)
        }

    }

    /**
     * 退出登录前先同步书架，结果交给 subscriber
     */
    fun verifyLogout(subscriber: EasySubscriber<BaseBean>) {
        // Logging out reuses the shelf sync so the server holds the latest shelf before the
        // session ends; the caller's subscriber gets the sync result.
        syncShuJia(subscriber)
    }


    /**
     * joinShuJia calls onResult(1) only after the server accepted the book and it was newly
     * inserted into the local shelf.
     */
    interface SJCallBack {
        fun onResult(result: Int)
    }

    /**
     * Maps the build channel to an app-store package name, which jsJumpTo(where = 5) uses to pin
     * the rating intent to one store. Several prefixed "sg" channel variants share one package,
     * and any unlisted channel, null included, falls to the else package.
     */
    fun getDestMarget(): String {
        return when (XsApp.getInstance().channel) {
            "huawei" -> "com.huawei.appmarket"
            "lenovo" -> "com.lenovo.leos.appstore"
            "xiaomi" -> "com.xiaomi.market"
            "bd" -> "com.baidu.appsearch"
            "vivo" -> "com.bbk.appstore"
            "oppo" -> "com.oppo.market"
            "meizu" -> "com.meizu.mstore"
            "anzhi" -> "com.hiapk.marketpho"
            "yyb" -> "com.yingyonghui.market"
            "sx"    //三星
            -> "com.sec.android.app.samsungapps"
            "sg",
            "sg1_",
            "sg2_",
            "sg3_",
            "sg4_",
            "sg5_",
            "sg6_",
            "sg7_",
            "sg8_",
            "sg9_",
            "sg10_" -> "com.sogou.androidtool"
            else -> "com.qihoo.appstore"
        }
    }


    /**
     * Picks the ad entry for a slot, or null when there is no config, the slot key is absent, or
     * no rule below applies. Slots in the first group return their first entry, pos_1 rotates
     * through its list with a per-SDK display cap, sj_12 returns its first entry, and every other
     * slot is served only to non-VIP users with no free time left.
     */
    fun getAdBean(pos_id: String): AdInfoResp.AdBean? {
        XsApp.getInstance().adConfig ?: return null
        if (XsApp.getInstance().adConfig?.containsKey(pos_id) == true) {
            // These slots always use the first configured entry and skip the VIP and free-time
            // checks further down.
            when (pos_id) {
                "pos_11", "pos_13", "pos_15", "pos_16", "pos_17", "pos_21", "sj_7" -> return XsApp.getInstance().adConfig?.get(pos_id)?.get(0)
            }

            // Rotation for the splash slot: with 3 entries and a stored index of 3, the index
            // wraps to 0, entry 0 is picked and 1 is stored for the next launch.
            if (pos_id == "pos_1") { //开屏
                XsApp.getInstance().adConfig?.get(pos_id)?.let {
                    var adCount = AppCache.getAdIndex()
                    if (adCount >= it.size) {
                        adCount = 0
                    }

                    var splashAd: AdInfoResp.AdBean? = it[adCount]

                    if (splashAd != null) {
                        // The index advances before the cap check, so a capped entry still uses up
                        // its turn and the next launch tries the following entry.
                        AppCache.setAdIndex(++adCount)
                        // A num of -1 means no display limit for this entry.
                        if (splashAd.num == -1) {
                            return splashAd
                        } else {
                            // The counter is stored per SDK id, so entries sharing an sdk_id also
                            // share one counter; with num = 2 the entry shows on the first two
                            // picks and returns null from then on.
                            var showCount = SPUtils.getInstance().getInt(DialogKeys.getSplashShowCountKey() + splashAd.sdk_id.toString(), 0)

                            val adNum = splashAd.num
                            if (showCount < adNum) {
                                SPUtils.getInstance().put(DialogKeys.getSplashShowCountKey() + splashAd.sdk_id.toString(), ++showCount)
                                return splashAd
                            } else {
                                return null
                            }
                        }
                    } else {
                        return null
                    }
                }
            }

            if (pos_id == "sj_12") return XsApp.getInstance().adConfig?.get(pos_id)?.get(0)

            // Free time remaining or VIP status yields null for all slots not handled above.
            if (XsApp.getInstance().freeTimeRemaining == 0L && !UserManager.isVip()) {
                // 不是vip 优先取pos_8中sdk_id为4的广告
                XsApp.getInstance().adConfig?.get("pos_8")?.let {
                    // Any pos_8 entry with sdk_id 4 is returned whatever slot was requested; the
                    // requested slot's first entry is used only when pos_8 has none.
                    for (ad: AdInfoResp.AdBean in it) {
                        if (ad.sdk_id == 4) return ad
                    }
                }
                return XsApp.getInstance().adConfig?.get(pos_id)?.get(0)
            }
        }

        return null
    }


    /**
     * Adds a book to the server shelf and, on success, to the front of the local list. Offline
     * calls stop at a toast before any tracking, while a null book is still tracked but sends no
     * request. The loading indicator is opened here and closed in onFinish rather than in
     * onSuccess or onFail.
     */
    fun joinShuJia(act: BaseActivity, mBook: Books.Book?, from_source: String, callBack: SJCallBack? = null) {

        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("请检查你的网络")
            return
        }
        XsApp.getInstance().trackEventWithLabel("书架-加入书架书籍排行", mBook?.book_name.toString() + "-" + mBook?.book_id)

        mBook?.let {
            act.showLoading()
            BookApiClient.getInstance().joinShuJia(mBook.book_id)
                    .subscribe(object : ApiObserver<BaseBean>() {

                        // 加入书架的回调
                        override fun onSuccess(bean: BaseBean?) {
                            super.onSuccess(bean)
                            if (isSuccess(bean?.code)) {
                                // A book already in the local list is not inserted again, and in
                                // that case there is no update event, no toast, no log and no
                                // callback.
                                if (!XsApp.getInstance().books.contains(mBook)) {
                                    XsApp.getInstance().books.add(0, mBook)
                                    EventPoster.postUpdateShuJia()
                                    ToastUtils.show("已加入书架")

                                    // Action type 5 is logged for an add; a missing category is
                                    // sent as an empty string.
                                    UploadLogger.getBookOpenLog(5, from_source, mBook.category_name ?: "", mBook.book_id.toString() + "")
                                    callBack?.onResult(1)
                                }
                            } else {
                                ToastUtils.show(bean?.message)
                            }
                        }

                        override fun onFail(s: String?) {
                            super.onFail(s)
                            ToastUtils.show("加入书架失败")
                        }

                        override fun onFinish(success: Boolean, bean: BaseBean?, e: Throwable?) {
                            super.onFinish(success, bean, e)
                            act.dismissLoading()

                        }
                    })
        }
    }

    /**
     * Removes one book by sending a single-element id array such as "[42]"; unlike joinShuJia
     * there is no connectivity check first. A null book is tracked but sends nothing.
     */
    fun removeShuJia(act: BaseActivity, mBook: Books.Book?, from_source: String) {
        XsApp.getInstance().trackEventWithLabel("书架-移除书架书籍排行", mBook?.book_name)

        mBook?.let {
            act.showLoading()
            BookApiClient.getInstance().delShelf("[${mBook.book_id}]")
                    .subscribe(object : ApiObserver<BaseBean>() {

                        // 移出书架的回调
                        override fun onSuccess(base: BaseBean) {
                            super.onSuccess(base)
                            if (isSuccess(base.code)) {
                                XsApp.getInstance().books.remove(mBook)
                                EventPoster.postUpdateShuJia()
                                ToastUtils.show("已移出书架")

                                // Action type 6 is logged for a removal, mirroring type 5 in
                                // joinShuJia.
                                UploadLogger.getBookOpenLog(6, from_source, mBook.category_name ?: "", mBook.book_id.toString() + "")
                            } else {
                                ToastUtils.show(base.message)
                            }
                        }

                        override fun onFinish(success: Boolean, bean: BaseBean?, e: Throwable?) {
                            super.onFinish(success, bean, e)
                            act.dismissLoading()

                        }
                    })
        }
    }

    /**
     * Routes a server-supplied jump id to a screen or action. from_source doubles as the log
     * source and, for id 5, as the argument to UpgradeService. An empty jumpUrl makes ids 4 and 6
     * do nothing, and unknown ids are only logged.
     */
    fun jsJumpTo(activity: Activity, jump_id: Int, data_id: Int = 0, from_source: String = "", jumpUrl: String = "") {
        when (jump_id) {
            1 -> {   // 商城，未登录先登录
                if (UserManager.isLogin()) {
                    WebsiteActivity.start(activity, getResourceString(R.string.SHOP_URL), "积分商城")
                    if (!TextUtils.isEmpty(from_source)) {
                        UploadLogger.collectBookAction(10,
                                from_source, null, from_source, null)
                    }
                } else {
                    LoginActivity.start(activity)
                }
            }

            // Id 2 opens nothing; it only records the click when a source is given.
            2 -> {
                if (!TextUtils.isEmpty(from_source)) {
                    UploadLogger.collectBookAction(10,
                            from_source, null, from_source, null)
                }
            }

            3 -> {
                BookDetailActivity.start(activity, data_id, from_source)

            }
            4 -> {     // 通用空间的跳转
                LogUtils.i("jumpUrl" + jumpUrl)
                if (!TextUtils.isEmpty(jumpUrl)) {
                    LogUtils.i("jumpUrl" + jumpUrl)
                    UploadLogger.collectBookAction(10,
                            from_source, null, from_source, null)
                    WebsiteActivity.start(activity, jumpUrl, "")

                }
            }
            5 -> {    //去新版本
                if (!TextUtils.isEmpty(from_source)) {
                    UpgradeService.start(activity, from_source)
                }
            }
            6 -> {
                // 跳转浏览器
                if (!TextUtils.isEmpty(jumpUrl)) {
                    // Sends the URL to any app that handles ACTION_VIEW for it, usually a browser,
                    // instead of the in-app WebsiteActivity used by id 4.
                    val content_url = Uri.parse(jumpUrl)
                    val intent = Intent(Intent.ACTION_VIEW, content_url)
                    activity.startActivity(intent)
                }
            }
            7 -> {
                FenLeiActivity.start(activity)//分类

            }
            8 -> {
                RankActivity.start(activity)//榜单
            }
            9 -> {
                // data_id is passed both as the zone id and, as a string, in the last argument.
                ZoneActivity.start(activity, data_id, from_source, data_id.toString())
            }
            10 -> {
                VipActivity.launch(activity)//VIP
                UploadLogger.postRechargeLog(4, 6)
            }
            11 -> {
                //优惠券
                CouponsListActivity.start(activity, "")
            }
            12 -> {
                //摇一摇
                ShakeActivity.start(activity)
            }
            13 -> {
                //充值金币
                CoinRechargeActivity.launchFromRead(activity, false)
            }
            else -> {
                LogUtils.i(jump_id, jumpUrl)
            }
        }
    }


    /**
     * Returns a value in 0 until size; Random.nextInt throws IllegalArgumentException when size is
     * 0 or negative.
     */
    fun randomIndex(size: Int): Int {
        return Random().nextInt(size)
    }



    /**
     * 已记录开启过推送则直接返回 true，否则检查系统通知设置，开启时记录下来
     */
    fun isNotificationEnabled(context: Context): Boolean {
        // Once the flag is stored, later calls return true without asking the system again, so
        // turning notifications off afterwards is not reflected here.
        if (SPUtils.getInstance().getBoolean("appPushOpen", false)) {
            return true
        }
        val notificationCompat = NotificationManagerCompat.from(context)
        val areNotificationsEnabled = notificationCompat.areNotificationsEnabled()
        if (areNotificationsEnabled) {
            SPUtils.getInstance().put("appPushOpen", true)
        }
        return areNotificationsEnabled

    }

    /**
     * Applies the status label text together with a matching color and outlined background.
     */
    fun setBookType(textView: TextView, book_is_action: Boolean) {
        //false 连载， true 完结
        if (book_is_action) {
            textView.text = "完结"
            textView.setTextColor(XsApp.getInstance().resources.getColor(R.color._FE5D5D))
            textView.setBackgroundResource(R.drawable.shap_red_line3)
        } else {
            textView.text = "连载"
            textView.setTextColor(XsApp.getInstance().resources.getColor(R.color._FC9647))
            textView.setBackgroundResource(R.drawable.shap_orange_line3)
        }

    }

    /**
     * 0, 1 and 2 pick the free, VIP and paid tags; any other value, including null, leaves the
     * current image unchanged.
     */
    fun setBookImgState(imageView: ImageView, pay_type: Int?) {
        when (pay_type) {
            0 -> imageView.setImageResource(R.drawable.tag_free)
            1 -> imageView.setImageResource(R.drawable.tag_vip)
            2 -> imageView.setImageResource(R.drawable.tag_pay)
        }
    }

    /**
     * 广告位对应的广告 id
     */
    fun channelMainisCodeAd(pos_id: String): String {
        // A single channel and app-id pairing gets literal slot ids, while every other build reads
        // them from string resources. In both tables pos_20 reuses slot 19 and pos_29 reuses slot
        // 26 (the resource table maps pos_29 to its own resource), and an unlisted slot returns
        // "".
        if (XsApp.getInstance().channel.equals("meitu") && getResourceString(R.string.mine_app_id) == "aikanxiaoshuo") {
            when (pos_id) {
                "pos_1" -> return "AD_SLOT_ID_1"

                "pos_2" -> return "AD_SLOT_ID_2"

                "pos_3" -> return "AD_SLOT_ID_3"

                "pos_4" -> return "AD_SLOT_ID_4"

                "pos_5" -> return "AD_SLOT_ID_5"

                "pos_6" -> return "AD_SLOT_ID_6"

                "pos_7" -> return "AD_SLOT_ID_7"

                "pos_8" -> return "AD_SLOT_ID_8"

                "pos_9" -> return "AD_SLOT_ID_9"

                "pos_10" -> return "AD_SLOT_ID_10"

                "pos_11" -> return "AD_SLOT_ID_11"

                "pos_12" -> return "AD_SLOT_ID_12"

                "pos_13" -> return "AD_SLOT_ID_13"

                "pos_14" -> return "AD_SLOT_ID_14"

                "pos_15" -> return "AD_SLOT_ID_15"

                "pos_16" -> return "AD_SLOT_ID_16"

                "pos_17" -> return "AD_SLOT_ID_17"

                "pos_18" -> return "AD_SLOT_ID_18"

                "pos_19" -> return "AD_SLOT_ID_19"

                "pos_20" -> return "AD_SLOT_ID_19"

                "pos_21" -> return "AD_SLOT_ID_21"

                "pos_25" -> return "AD_SLOT_ID_25"

                "pos_26" -> return "AD_SLOT_ID_26"

                "pos_29" -> return "AD_SLOT_ID_26"
            }
        } else {
            when (pos_id) {
                "pos_1" -> return getResourceString(R.string.mianis_pos_1)

                "pos_2" -> return getResourceString(R.string.mianis_pos_2)

                "pos_3" -> return getResourceString(R.string.mianis_pos_3)

                "pos_4" -> return getResourceString(R.string.mianis_pos_4)

                "pos_5" -> return getResourceString(R.string.mianis_pos_5)

                "pos_6" -> return getResourceString(R.string.mianis_pos_6)

                "pos_7" -> return getResourceString(R.string.mianis_pos_7)

                "pos_8" -> return getResourceString(R.string.mianis_pos_8)

                "pos_9" -> return getResourceString(R.string.mianis_pos_9)

                "pos_10" -> return getResourceString(R.string.mianis_pos_10)

                "pos_11" -> return getResourceString(R.string.mianis_pos_11)

                "pos_12" -> return getResourceString(R.string.mianis_pos_12)

                "pos_13" -> return getResourceString(R.string.mianis_pos_13)

                "pos_14" -> return getResourceString(R.string.mianis_pos_14)

                "pos_15" -> return getResourceString(R.string.mianis_pos_15)

                "pos_16" -> return getResourceString(R.string.mianis_pos_16)

                "pos_17" -> return getResourceString(R.string.mianis_pos_17)

                "pos_18" -> return getResourceString(R.string.mianis_pos_18)

                "pos_19" -> return getResourceString(R.string.mianis_pos_19)

                "pos_20" -> return getResourceString(R.string.mianis_pos_19)

                "pos_21" -> return getResourceString(R.string.mianis_pos_21)

                "pos_25" -> return getResourceString(R.string.mianis_pos_25)

                "pos_26" -> return getResourceString(R.string.mianis_pos_26)

                "pos_29" -> return getResourceString(R.string.mianis_pos_29)
            }
        }
        return ""
    }

    /**
     * 始终返回 true
     */
    fun getFreedType(pos_id: String): Boolean {
        return true
    }

    /**
     * 广告位是否用模板渲染广告；广告配置没有这一项，所以始终返回 false
     */
    fun isNativeExpress(pos_id: String): Boolean {
        return false
    }

    /**
     * App中定义的 id在资源文件中的转换
     *
     */
    fun getResourceString(resourceId: Int): String =
            XsApp.getInstance().resources.getString(resourceId)


    /**
     * Opens the system notification settings for this app, choosing the intent form by API level:
     * API 26+ uses the standard package extra, API 21 to 25 pass the package name and uid under
     * raw extra keys, and older versions fall back to the app details page.
     */
    fun gotoSet(context: Context) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.1
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        } else {
            // 其他
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context.packageName, null)
        }
        // NEW_TASK is required because the context passed in may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        isFirstIN = true
    }


    /**
     * 听书、推送开关、今日分享状态，转为 JSON
     */
    fun getTaskCompleteStatus(context: Activity): String {
        // Produces a JSON object such as
        // {"isListenBook":false,"isOpenPush":true,"isTodayShareBook":false}; key order follows the
        // HashMap and is not fixed.
        val map = HashMap<String, Any?>()

        val readStr = "isListenBook"
        val isListenBook = SPUtils.getInstance().getBoolean(readStr)

        map["isListenBook"] = isListenBook


        val pushKey = "isOpenPush"
        // This call can itself store the sticky push flag described in isNotificationEnabled.
        val areNotificationsEnabled = isNotificationEnabled(context)
        map[pushKey] = areNotificationsEnabled

        val shareKey = "dailyShareBook"
        // The share flag key gets today's date appended, so each calendar day starts with no share
        // recorded and older keys stay in preferences.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val currentDate = simpleDateFormat.format(Date())

        val isTodayShareBook = SPUtils.getInstance().getBoolean(shareKey + currentDate, false)

        map["isTodayShareBook"] = isTodayShareBook

        return GsonUtils.toJson(map)
    }

    //任务跳转
    fun jsJumpTo(where: Int, context: Context) {
        // The cast requires an Activity; passing any other Context throws ClassCastException.
        val activity = context as Activity

        // Ids 1, 2, 3 and 10 close every screen above MainActivity, keeping it, and then post a
        // tab change (tabs 1, 2, 4 and 3 in that order). Ids not listed do nothing.
        when (where) {
            1 -> {
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(1))
            }
            3 -> {
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(4))
            }
            2 -> {
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(2))
            }
            4 -> {   // 基本信息完善
                UserInfoActivity.start(activity)

            }
            5 -> {   // app评价
                // The market intent is limited to the store package from getDestMarget, so the
                // channel decides which store opens.
                val uri = Uri.parse("market://details?id=" + context.getPackageName())
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage(FunUtils.getDestMarget())
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            6 -> {      // 打开微信
                val intent = Intent("android.intent.action.MAIN")
                // An explicit launcher component of another installed app, started in a new task.
                val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory("android.intent.category.LAUNCHER")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = comp
                activity.startActivity(intent)
            }
            7 -> {   // 签到
                WebsiteActivity.start(activity, getResourceString(R.string.USER_SIGN_URL), "签到")
            }
            8 -> {   // 逛商城
                WebsiteActivity.start(activity, getResourceString(R.string.SHOP_URL), "积分商城")
            }
            9 -> {   // 提现

                WebsiteActivity.start(activity, getResourceString(R.string.WANT_WITHDRAW), "我要提现")

            }
            10 -> {
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(3))
            }

            14 -> {   //意见反馈
                FeedbackListActivity.launch(activity)

            }

            15 -> {   //摇啊摇
                ShakeActivity.start(activity)

            }
        }
    }


    /**
     * 翻页时累计阅读页数，决定是否弹出视频广告，并处理当前章节的付费状态
     */
    fun pageTurn(book: Books.Book, mCurChapterId: Int) {
        // Runs on each page turn in the reader. The first part counts chapter changes toward a
        // video ad for free books read by non-VIP users; the second part records the chapter and,
        // for paid books, posts whether the current chapter is locked.
        val openStatus: List<OpenStatusBean>? = XsApp.getInstance().sysInitBean.open_status
        var adType = 0
        // Module 15 switched on selects notice mode (1) and module 16 selects dialog mode (2);
        // when both are on, whichever comes later in the list wins, and neither leaves 0.
        for (bean in openStatus ?: ArrayList()) {
            when (bean.module_id) {
                15 -> if (bean.is_open == 1) adType = 1
                16 -> if (bean.is_open == 1) adType = 2
            }
        }
        val adBean = getAdBean("pos_25")
        // Any failed condition (offline, VIP, a paid book, or no pos_25 ad) clears the dialog flag
        // and skips straight to chapter tracking.
        if (NetworkUtils.isConnected() && !UserManager.isVip() && book.pay_type == 0 && adBean != null) {
            val sysConf: SysConfBean? = XsApp.getInstance().sysInitBean.sys_conf
            val totalVideoNum = sysConf?.total_video_num ?: 0
            // 键 0 记录已看视频的总数
            val watchedVideoNum = AppCache.getReadCount(0)
            // Key 0 holds the global video count; with a total of 3, counts 0 through 3 continue
            // and only 4 or more stop here.
            if (watchedVideoNum > totalVideoNum) {
                return
            }
            if (book.book_id != bookId) {
                readPageNum = 0
            }
            bookId = book.book_id
            // A zero count, from a new book or a reset after an ad, is reloaded from the per-book
            // value in AppCache.
            if (readPageNum == 0) {
                readPageNum = AppCache.getReadCount(bookId)
            }
            // Turning pages inside one chapter does not move the counter; only a new chapter id
            // does, and the new value is saved at once.
            if (chapterId != mCurChapterId) {
                readPageNum++
                AppCache.setReadCount(book.book_id, readPageNum)
            }
            chapterId = mCurChapterId
            // With the default of 5, a count of 4 in notice mode sets the notice flag, and
            // reaching 5 posts the video event.
            val putVideoNum = XsApp.getInstance().sysInitBean.sys_conf?.put_video_num ?: 5
            // For the same book the dialog flag, once true, stays true until the book changes or
            // the else branch clears it.
            if (book.book_id != isShowAdBookid || !isShowAdDialog) {
                isShowAdDialog = readPageNum >= putVideoNum && adType == 2
                isShowAdBookid = bookId
            }
            isShowAdNoticeDialog = readPageNum == putVideoNum - 1 && adType == 1
            LogUtils.i("testerFunUtils.isShowAdNoticeDialog进来了", isShowAdNoticeDialog, book.pay_type, UserManager.isVip())
            if (readPageNum >= putVideoNum && book.pay_type == 0) {
                EventPoster.postVideoAdEvent(adType)
                // After the event the global count goes up by one and the per-book count goes back
                // to 0 in both AppCache and memory.
                AppCache.setReadCount(0, watchedVideoNum + 1)
                AppCache.setReadCount(book.book_id, 0)
                readPageNum = 0
            }
        } else {
            isShowAdDialog = false
        }
        // Every call records the chapter as read, whether or not the ad part ran.
        AppCache.addReadChapter(book.book_id, mCurChapterId)
        // Free books end here, so they never receive lock events.
        if (book.pay_type == 0) {
            return
        }
        val chapter: BookChapterBean = AppCache.getBookChapter(book.book_id, mCurChapterId)
        val buyChapter: BuyChapterBean? = AppCache.loadBuyChapters(BuyChapterBean::class.java)["" + book.book_id] as BuyChapterBean?
        val chapterSets = buyChapter?.chapter_sets
        // The purchase list is a comma-separated string matched by exact items, e.g. "12,13,20"
        // counts chapter 13 as bought but not chapter 1. With no stored record the chapter counts
        // as not bought.
        val isBought = chapterSets?.split(",")?.any { it == mCurChapterId.toString() } ?: false
        // For a chapter with pay_status 0, a price of 0 or below unlocks it. Otherwise it locks
        // only for a pay_type 1 chapter beyond book_hot_num that a non-VIP user has not bought.
        if (chapter.pay_status == 0) {
            if (chapter.price <= 0) {
                EventPoster.postChapterLockEvent(book, chapter, false)
            } else if (chapter.pay_type == 1 && !UserManager.isVip() && mCurChapterId > book.book_hot_num && !isBought) {
                EventPoster.postChapterLockEvent(book, chapter, true)
            } else {
                EventPoster.postChapterLockEvent(book, chapter, false)
            }
        } else {
            LogUtils.i("mCurChapterId$mCurChapterId")
            LogUtils.i("book.book_hot_num" + book.book_hot_num, isBought)
            // For any other pay_status the chapter unlocks only if it is beyond book_hot_num and
            // bought; every remaining case, chapters at or below book_hot_num included, is posted
            // as locked.
            if (mCurChapterId > book.book_hot_num && isBought) {
                LogUtils.i("购买过")
                EventPoster.postChapterLockEvent(book, chapter, false)
            } else {
                LogUtils.i("没购买过", "当前章节$mCurChapterId", isBought)
                EventPoster.postChapterLockEvent(book, chapter, true)
            }
        }
    }

    /**
     * Measures the time since the previous call and reports it. isReturn = true only restarts the
     * timer, while other calls take the elapsed seconds, cap them at 600 and restart the timer.
     * For example, 900 s counts as 600, while 45 s is dropped even though the timer still
     * restarts.
     */
    fun uploadReadTime(book: Books.Book, mCurChapterId: Int, from_source: String, pageNum: Int, isReturn: Boolean = false) {
        if (isReturn) {
            readStartTime = System.currentTimeMillis()
        } else {
            var readT = ((System.currentTimeMillis() - readStartTime) / 1000).toInt()
            if (readT > 600) {
                //超过10分钟按10分钟计
                readT = 600
            }
            readStartTime = System.currentTimeMillis()
            LogUtils.i("------------readTime-----------$readT")

            // Only intervals of at least a minute count toward reading time; the chapter log is
            // also skipped when no page number is given.
            if (readT >= 60) {
                ReadProgressManager.recordReadTime(readT)
                if (pageNum > 0) {
                    UploadLogger.getChapterInfoLog(from_source, book.book_id, mCurChapterId, pageNum, readT.toString())
                }
            }
        }
    }

    //去除历史记录中的书
    fun removeHistoryBook(bookList: List<Books.Book>): List<Books.Book> {
        // Returns a new list without the books found in history, leaving the input list unchanged.
        // A history entry with a null book_id is keyed as 0 and so removes a book whose id is 0.
        // Duplicate entries of a history book are all removed, one per pass of the loop.
        val histories: List<History> = HistoryManager.getHistories()
        val hisBook = HashMap<Int, String>()
        val result: MutableList<Books.Book> = ArrayList()
        result.addAll(bookList)
        for (history in histories) {
            hisBook[ history.book_id ?: 0] = ""
        }
        for (book in bookList) {
            if (hisBook.containsKey(book.book_id)) {
                result.remove(book)
            }
        }
        return result
    }

    /**
     * 时间戳转为几小时、几分钟前等
     */
    fun timeStampToString(originTime: Int?): String {
        // originTime is in epoch seconds, matching the seconds derived from currentTimeMillis.
        // Comparisons are strict: 60 s gives "刚刚", 90 s gives "1分钟前", 3 days and 5 hours give
        // "3天前", and anything past a week gives the fixed "1周前". Null, non-positive input, or a
        // time at or after now gives "".
        originTime ?: return ""
        if (originTime > 0) {
            try {
                val tMin = 60L     //分钟
                val tHour = 60 * 60L//小时
                val tDay = 24 * tHour//天
                val tWeek = 7 * tDay //一周
                val cNow = System.currentTimeMillis() / 1000
                val during = cNow - originTime
                return when {
                    during > tWeek -> "1周前"
                    during > tDay -> "${during / tDay}天前"
                    during > tHour -> "${during / tHour}小时前"
                    during > tMin -> "${during / tMin}分钟前"
                    during > 0 -> "刚刚"
                    else -> {
                        ""
                    }
                }
            } catch (e: Exception) {
                return ""
            }
        }
        return ""
    }


    /**
     * 数字转1位小数点并加上 万、亿
     */
    fun numberToString(num: String?): String {
        // "250000000" becomes "2.5亿", "123456" becomes "12万" by whole-number division once the
        // value reaches 100000, "15000" becomes "1.5万", and "9999" is returned as given. Text that
        // is not a number makes toFloat throw NumberFormatException.
        num ?: return ""
        return if (num.toFloat() / 100000000 >= 1)
            df.format((num.toFloat() / 100000000).toDouble()) + "亿"
        else {
            if (num.toFloat() / 10000 >= 10)
                (num.toLong() / 10000).toString() + "万"
            else if (num.toFloat() / 10000 >= 1)
                df.format((num.toFloat() / 10000).toDouble()) + "万"
            else
                "" + num
        }
    }

    /**
     * A null code counts as failure.
     */
    fun isSuccess(code: Int?): Boolean {
        return code != null && code == SUCCESS_CODE
    }


    /**
     * Sets the launcher badge count through a launcher content provider, only when the device
     * manufacturer string equals the value compared here. The class and package names are fixed
     * strings sent in the Bundle, and any exception from the call, such as a missing permission,
     * is swallowed so the caller never sees a failure.
     */
    fun hwbadge(context: Context, badgeNum: Int) {
        // 华为处理
        if (com.blankj.utilcode.util.DeviceUtils.getManufacturer() == "HUAWEI") {
            try {
                val bundle = Bundle()
                bundle.putString("class", "com.zalratec.hailiangxs.page.splash.SplashActivity")
                bundle.putInt("badgenumber", badgeNum)  //红点个数
                bundle.putString("package", "cn.xiaoshuoyun.app")
                context.contentResolver.call(
                        Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge",
                        null, bundle)
            } catch (ignore: Exception) {
                //没权限
            }

        }

    }
}
