/*
 * Loads ads through the ad SDK ahead of time into in-memory queues, one per ad position, and hands
 * them out one at a time. init sets up the SDK and the shared loader, then warms the shelf list
 * and cover queues. Each pop method checks FunUtils.getAdBean for its position, may start a
 * refill, and removes the head of the queue. For pos_8, a bitmap is prepared for each ad before it
 * is queued, and a flag keeps to one load at a time. Separate helpers fill in tracking URLs for a
 * second ad source's show, click, download and install events.
 */
package com.zalratec.hailiangxs.ad

import ad.util.AdBitmapUtil
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.PreLoadFeedEvent
import com.zalratec.hailiangxs.bean.ShiYuAdResp
import com.zalratec.hailiangxs.bean.ShiYuClickBean
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.service.UpgradeService
import com.zalratec.hailiangxs.utils.DebugLog
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.NetworkUtils
import com.zalratec.hailiangxs.utils.ScreenUtils
import com.zalratec.hailiangxs.utils.SysUtils
import com.zalratec.hailiangxs.utils.ImageLoader
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object AdManager {
    /**
     * Shared loader, created in init from the Application context. Because it is lateinit, the
     * rank, shelf, cover and pos_8 express loaders that read it throw if they are called before
     * init. The SC, catalogue and pos_8 plain-feed loaders instead create their own loader from
     * the Activity they are given.
     */
    lateinit var mTTAdNative: TTAdNative

    /**
     * Ready pos_8 ads, each paired with a bitmap. Express ads hold a snapshot of their rendered
     * view and have a null feedAd. Plain feed ads hold their first image and have a null
     * expressAd. Entries are appended from render callbacks or the io scheduler and are taken from
     * the front.
     */
    var mainisFeedList = mutableListOf<MainisCachedAd>()
    /**
     * Chapter-bottom ads, each carrying exactly three downloaded images; only
     * PreLoadMainisBottomFeedListener adds to this list.
     */
    var mainisChapterBottomFeedList = mutableListOf<MainisCachedBottomAd>()

    /**
     * One of expressAd and feedAd is set, depending on which loader produced the entry.
     */
    class MainisCachedAd(var expressAd: TTNativeExpressAd?, var feedAd: TTFeedAd?, var bitmap: Bitmap?)

    /**
     * The three bitmaps are the first three images of the feed ad that downloaded successfully, in
     * list order.
     */
    class MainisCachedBottomAd(
        var expressAd: TTNativeExpressAd?,
        var feedAd: TTFeedAd,
        var bitmap: Bitmap,
        var bitmap2: Bitmap,
        var bitmap3: Bitmap
    )

    /**
     * Set by preLoadFeed before it issues a request and cleared on error or once the batch has
     * been handled, so calls made while a request is pending return at once.
     */
    var preLoadFeedLoading = false
    var preGDTLoadFeedLoading = false

    /**
     * ShiYu ads paired with their image, served head-first by popShiYuAd; hasShiYuFeed reports
     * whether any are left.
     */
    private var preLoadFeedLoadingList = mutableListOf<ShiYuCachedAd>()

    class ShiYuCachedAd(var ad: ShiYuAdResp, var bitmap: Bitmap)

    /**
     * Catalogue (pos_7) ads; the list is refilled in requests of three until it holds more than
     * five.
     */
    var cataFeedList = mutableListOf<TTFeedAd>()
    /**
     * pos_5 ads, refilled the same way as the catalogue list.
     */
    var scFeedList = mutableListOf<TTFeedAd>()
    /**
     * pos_6 ads, refilled the same way as the catalogue list.
     */
    var rankFeedList = mutableListOf<TTFeedAd>()

    /**
     * Returns null without touching the queue when pos_6 has no ad config. Otherwise it starts a
     * refill first and then takes the head. The refill adds ads only when its listener runs, so an
     * empty queue still yields null here.
     */
    fun popRankFeed(context: Activity): TTFeedAd? {
        val adBean = FunUtils.getAdBean("pos_6")
        if (adBean != null) {
            preLoadRankFeed(context)
            if (rankFeedList.size != 0) {
                return rankFeedList.removeAt(0)
            }
        }
        return null
    }

    /**
     * Same flow as popRankFeed, for pos_5 and scFeedList.
     */
    fun popSCFeed(context: Activity): TTFeedAd? {
        val adBean = FunUtils.getAdBean("pos_5")
        if (adBean != null) {
            preLoadSCFeed(context)
            if (scFeedList.size != 0) {
                return scFeedList.removeAt(0)
            }
        }
        return null
    }

    /**
     * Same flow as popRankFeed, for pos_7 and cataFeedList.
     */
    fun popCataFeed(context: Activity): TTFeedAd? {
        val adBean = FunUtils.getAdBean("pos_7")
        if (adBean != null) {
            preLoadCataFeed(context)
            if (cataFeedList.size != 0) {
                return cataFeedList.removeAt(0)
            }
        }
        return null
    }

    /**
     * Requests up to three pos_8 express ads at a size of 320x280. Only the first ad in the result
     * is bound and rendered, and its snapshot enters mainisFeedList from the render callback. An
     * error clears the loading flag so that preLoadFeed can try again.
     */
    fun preMainisFeedNativeExpress(context: Activity) {
        FunUtils.getFreedType("pos_8")
        val adSlot = AdSlot.Builder()
            .setCodeId(FunUtils.channelMainisCodeAd("pos_8"))
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(320f, 280f)
            .setAdCount(3).build()
        LogUtils.i("preainisFeedNativeExpress YOUR_AD_CODE_ID")

        if (adSlot != null) {
            mTTAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    LogUploadUtils.postAdInfoLog(1, 8, 1, 6, 0, 3, 0)
                    preLoadFeedLoading = false
                    LogUtils.i(code, message)
                }

                @SuppressLint("CheckResult")
                override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>?) {
                    list?.let {
                        LogUploadUtils.postAdInfoLog(1, 8, 1, 6, 0, 3, it.size)
                        // Binding runs on the main thread. Clearing the flag then runs on io,
                        // which can happen before the render callback has added the ad.
                        Observable.just("")
                            .observeOn(AndroidSchedulers.mainThread())
                            .map {
                                bindAdListener(list[0])
                            }
                            .observeOn(Schedulers.io())
                            .map {
                                preLoadFeedLoading = false
                            }.subscribe(ApiObserver())
                    }
                }
            })
        }
    }

    fun preGDTLoadFeed(context: Activity) {
    }

    fun preGDTSJView(context: Activity) {
        FunUtils.getAdBean("pos_9")
    }

    /**
     * Stops once the queue holds more than five ads. After each successful batch it appends the
     * ads and calls itself again. With three ads per batch, 0 → 3 → 6 stops after two requests. An
     * error ends the chain.
     */
    fun preLoadRankFeed(context: Activity) {
        if (rankFeedList.size > 5)
            return
        val adSlot = AdSlot.Builder().setCodeId(FunUtils.channelMainisCodeAd("pos_6")).setSupportDeepLink(true)
            .setImageAcceptedSize(690, 388)
            .setAdCount(3).build()
        mTTAdNative.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            @SuppressLint("CheckResult")
            override fun onFeedAdLoad(list: MutableList<TTFeedAd>?) {
                list?.let {
                    rankFeedList.addAll(list)
                    preLoadRankFeed(context)
                    LogUploadUtils.postAdInfoLog(1, 6, 1, 6, 0, 3, it.size)
                }
            }

            override fun onError(code: Int, message: String) {
                LogUploadUtils.postAdInfoLog(1, 6, 1, 6, 0, 3, 0)
            }
        })
    }

    fun preLoadSCFeed(context: Activity) {
        if (scFeedList.size > 5)
            return
        // This local loader shadows the shared mTTAdNative and is built from the Activity.
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        val adSlot = AdSlot.Builder().setCodeId(FunUtils.channelMainisCodeAd("pos_5"))
            .setSupportDeepLink(true).setImageAcceptedSize(690, 388).setAdCount(3).build()
        mTTAdNative.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            @SuppressLint("CheckResult")
            override fun onFeedAdLoad(list: List<TTFeedAd>?) {
                list?.let {
                    scFeedList.addAll(it)
                    preLoadSCFeed(context)
                    LogUploadUtils.postAdInfoLog(1, 5, 1, 6, 0, 3, it.size)
                }
            }

            override fun onError(code: Int, message: String) {
                LogUploadUtils.postAdInfoLog(1, 5, 1, 6, 0, 3, 0)
            }
        })
    }

    fun preLoadCataFeed(context: Activity) {
        if (cataFeedList.size > 5)
            return
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        val adSlot = AdSlot.Builder().setCodeId(FunUtils.channelMainisCodeAd("pos_7"))
            .setSupportDeepLink(true).setImageAcceptedSize(690, 388).setAdCount(3).build()
        mTTAdNative.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            @SuppressLint("CheckResult")
            override fun onFeedAdLoad(list: List<TTFeedAd>?) {
                list?.let {
                    cataFeedList.addAll(it)
                    preLoadCataFeed(context)
                    LogUploadUtils.postAdInfoLog(1, 7, 1, 6, 0, 3, it.size)
                }
            }

            override fun onError(code: Int, message: String) {
                LogUploadUtils.postAdInfoLog(1, 7, 1, 6, 0, 3, 0)
            }
        })
    }

    fun preLoadMainisChapterBottomFeed(context: Activity) {
    }

    /**
     * Listener for chapter-bottom feed ads. It first sets the download activity on every ad, on
     * the calling thread. It then moves to io and keeps only the ads whose images give three
     * downloaded bitmaps. Afterwards it starts the pos_8 refill and the chapter-bottom refill.
     */
    class PreLoadMainisBottomFeedListener(private val activity: Activity) : TTAdNative.FeedAdListener {
        override fun onError(code: Int, message: String) {
            LogUploadUtils.postAdInfoLog(1, 9, 1, 6, 0, 3, 0)
            LogUtils.i("=======>>> code = " + code + "   message = " + message)
        }

        @SuppressLint("CheckResult")
        override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
            ads?.let {
                LogUploadUtils.postAdInfoLog(1, 9, 1, 6, 0, 3, it.size)
                it.forEach {
                    it.setActivityForDownloadApp(activity)
                }
                LogUtils.i("=======>>> code success = " + ads.size)
                Observable.just("").observeOn(Schedulers.io()).map {
                    ads.forEach {
                        // Ads with fewer than three image entries are skipped without any
                        // download.
                        if (it.imageList != null && it.imageList.size >= 3) {
                            val list = mutableListOf<Bitmap>()
                            // Invalid entries and failed downloads are passed over. For example,
                            // with entries [valid, invalid, valid, valid, valid], downloads 1, 3
                            // and 4 fill the list and the loop breaks before the fifth.
                            for (index in 0 until it.imageList.size) {
                                val downloadUrl = it.imageList[index]
                                if (downloadUrl != null && downloadUrl.isValid) {
                                    val bitmap = ImageLoader.loadBitmap(downloadUrl.imageUrl)
                                    if (bitmap != null) {
                                        list.add(bitmap)
                                        if (list.size == 3) break
                                    }
                                }
                            }
                            // If fewer than three bitmaps come through, the ad is dropped.
                            if (list.size == 3) {
                                mainisChapterBottomFeedList.add(MainisCachedBottomAd(null, it, list[0], list[1], list[2]))
                            }
                        }
                    }
                    // This runs on the io thread; preLoadFeed still checks the size cap and the
                    // loading flag.
                    preLoadFeed(activity)
                    preLoadMainisChapterBottomFeed(activity)
                }.subscribe(ApiObserver())
            }
        }
    }

    /**
     * Synchronized on the object. The SDK must be initialised before
     * getAdManager().createAdNative, and the shelf warm-ups that follow need mTTAdNative to be
     * set.
     */
    fun init(context: Application) = synchronized(this) {
        TTAdSdk.init(context, buildConfig(context))
        //获取TTAdNative对象，用于请求广告。此处context传入Application
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        preShuJiaListFeed()
        preShuJiaCover()
    }

    /**
     * Tops up mainisFeedList for pos_8. It returns when the list holds more than five ads or a
     * load is pending. Otherwise it chooses express or plain feed through
     * FunUtils.isNativeExpress. On the feed path, each ad's first image is downloaded on io. Ads
     * whose first image is missing, invalid or fails to download are left out. After each batch
     * the method calls itself until the cap is passed.
     */
    fun preLoadFeed(context: Activity) {
        DebugLog.logDebug("devlogpreLoadFeed")
        if (mainisFeedList.size > 5)
            return
        if (preLoadFeedLoading) return
        // The flag is set before the request so that a second call during the load returns at the
        // check above.
        preLoadFeedLoading = true
        if (FunUtils.isNativeExpress("pos_8")) {
            preMainisFeedNativeExpress(context)
        } else {
            val mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
            val adSlot = AdSlot.Builder().setCodeId(FunUtils.channelMainisCodeAd("pos_8"))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(690, 388)
                .setAdCount(3).build()
            mTTAdNative.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
                @SuppressLint("CheckResult")
                override fun onFeedAdLoad(list: MutableList<TTFeedAd>?) {
                    list?.let {
                        LogUploadUtils.postAdInfoLog(1, 8, 1, 6, 0, 3, it.size)
                        // This runs before the hop to io, on the thread that delivered the
                        // callback.
                        list.forEach { it.setActivityForDownloadApp(context) }
                        Observable.just("")
                            .observeOn(Schedulers.io())
                            .map {
                                list.forEach { feedAd ->
                                    if (feedAd.imageList != null && feedAd.imageList.isNotEmpty()) {
                                        val image = feedAd.imageList[0]
                                        if (image != null && image.isValid) {
                                            val bitmap = ImageLoader.loadBitmap(image.imageUrl)
                                            if (bitmap != null)
                                                mainisFeedList.add(MainisCachedAd(null, feedAd, bitmap))
                                        }
                                    }
                                }
                                // The flag must be cleared before the recursive call; otherwise
                                // that call would return at the flag check and the chain would
                                // stop.
                                preLoadFeedLoading = false
                                preLoadFeed(context)
                            }.subscribe(ApiObserver())
                    }
                }

                override fun onError(code: Int, message: String) {
                    LogUploadUtils.postAdInfoLog(1, 8, 1, 6, 0, 3, 0)
                    preLoadFeedLoading = false
                    LogUtils.i(code, message)
                }
            })
        }
    }

    /**
     * Takes the head of the pos_8 queue and posts PreLoadFeedEvent after each successful pop. When
     * the queue is empty it returns null and posts nothing.
     */
    fun popMainisFeed(): MainisCachedAd? {
        if (mainisFeedList.size != 0) {
            val mainisCachedAd = mainisFeedList.removeAt(0)
            EventBus.getDefault().post(PreLoadFeedEvent())
            return mainisCachedAd
        }
        return null
    }

    fun popMainisChapterBottomFeed(): MainisCachedBottomAd? {
        FunUtils.getAdBean("pos_9")
        return null
    }

    /**
     * Reports the current state only; any load prompted by the event finishes later. The event is
     * posted only when the queue is empty and reLoad is true.
     */
    fun hasMainisFeed(reLoad: Boolean = true): Boolean {
        if (mainisFeedList.size == 0 && reLoad) {
            EventBus.getDefault().post(PreLoadFeedEvent())
        }
        return mainisFeedList.size != 0
    }

    /**
     * The app id and app name come from string resources; multi-process support is turned off.
     */
    fun buildConfig(context: Context): TTAdConfig {
        return TTAdConfig.Builder()
            .appId(FunUtils.getResourceString(R.string.mianis_app_id))
            .useTextureView(true)
            .appName(FunUtils.getResourceString(R.string.app_name))
            .titleBarTheme(1)
            .allowShowNotify(true)
            .allowShowPageWhenScreenLock(true)
            .debug(false)
            .directDownloadNetworkType()
            .supportMultiProcess(false) //是否支持多进程，true支持
            .build()
    }

    //添加反馈
    fun bindAdListener(
        ad: TTNativeExpressAd,
        context: Activity,
        mBook: Books.Book,
        adContainer: ViewGroup,
        type: Int = 1
    ) {
        // Wires an express ad into a book page container. Clicks and shows are logged once per
        // view, with log arguments chosen by type. A successful render replaces the container's
        // content and sets its height. A failed render, or a dislike selection, binds the ad again
        // and renders once more.
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {

            override fun onAdClicked(view: View?, adType: Int) {
                // The tag marks the view so that repeated click callbacks for the same view log
                // only once.
                if (view != null && view.getTag(R.id.tag_click) == null) {
                    if (type == 1) {
                        LogUploadUtils.postAdInfoLog(3, 10, 1, 2, mBook.book_id, 0, 0)
                    } else {
                        LogUploadUtils.postAdInfoLog(3, 11, 1, 2, mBook.book_id, 1, 1)
                    }
                    view.setTag(R.id.tag_click, 1)
                }
            }

            override fun onRenderFail(view: View?, message: String?, code: Int) {
                DebugLog.logDebug("渲染失败")
                bindAdListener(ad, context, mBook, adContainer, type)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                LogUtils.i("书籍详情页渲染成功")
                LogUploadUtils.postAdInfoLog(1, 10, 1, 2, mBook.book_id, 0, 0)
                view?.let {
                    adContainer.removeAllViews()
                    if (type == 1) {
                        // With a 1080 px wide screen, type 1 gives 270 px and any other type gives
                        // 200 px.
                        adContainer.layoutParams.height = (com.blankj.utilcode.util.ScreenUtils.getScreenWidth()) / 4
                    } else {
                        adContainer.layoutParams.height = (com.blankj.utilcode.util.ScreenUtils.getScreenWidth()) / 4 - 70
                    }
                    adContainer.addView(view)
                }
            }

            override fun onAdShow(view: View?, adType: Int) {
                if (view != null && view.getTag(R.id.tag_show) == null) {
                    if (type == 1) {
                        LogUploadUtils.postAdInfoLog(2, 10, 1, 2, mBook.book_id, 0, 0)
                    } else {
                        LogUploadUtils.postAdInfoLog(2, 11, 1, 2, mBook.book_id, 1, 1)
                    }
                    view.setTag(R.id.tag_show, 1)
                }
            }
        })
        ad.setDislikeCallback(context, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String?) {
                // Re-binds without passing type, so the default of 1 applies.
                bindAdListener(ad, context, mBook, adContainer)
            }

            override fun onRefuse() {
                TODO("Not yet implemented")
            }

            override fun onCancel() {
            }
        })
        // Rendering is started only after both listeners are attached, so they are in place when
        // results arrive.
        ad.render()
    }

    /**
     * Renders a pos_8 express ad off-screen. On success it draws the view into a bitmap of the
     * reported width and height and queues it as MainisCachedAd(ad, null, bitmap). If the bitmap
     * comes back null, nothing is queued. The other callbacks only log.
     */
    fun bindAdListener(ad: TTNativeExpressAd) {
        LogUtils.i("bindAdListener(ad: TTNativeExpressAd)")

        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, adType: Int) {
                LogUtils.i("广告被点击")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                LogUtils.i("bindAdListener(ad: TTNativeExpressAd)渲染成功")
                val bitmap: Bitmap? = AdBitmapUtil.getBitmapFromView(
                    view,
                    width.toInt(),
                    height.toInt()
                )
                bitmap?.apply {
                    mainisFeedList.add(MainisCachedAd(ad, null, bitmap))
                }
            }

            override fun onRenderFail(view: View, message: String, code: Int) {
                LogUtils.i("bindAdListener(ad: TTNativeExpressAd)渲染失败:")
            }

            override fun onAdShow(view: View, adType: Int) {
                LogUtils.i("var1onAdShow广告展示")
            }
        })
        ad.render()
    }

    /**
     * Sends every show tracker. A null tracking list or a null URL list does nothing.
     */
    fun onShiYuShow(shiYuAdResp: ShiYuAdResp) {
        shiYuAdResp.tracking_list?.show_url?.forEach {
            upLoadShiYu(it)
        }
    }

    /**
     * Acts according to interaction_type, then reports the click trackers with the optional tap
     * coordinates. With type 2, the landing page opens. With type 3, a URL containing ".apk" is
     * downloaded; otherwise getDownLoadUrl is called when skip is true, and the landing page opens
     * in the remaining case. With type 1, the deeplink opens through WebsiteActivity with the
     * landing page as fallback.
     */
    fun onShiYuClick(
        context: Context,
        shiYuAdResp: ShiYuAdResp,
        ordinate: ShiYuClickBean? = null
    ) {
        when (shiYuAdResp.ad?.interaction_type) {
            2 -> {
                shiYuAdResp.ad?.loading_url?.let {
                    WebsiteActivity.startWithTitle(context, it, "")
                }
            }

            3 -> {
                shiYuAdResp.ad?.download_url?.let { downloadUrl ->
                    if (downloadUrl.contains(".apk")) {
                        UpgradeService.startDownload(context, downloadUrl, shiYuAdResp)
                    } else if (shiYuAdResp.ad?.skip == true) {
                        getDownLoadUrl(context, downloadUrl)
                    } else {
                        shiYuAdResp.ad?.loading_url?.let {
                            WebsiteActivity.startWithTitle(context, it, "")
                        }
                    }
                }
            }

            1 -> {
                shiYuAdResp.ad?.deeplink_url?.let {
                    WebsiteActivity.startWithLoadingAd(context, it, "", shiYuAdResp.ad?.loading_url ?: "")
                }
                shiYuAdResp.ad?.download_url?.let {
                    if (shiYuAdResp.ad?.loading_url == "") {
                        UpgradeService.startDownload(context, it, shiYuAdResp)
                    }
                }

                val uri = Uri.parse(shiYuAdResp.ad?.deeplink_url ?: "")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // The deeplink trackers fire only when some activity resolves the intent; this
                // check does not launch it.
                if (intent.resolveActivity(context.packageManager) != null) {
                    shiYuAdResp.tracking_list?.dptrackers?.forEach {
                        upLoadShiYu(it, ordinate)
                    }
                }
            }
        }
        // Click trackers are sent for every interaction type, including values not matched above.
        shiYuAdResp.tracking_list?.click_url?.forEach {
            upLoadShiYu(it, ordinate)
        }
    }

    /**
     * Returns true when at least one activity matches the intent; a NullPointerException during
     * the query yields false.
     */
    private fun deviceCanHandleIntent(context: Context, intent: Intent): Boolean {
        return try {
            val pm = context.packageManager
            val apps = pm.queryIntentActivities(intent, 0)
            apps.isNotEmpty()
        } catch (e: NullPointerException) {
            false
        }
    }

    /**
     * Sends the sf_url trackers when a download starts.
     */
    fun downLoadStart(shiYuAdResp: ShiYuAdResp) {
        shiYuAdResp.tracking_list?.sf_url?.forEach {
            upLoadShiYu(it)
        }
    }

    /**
     * Sends the df_url trackers when a download finishes.
     */
    fun downLoadFinish(shiYuAdResp: ShiYuAdResp) {
        shiYuAdResp.tracking_list?.df_url?.forEach {
            upLoadShiYu(it)
        }
    }

    /**
     * Sends the ds_url trackers when an install finishes.
     */
    fun installFinish(shiYuAdResp: ShiYuAdResp) {
        shiYuAdResp.tracking_list?.ds_url?.forEach {
            upLoadShiYu(it)
        }
    }

    // Fills the device and click macros of a tracking url
    private fun upLoadShiYu(url: String, ordinate: ShiYuClickBean? = null) {
        // __OS__ is fixed to "0" and __UUID__ takes the Android ID, the same value as
        // __ANDROIDID__. __STS__ is the current time in milliseconds.
        var replaced = url.replace("__OS__", "0")
            .replace("__IP__", NetworkUtils.getLocalIpV4Address())
            .replace("__IMEI__", SysUtils.getIMEI(XsApp.getInstance()))
            .replace("__ANDROIDID__", DeviceUtils.getAndroidID())
            .replace("__MAC__", SysUtils.getMAC(XsApp.getInstance()))
            .replace("__UUID__", DeviceUtils.getAndroidID())
            .replace("__TS__", FunUtils.getTimestamp())
            .replace("__STS__", TimeUtils.getNowMills().toString())
        // Click macros are filled only when coordinates are given. Fractions are truncated, so a
        // downX of 123.7 becomes "123".
        if (ordinate != null) {
            replaced = replaced.replace("CLK_D_X", ordinate.downX.toInt().toString())
                .replace("CLK_D_Y", ordinate.downY.toInt().toString())
                .replace("CLK_UP_X", ordinate.upX.toInt().toString())
                .replace("CLK_UP_Y", ordinate.upY.toInt().toString())
        }
    }

    private fun getDownLoadUrl(context: Context, url: String) {
    }

    /**
     * Synchronized on the object. When pos_8 has no ad config it returns null even if the queue
     * still holds ads.
     */
    @Synchronized
    fun popShiYuAd(): ShiYuCachedAd? {
        val adBean = FunUtils.getAdBean("pos_8")
        if (adBean != null) {
            if (preLoadFeedLoadingList.size > 0) {
                return preLoadFeedLoadingList.removeAt(0)
            }
            return null
        }
        return null
    }

    /**
     * Shelf-list (pos_2) and shelf-cover (pos_3) queues, kept separately for plain feed ads and
     * express ads.
     */
    var mShuJiaList = mutableListOf<TTFeedAd>()
    var mShuJiaListExpressAd = mutableListOf<TTNativeExpressAd>()
    var mShuJiaCover = mutableListOf<TTFeedAd>()
    var mShuJiaCoverExpressAd = mutableListOf<TTNativeExpressAd>()

    fun hasShiYuFeed(reLoad: Boolean = true): Boolean {
        return preLoadFeedLoadingList.size != 0
    }

    /**
     * When two or fewer ads remain, a refill is requested before the pop. The refill has no upper
     * bound, so each call at that level starts another request. Example: with two ads queued, a
     * request goes out and the pop leaves one.
     */
    fun popShuJiaListFeed(): TTFeedAd? {
        val adBean = FunUtils.getAdBean("pos_2")
        if (adBean != null) {
            if (mShuJiaList.size <= 2) {
                preShuJiaListFeed()
            }
            if (mShuJiaList.size != 0) {
                return mShuJiaList.removeAt(0)
            }
        }

        return null
    }

    /**
     * Always uses the express loader, whatever FunUtils.isNativeExpress reports for pos_2.
     */
    fun popShuJiaListFeedTTNativeExpressAd(): TTNativeExpressAd? {
        val adBean = FunUtils.getAdBean("pos_2")
        if (adBean != null) {

            if (mShuJiaListExpressAd.size <= 2) {
                preShuJiaListFeedNativeExpress()
            }
            if (mShuJiaListExpressAd.size != 0) {
                return mShuJiaListExpressAd.removeAt(0)
            }
        }

        return null
    }

    /**
     * The cover queue refills when one or fewer ads remain, a lower threshold than the other shelf
     * queues.
     */
    fun popShuJiaCoverFeed(): TTFeedAd? {
        val adBean = FunUtils.getAdBean("pos_3")
        if (adBean != null) {
            if (mShuJiaCover.size <= 1) {
                preShuJiaCover()
            }
            if (mShuJiaCover.size > 0) {
                return mShuJiaCover.removeAt(0)
            }
        }
        return null
    }

    /**
     * The express cover queue refills when two or fewer ads remain.
     */
    fun popShuJiaCoverFeedTTNativeExpressAd(): TTNativeExpressAd? {
        val adBean = FunUtils.getAdBean("pos_3")
        if (adBean != null) {

            if (mShuJiaCoverExpressAd.size <= 2) {
                preShuJiaCoverFeedNativeExpress()
            }
            if (mShuJiaCoverExpressAd.size != 0) {
                return mShuJiaCoverExpressAd.removeAt(0)
            }
        }
        return null
    }

    /**
     * Routes to the express loader when pos_3 is configured that way. Otherwise it requests three
     * feed ads at 228x150 and appends them. Nothing chains a further request, and there is no size
     * cap.
     */
    fun preShuJiaCover() {
        if (FunUtils.isNativeExpress("pos_3")) {
            preShuJiaCoverFeedNativeExpress()
            return
        }

        val adSlot1 = AdSlot.Builder().setCodeId(FunUtils.channelMainisCodeAd("pos_3"))
            .setSupportDeepLink(true).setImageAcceptedSize(228, 150)
            .setAdCount(3).build()
        if (adSlot1 != null) {
            mTTAdNative.loadFeedAd(
                adSlot1,
                object : TTAdNative.FeedAdListener {
                    @SuppressLint("CheckResult")
                    override fun onFeedAdLoad(list: MutableList<TTFeedAd>?) {
                        list?.let {
                            mShuJiaCover.addAll(it)
                            LogUploadUtils.postAdInfoLog(1, 3, 1, 6, 0, 3, it.size)
                        }
                    }

                    override fun onError(code: Int, message: String) {
                        LogUtils.i(" code = $code    message = $message")
                        LogUploadUtils.postAdInfoLog(1, 3, 1, 6, 0, 3, 0)
                    }
                })
        }
    }

    fun preShuJiaCoverFeedNativeExpress() {
        LogUtils.i("devlogpreShuJiaListFeedNativeExpress1")
        FunUtils.getFreedType("pos_3")
        // The width is the screen width converted to dp and the height is fixed at 118.
        val adSlot = AdSlot.Builder().setCodeId(FunUtils.channelMainisCodeAd("pos_3"))
            .setSupportDeepLink(true).setExpressViewAcceptedSize(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth()), 118f)
            .setAdCount(3).build()
        if (adSlot != null) {
            mTTAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {

                override fun onNativeExpressAdLoad(list: MutableList<TTNativeExpressAd>?) {
                    LogUtils.i("devlog成功出到广告节码")
                    list?.let {
                        mShuJiaCoverExpressAd.addAll(it)
                        LogUploadUtils.postAdInfoLog(1, 3, 1, 6, 0, 3, it.size)
                    }
                }

                override fun onError(code: Int, message: String) {
                    LogUtils.i(" code = $code    message = $message")
                    LogUploadUtils.postAdInfoLog(1, 3, 1, 6, 0, 3, 0)
                }
            })
        }
    }

    /**
     * Same flow as preShuJiaCover, for pos_2 and mShuJiaList.
     */
    fun preShuJiaListFeed() {

        if (FunUtils.isNativeExpress("pos_2")) {
            preShuJiaListFeedNativeExpress()
            return

        }

        FunUtils.getFreedType("pos_2")
        val adSlot = AdSlot.Builder().setCodeId(FunUtils.channelMainisCodeAd("pos_2"))
            .setSupportDeepLink(true).setImageAcceptedSize(228, 150)
            .setAdCount(3).build()

        if (adSlot != null) {
            mTTAdNative.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
                override fun onFeedAdLoad(list: MutableList<TTFeedAd>?) {
                    list?.let {
                        mShuJiaList.addAll(it)
                        LogUploadUtils.postAdInfoLog(1, 2, 1, 6, 0, 3, it.size)
                    }
                }

                override fun onError(code: Int, message: String) {
                    LogUploadUtils.postAdInfoLog(1, 2, 1, 6, 0, 3, 0)
                }
            })
        }
    }

    fun preShuJiaListFeedNativeExpress() {
        LogUtils.i("devlogpreShuJiaListFeedNativeExpress1")
        FunUtils.getFreedType("pos_2")
        // Requests three express ads at full screen width in dp and 118 tall, and appends them to
        // mShuJiaListExpressAd.
        val adSlot = AdSlot.Builder().setCodeId(FunUtils.channelMainisCodeAd("pos_2"))
            .setSupportDeepLink(true).setExpressViewAcceptedSize(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth()), 118f)
            .setAdCount(3).build()
        if (adSlot != null) {
            mTTAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {

                override fun onNativeExpressAdLoad(list: MutableList<TTNativeExpressAd>?) {
                    LogUtils.i("devlog成功出到广告节码")
                    list?.let {
                        mShuJiaListExpressAd.addAll(it)
                        LogUploadUtils.postAdInfoLog(1, 2, 1, 6, 0, 3, it.size)
                    }
                }

                override fun onError(code: Int, message: String) {
                    LogUploadUtils.postAdInfoLog(1, 2, 1, 6, 0, 3, 0)
                }
            })
        }
    }
}
