/*
 * Runs the book reader screen. The book and the starting chapter arrive as intent extras, usually
 * put there by the companion start functions. The chapter catalog is loaded from the local cache,
 * from the book's embedded JSON chapter list, or from the catalog API. setBooks then builds the
 * table of contents, themes, bookmarks, seek bar and the page widget, and readChapter hands a
 * chapter and a position to the widget. The widget reports back through mReadListener; the top and
 * bottom bars slide with translationY while mHideReadBar tracks their state. Paid chapters show
 * the llVip panel, EventBus handlers react to purchase, ad and speech events, and callers clear
 * startRead before readChapter to force a jump.
 */
package com.zalratec.hailiangxs.page.read

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewOverlay
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.t0
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AdManager
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.BookMarkManager
import com.zalratec.hailiangxs.ad.CacheManager
import com.zalratec.hailiangxs.ad.FontManager
import com.zalratec.hailiangxs.ad.HistoryManager
import com.zalratec.hailiangxs.ad.ReadHelper
import com.zalratec.hailiangxs.ad.ReadProgressManager
import com.zalratec.hailiangxs.ad.SettingManager
import com.zalratec.hailiangxs.ad.ThemeHelper
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AdBeanRefreshEvent
import com.zalratec.hailiangxs.bean.BookBean
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.BuyChapterSuccessEvent
import com.zalratec.hailiangxs.bean.BuyCoinSuccessEvent
import com.zalratec.hailiangxs.bean.ChangeCatalogStatusEvent
import com.zalratec.hailiangxs.bean.ChapterBuyResp
import com.zalratec.hailiangxs.bean.ChapterCacheEvent
import com.zalratec.hailiangxs.bean.ChapterWrapper
import com.zalratec.hailiangxs.bean.CloseBookReadEvent
import com.zalratec.hailiangxs.bean.ListenBookEvent
import com.zalratec.hailiangxs.bean.MineResp
import com.zalratec.hailiangxs.bean.OpenStatusBean
import com.zalratec.hailiangxs.bean.OpenVipEvent
import com.zalratec.hailiangxs.bean.PreLoadChapterBottomFeedEvent
import com.zalratec.hailiangxs.bean.PreLoadFeedEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.bean.ShowChapterAdEvent
import com.zalratec.hailiangxs.bean.ShowVipEvent
import com.zalratec.hailiangxs.bean.SpeakEvent
import com.zalratec.hailiangxs.bean.support.BookMark
import com.zalratec.hailiangxs.bean.support.BookMarkBean
import com.zalratec.hailiangxs.bean.support.DownloadMessage
import com.zalratec.hailiangxs.bean.support.RecreateReadActivity
import com.zalratec.hailiangxs.commonViews.readprofit.ReadProfitView
import com.zalratec.hailiangxs.dialog.BookCacheDialog
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.fontsettings.FontSettingsActivity
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.read.catalog.CatalogDialog
import com.zalratec.hailiangxs.page.read.listen.ListenBookActivity
import com.zalratec.hailiangxs.page.read.menu.ReadMenuPopup
import com.zalratec.hailiangxs.page.read.readmore.ReadMoreDialog
import com.zalratec.hailiangxs.page.read.readmore.SpeakDialog
import com.zalratec.hailiangxs.page.read.view.readview.BaseReadView
import com.zalratec.hailiangxs.page.read.view.readview.EmulationReadView
import com.zalratec.hailiangxs.page.read.view.readview.FlowReadView
import com.zalratec.hailiangxs.page.read.view.readview.OriginReadView
import com.zalratec.hailiangxs.page.read.view.readview.PaperReadView
import com.zalratec.hailiangxs.page.read.view.readview.ReadStateListener
import com.zalratec.hailiangxs.page.read.view.readview.VerticalPaperReadView
import com.zalratec.hailiangxs.page.readearnings.ReadEarningsAct
import com.zalratec.hailiangxs.page.readsettings.ReadSettingsActivity
import com.zalratec.hailiangxs.page.search.SearchActivity
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.rxjava.SimpleSubscriber
import com.zalratec.hailiangxs.service.DownloadBookService
import com.zalratec.hailiangxs.utils.ChapterFileUtils
import com.zalratec.hailiangxs.utils.CountDownTimerUtil
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.NetworkUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.ScreenUtils
import com.zalratec.hailiangxs.utils.EmptyAnimatorListener
import com.zalratec.hailiangxs.utils.ToastUtils
import com.zalratec.hailiangxs.utils.gif.GifLoader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class ReadActivity : BaseActivity(), View.OnClickListener {

    /**
     * Minutes counted by the reading timer while the app is in the foreground. Reaching 120
     * triggers the rest reminder, and finish passes the count to the closing dialog.
     */
    internal var timeDelta = 0
    /**
     * Whether today's rest reminder may still appear. It is loaded from a per-day preference key
     * in timerTaskStart and cleared once the dialog is shown, so a later tick cannot show it
     * again.
     */
    internal var restartAfterDismiss = false
    /**
     * True while the "video coming up" banner is slid in. showLoadVideoAnimator only runs the
     * slide-out animation when this is set, so repeated hide calls do not animate a banner that is
     * already off screen.
     */
    private var willLoadVideoShown = false
    /**
     * 章节信息
     */
    private val mCatalogs = ArrayList<BookCatalogs.BookCatalog>()
    /**
     * 当前章节
     */
    var currentChapter = 1
    /**
     * 阅读主题
     */
    private var curTheme = -1

    /**
     * Size of mCatalogs after the last non-empty setBooks. It is the seek bar maximum and the
     * upper bound for "next chapter", and it stays zero until a catalog arrives, which the cache
     * button checks.
     */
    private var chapterCount: Int = 0
    /**
     * 章节目录Dialog
     */
    private var mCatalogDialog: CatalogDialog? = null
    /**
     * Bookmark list adapter, created in initMark. updateMark refreshes it only when it exists, so
     * bookmark changes made before the catalog loads are not shown until the next update.
     */
    private var mMarkAdapter: BookMarkAdapter? = null
    /**
     * Banner express ad from the ad SDK, kept in a field so onDestroy can destroy it and release
     * its resources with the screen.
     */
    var ad: TTNativeExpressAd? = null
    /**
     * Eye-shield drawable, created lazily and kept so that eyeshieldOverLay can later remove the
     * same instance from the decor view overlay.
     */
    private var eyeshieldDrawable: Drawable? = null//护眼背景

    /**
     * Read and reset by SpeakEvent type 5: when true, speech stays paused instead of resuming, and
     * the flag is then cleared.
     */
    var isShowVideo: Boolean = false
    /**
     * Latch for readChapter. It only acts while this is false and then sets it true, so every
     * deliberate jump clears it first. The bookmark, settings, speech and cache buttons also treat
     * false as "nothing loaded yet" and refuse to run.
     */
    private var startRead: Boolean = false
    /**
     * When true, the next onResume clears it and reloads the catalog once.
     */
    private var needRefreshWhileNextResume: Boolean = false
    /**
     * Active page widget. initPagerWidget replaces it whenever the catalog or flip style changes,
     * and it is null until the first non-empty catalog has been applied.
     */
    var mPageWidget: BaseReadView? = null
    private var gvAdapter: ThemeAdapter? = null
    /**
     * Kept so initTheme adds the item decoration only once, even though setBooks calls initTheme
     * each time a catalog is applied.
     */
    private var mThemeItemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Battery and time receiver. It is registered once, in the first initPagerWidget. onDestroy
     * unregisters it inside a try, because a screen that never got a catalog never registered it.
     */
    private var receiver: Receiver? = null
    var book: Books.Book? = null
    /**
     * 更多内容弹出框
     */
    private var mReadMoreDialog: ReadMoreDialog? = null

    /**
     * Per-minute reading timer from timerTaskStart; onDestroy cancels it.
     */
    private var timer: Timer? = null
    /**
     * Timestamp of the latest onResume, in milliseconds.
     */
    var readTime: Long = 0

    /**
     * 阅读工具栏是否已隐藏
     */
    var mHideReadBar: Boolean = false

    /**
     * Callbacks from the page widget back into the activity.
     */
    private val mReadListener = object : ReadStateListener {
        override fun onChapterChanged(chapter: Int) {
            // Keeps currentChapter in step when the reader pages across a chapter boundary, so
            // onStop, bookmarks and the next/previous buttons use the chapter actually on screen.
            currentChapter = chapter
        }

        override fun onPageChanged(chapter: Int, page: Int, isNext: Boolean) {
            // Each page turn decides whether to show or hide the upcoming-video banner; see
            // showLoadVideo.
            showLoadVideo(isNext)
        }

        override fun onLoadChapterFailure(chapter: Int) {
            // Clears the latch so the same chapter can be requested again, for example after a
            // refresh.
            startRead = false
        }

        override fun onCenterClick() {
            toggleReadBar()
        }

        override fun onFlip() {
            // Any page flip hides the bars at once, without animation.
            hideReadBarImmediately()
        }

        override fun onLockedTouchDown() {
            SpeakDialog(this@ReadActivity, SpeakDialogHandler(this@ReadActivity)).show()
        }
    }

    /**
     * Called from onCreate before super, from onResume and from onNewIntent. It re-applies the
     * full-screen, hidden-navigation bar setup after other screens or dialogs may have changed it.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this)
                .reset()
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .fullScreen(true)
                .statusBarDarkFont(false)
                .init()
    }

    /**
     * Bottom strip and ad container are sized to one sixth of the screen width; for example, 1080
     * px gives 180 px.
     */
    override fun initDatas() {
        val bottomHeight: Int = ScreenUtils.getScreenWidth() / 6
        findViewById<RelativeLayout>(R.id.rlBottomDes).layoutParams.height = bottomHeight
        findViewById<FrameLayout>(R.id.adContainer).layoutParams.height = bottomHeight

        // Preloads the chapter-bottom feed ad and loads the banner before the catalog, so the ad
        // container can fill while chapters are still being fetched.
        AdManager.preLoadMainisChapterBottomFeed(this)
        loadMainisBannerAd()
        // gif图
        val mGifImg = findViewById<ImageView>(R.id.mGifImg)
        GifLoader.loadGif(mGifImg, R.mipmap.gif_transcoding)
        val loading = findViewById<TextView>(R.id.tvLoading)
        loading.text = if (book!!.source_status == 1) "" else ""
        // Theme from settings is applied to the root and the VIP background before any page widget
        // exists; initAASet repeats this later, once the widget is built.
        curTheme = SettingManager.getInstance().getReadTheme()
        ThemeHelper.setReaderTheme(findViewById<RelativeLayout>(R.id.rlBookReadRoot), curTheme, true)
        ThemeHelper.setReaderTheme(findViewById<ImageView>(R.id.vip_bg), curTheme, true)

        // Catalog failures are swallowed here so the reading timer, the VIP countdown and the
        // recommend requests below still start.
        try {
            loadCatalog()
        } catch (e: Exception) {
        }
        findViewById<TextView>(R.id.tvBottomDes).text = "" + FunUtils.getResourceString(R.string.app_name) + " -"
        timerTaskStart()
        // VIP到期后自动变为普通用户
        val vip_effective_time = AppCache.getUserInfo().vip_effective_time
        // Counts down until the stored VIP expiry. On finish, the user is locally demoted, cached
        // unpurchased VIP chapters are deleted, and then, on the UI thread, the current chapter is
        // checked to see whether it now needs the paywall.
        CountDownTimerUtil().doTimer(DateUtils.downTime(vip_effective_time), object : CountDownTimerUtil.TimerCallBack {
            override fun onFinish() {
                AppCache.setUserVip(0)
                val bookInfo: BookChapterBean = AppCache.getBookChapter(book!!.book_id, currentChapter)
                LogUtils.i("会员到期必然走这个方法")
                clearVipCatalog(bookInfo.pay_type)
                runOnUiThread {
                    // Looks for currentChapter in the comma-separated list of chapters bought on
                    // this device; for example, "3,7,12" with currentChapter 7 sets the flag.
                    val buyChapterMap = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                    val localBuyChapterBean = buyChapterMap["" + book!!.book_id]
                    val chapter_sets = localBuyChapterBean?.chapter_sets
                    var isExistLocalBuyChapter = false
                    if (chapter_sets != null) {
                        for (chapterSet in chapter_sets.split(",")) {
                            if (chapterSet == "" + currentChapter) {
                                isExistLocalBuyChapter = true
                                break
                            }
                        }
                    }
                    // Paywall shows only for an unpaid pay_type 1 chapter past the free count
                    // book_hot_num, for a non-VIP user who has not bought it locally and when the
                    // price is above zero. Otherwise the panel is hidden; nothing changes when
                    // pay_status is not 0.
                    if (bookInfo.pay_status == 0) {
                        if (bookInfo.pay_type == 1 && !UserManager.isVip()
                                && currentChapter > book!!.book_hot_num
                                && !isExistLocalBuyChapter && bookInfo.price > 0) {
                            findViewById<RelativeLayout>(R.id.llVip).visibility = View.VISIBLE
                            showVipContent(book!!, bookInfo)
                            return@runOnUiThread
                        }
                        findViewById<RelativeLayout>(R.id.llVip).visibility = View.GONE
                    }
                }
            }

            override fun onTick(day: Long, hour: Long, minute: Long, second: Long) {
            }
        })
        // Requests recommend lists of type 1 and 2; each response goes to a BookRecommendCallback
        // built with its type.
        getBookRecommendList(1)
        getBookRecommendList(2)
    }

    /**
     * 删除未购买的VIP章节缓存
     */
    fun clearVipCatalog(payType: Int) {
        // Catalog and purchase map are read on the calling thread, and the keep list and file
        // deletion run on a background thread. Kept: every chapter when payType is not 1, chapters
        // with _id up to book_hot_num, and ids in chapter_sets. For example, hot_num 10 with sets
        // "12,15" keeps 1–10, 12 and 15 and deletes the cached files of all the others.
        val catalogs = CacheManager.getInstance().getCatalogs(book!!.book_id)
        val map = AppCache.loadBuyChapters(BuyChapterBean::class.java)
        val buyChapterBean = map["" + book!!.book_id] ?: BuyChapterBean()
        val keepIds = ArrayList<Int>()
        Thread {
            val chapter_sets = buyChapterBean.chapter_sets
            val buyIds: MutableList<String> = if (chapter_sets != null) {
                chapter_sets.split(",") as MutableList<String>
            } else {
                ArrayList()
            }
            for (catalog in catalogs) {
                if (payType != 1) {
                    keepIds.add(catalog._id)
                }
                if (catalog._id <= book!!.book_hot_num) {
                    keepIds.add(catalog._id)
                }
                for (buyId in buyIds) {
                    // Skips empty tokens, such as the last one produced by splitting a list that
                    // ends with a comma.
                    if (buyId != "" && buyId != ",") {
                        val id = Integer.parseInt(buyId)
                        if (id == catalog._id) {
                            keepIds.add(catalog._id)
                        }
                    }
                }
            }
            for (catalog in catalogs) {
                // keepIds can hold an id several times; contains is unaffected, so duplicates do
                // no harm.
                if (!keepIds.contains(catalog._id)) {
                    val file = CacheManager.getInstance().getChapterFile(book!!.book_id, catalog._id)
                    if (file != null && file.isFile) {
                        LogUtils.i(file)
                        file.delete()
                    }
                }
            }
            LogUtils.i(keepIds)
        }.start()
    }

    /**
     * Buys one chapter (chapter_number "1"), sending currentChapter as chapter_id and the asset
     * type from the paywall buttons: 1 for this chapter, 2 for the whole book. buy_chapter_status
     * is "1" when auto-buy is on and "2" otherwise. A success with a result refetches the chapter;
     * a failure code shows the server message.
     */
    private fun buyChapter(buy_asset_type: Int) {
        val autoBuy = if (AppCache.isAutoBuy()) "1" else "2"
        val map = HashMap<String, String>()
        map["book_id"] = (book?.book_id).toString()
        map["chapter_id"] = currentChapter.toString()
        map["chapter_number"] = "1"
        map["asset_type"] = buy_asset_type.toString()
        map["buy_chapter_status"] = autoBuy
        BookApiClient.getInstance().buyChapter(map).subscribe(object : SimpleSubscriber<ChapterBuyResp>() {
            override fun onSuccess(resp: ChapterBuyResp) {
                if (FunUtils.isSuccess(resp.code)) {
                    if (resp.result != null) {
                        refreshChapter()
                        // After a whole-book purchase, book details are reloaded so `book` and the
                        // locally stored purchased-chapter list match the server. The catalog
                        // dialog is then refreshed and the paywall closed.
                        if (buy_asset_type == 2) {
                            BookApiClient.getInstance().getNovelDetail(book?.book_id)
                                    .subscribe(object : SimpleSubscriber<BookResp>() {
                                        override fun onSuccess(resp: BookResp?) {
                                            super.onSuccess(resp)
                                            if (resp != null) {
                                                val result = resp.result
                                                if (result != null) {
                                                    book = result
                                                    val buyMap = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                                                    buyMap["" + result.book_id] = result.user_book_chapter_list
                                                    AppCache.saveBuyChapters(buyMap)
                                                    LogUtils.i(AppCache.loadBuyChapters(BuyChapterBean::class.java))
                                                    mCatalogDialog?.getCatalogView()?.setData(result, currentChapter, mCatalogs)
                                                    findViewById<RelativeLayout>(R.id.llVip).visibility = View.GONE
                                                }
                                            }
                                        }
                                    })
                        }
                    }
                } else {
                    ToastUtils.show(resp.message)
                }
            }
        })
    }

    /**
     * Fills the paywall panel for one chapter and binds both buy buttons. The listeners capture
     * this bookInfo and book, so each call replaces the previous handlers with ones for the
     * chapter now shown.
     */
    private fun showVipContent(book: Books.Book, bookInfo: BookChapterBean) {
        findViewById<TextView>(R.id.tvVipBookName).text = bookInfo.name
        findViewById<TextView>(R.id.tv_need_coin).text = "" + bookInfo.price
        findViewById<TextView>(R.id.tv_surplus_coin).text = "" + AppCache.getCoinBalance()
        findViewById<RadioButton>(R.id.btn_auto_pay).isChecked = AppCache.isAutoBuy()
        // VIP users see the discount block: the struck-through original price, the VIP price and
        // the savings total_price minus discount_total_price, for example 500 − 400 = 100. Others
        // see the "open VIP" entry instead.
        if (UserManager.isVip()) {
            findViewById<RelativeLayout>(R.id.layout_vip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvVipOpen).visibility = View.GONE
            findViewById<TextView>(R.id.tv_need_coin).visibility = View.GONE
            findViewById<TextView>(R.id.tv_old_coin).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_old_coin).text = "" + bookInfo.orig_price + ""
            findViewById<TextView>(R.id.tv_vip_coin).text = "" + bookInfo.price + ""
            findViewById<TextView>(R.id.tv_save_coin).text = "开通会员后本书为您节省" + (book.total_price - book.discount_total_price) + ""
            val sysInitBean = XsApp.getInstance().sysInitBean
            val vip_book_discount = sysInitBean?.sys_conf?.vip_book_discount
            findViewById<TextView>(R.id.tv_vip_discount).text = "" + vip_book_discount + '折'
            findViewById<TextView>(R.id.tv_old_price_all_book).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_old_price_all_book).text = "" + book.total_price + ""
        } else {
            findViewById<RelativeLayout>(R.id.layout_vip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_save_coin).visibility = View.GONE
            findViewById<TextView>(R.id.tvVipOpen).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_need_coin).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_old_price_all_book).visibility = View.GONE
        }
        LogUtils.i("showVipContent", book.toString())
        // Whole-book price is the discounted total for VIP users and the full total otherwise; the
        // whole-book button below compares this value with the coin balance.
        val discount_total_price = if (UserManager.isVip()) book.discount_total_price else book.total_price
        findViewById<TextView>(R.id.tv_pay_all_price).text = discount_total_price.toString() + ""
        findViewById<TextView>(R.id.tv_pay_chapter).setOnClickListener {
            // When the chapter price exceeds the balance, a device-only login (is_device 1) is
            // sent to log in if the app forces login. Otherwise it goes to coin recharge, with a
            // recharge log entry; with enough coins the chapter is bought.
            if (bookInfo.price > AppCache.getCoinBalance()) {
                if (XsApp.getInstance().forceLogin) {
                    val is_device = UserManager.getLoginInfo().is_device
                    if (is_device != null && is_device == 1) {
                        ToastUtils.show("")
                        LoginActivity.start(this)
                        return@setOnClickListener
                    }
                }
                CoinRechargeActivity.launch(this, book.book_id)
                LogUploadUtils.postRechargeLog(3, 2, book_id = book.book_id)
            } else {
                buyChapter(1)
            }
        }
        findViewById<LinearLayout>(R.id.tv_pay_layout).setOnClickListener {
            if (discount_total_price > AppCache.getCoinBalance()) {
                CoinRechargeActivity.launch(this, book.book_id)
                LogUploadUtils.postRechargeLog(3, 2, book_id = book.book_id)
            } else {
                buyChapter(2)
            }
        }
    }

    private fun getGDTBanner() {
    }

    /**
     * Refetches the current chapter's text from the API and reloads it. currentChapter is 1-based,
     * so its catalog entry is mCatalogs[currentChapter - 1], and only entries with chapter_level 2
     * are requested. With isShowToast false, as after a purchase event, the chapter's _id is also
     * recorded locally as bought.
     */
    private fun refreshChapter(isShowToast: Boolean = false) {
        if (mCatalogs.size != 0) {
            if (currentChapter >= 1) {
                if (mCatalogs[currentChapter - 1].chapter_level == 2) {
                    showLoading()
                    val map = HashMap<String, String>()
                    map["book_from_id"] = "" + book!!.book_from_id
                    map["book_id"] = "" + book!!.book_id
                    map["chapter_id"] = "" + mCatalogs[currentChapter - 1]._id
                    BookApiClient.getInstance().getChapter(map)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : SimpleSubscriber<ChapterWrapper>() {
                                override fun onSuccess(wrapper: ChapterWrapper?) {
                                    // Only a code of 200 hides the bar, saves non-empty content to
                                    // the chapter file and records the purchase. The latch is
                                    // cleared and the chapter reread whatever the code.
                                    if (wrapper != null && wrapper.code == 200) {
                                        if (!mHideReadBar) {
                                            hideReadBar()
                                        }
                                        showSystemUi()
                                        if (!TextUtils.isEmpty(wrapper.rows.content)) {
                                            CacheManager.getInstance().saveChapterFile(book!!.book_id, currentChapter, wrapper.rows.content)
                                        }
                                        if (isShowToast) {
                                            ToastUtils.show("")
                                        } else {
                                            val buyMap = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                                            var bean = buyMap["" + book!!.book_id]
                                            if (bean != null) {
                                                // Appends this chapter's id to the stored list; for
                                                // example, "3,7" becomes "3,7,12". A book with no
                                                // record gets a new bean holding just "12", with
                                                // asset_type 1.
                                                bean.chapter_sets = bean.chapter_sets + ("," + mCatalogs[currentChapter - 1]._id)
                                            } else {
                                                bean = BuyChapterBean()
                                                bean.chapter_sets = mCatalogs[currentChapter - 1]._id.toString()
                                                bean.asset_type = 1
                                            }
                                            buyMap["" + book!!.book_id] = bean
                                            AppCache.saveBuyChapters(buyMap)
                                        }
                                        findViewById<View>(R.id.llLoadFail).visibility = View.GONE
                                    }
                                    startRead = false
                                    readChapter(currentChapter)
                                    FunUtils.pageTurn(book!!, currentChapter)
                                }

                                override fun onFailure(reason: String) {
                                    ToastUtils.show("")
                                }

                                // Runs after success or failure, so the loading indicator is
                                // always dismissed.
                                override fun onFinish(success: Boolean, wrapper: ChapterWrapper?, e: Throwable?) {
                                    hideLoading()
                                }
                            })
                } else {
                    ToastUtils.show("")
                }
            }
        }
    }

    /**
     * Shows the "load video" overlay and tells the widget it is showing; the text comes from the
     * first open_status entry with module_id 16. Hiding only removes the overlay and leaves the
     * widget flag as it is; the confirm button clears that flag.
     */
    private fun showAdVideo(isShow: Boolean) {
        if (isShow) {
            mPageWidget?.isLoadVideoShowing = true
            findViewById<RelativeLayout>(R.id.load_video_layout).visibility = View.VISIBLE
            val open_status = XsApp.getInstance().sysInitBean.open_status
            for (bean in open_status ?: ArrayList<OpenStatusBean>()) {
                if (bean.module_id == 16) {
                    findViewById<RelativeLayout>(R.id.load_video_layout)
                            .findViewById<TextView>(R.id.video_hold_text).text = bean.vip_url.replace("", "\n")
                    return
                }
            }
            return
        }
        findViewById<RelativeLayout>(R.id.load_video_layout).visibility = View.GONE
    }

    private fun getBookRecommendList(type: Int = 1) {
        val map = HashMap<String, String>()
        map["type"] = type.toString()
        map["book_id"] = (book?.book_id).toString()
        BookApiClient.getInstance().getBookRecommendList(map).subscribe(BookRecommendCallback(type))
    }

    /**
     * Rest reminder state is stored under one preference key per calendar day, so the reminder
     * shows at most once a day across sessions.
     */
    private fun timerTaskStart() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = Date()
        val key = "readDailyRestDialog" + dateFormat.format(date)
        restartAfterDismiss = SPUtils.getInstance().getBoolean(key, true)

        timer = Timer()
        // 每分钟累计一次阅读时长，满120分钟提示休息
        val hearTimeTask = object : TimerTask() {
            override fun run() {
                if (XsApp.getInstance().isForeground) {
                    timeDelta += 1
                    if (restartAfterDismiss && timeDelta >= 120) {
                        runOnUiThread {
                            if (FunUtils.getAdBean("pos_16") != null) {
                                if ((NetworkUtils.isWifi(this@ReadActivity) || NetworkUtils.isMobileData(this@ReadActivity))) {
                                    SPUtils.getInstance().put(key, false)
                                    DialogUtils.showRestDialog(this@ReadActivity, book!!.book_id)
                                    restartAfterDismiss = false
                                }
                            }
                        }
                    }
                }
            }
        }
        // Period is 1 × 60 × 1000 = 60 000 ms, with no initial delay.
        timer!!.schedule(hearTimeTask, 0, 1 * 60 * 1000)
    }

    /**
     * Applies the eye-shield overlay each time the layout id is requested, then returns the reader
     * layout.
     */
    override fun getLayoutId(): Int {
        eyeshieldOverLay()
        return R.layout.activity_read
    }

    /**
     * Binds clicks and the bulb drag, and creates the catalog dialog. initTocList and setBooks
     * dereference mCatalogDialog with !!, so it must exist before any catalog is applied.
     */
    override fun configViews() {
        FunUtils.OPEN_PUSH_SET = true
        bindClickListeners()
        setLightAnimation()
        mCatalogDialog = CatalogDialog(this)
        findViewById<FrameLayout>(R.id.flReadWidget).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleReadBar()
            }

        })
        findViewById<RelativeLayout>(R.id.llVip).visibility = View.GONE
        // Cache button follows the open_status entry with module_id 4: visible when is_open is 1,
        // hidden otherwise, and unchanged if no such entry exists.
        if (XsApp.getInstance().sysInitBean != null) {
            val tops = XsApp.getInstance().sysInitBean.open_status
            if (tops != null) {
                for (top in tops) {
                    if (top.module_id == 4) {
                        if (top.is_open == 1) {
                            findViewById<LinearLayout>(R.id.tvCacheChapter).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.tvCacheChapter).visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles the bars; it is used by the centre tap on the page, a tap on the widget frame and
     * the menu key.
     */
    @Synchronized
    private fun toggleReadBar() {
        if (!mHideReadBar) {
            hideReadBar()
        } else {
            showTopReadBarImmediately()
        }
    }

    override fun getPageName(): String = ""

    /**
     * Book and start chapter are resolved before super.onCreate, so they are already set for any
     * setup the base class runs. Exceptions here are swallowed and leave the fields as they were.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initStatusBar()
        try {
            book = intent.getSerializableExtra(bookKey) as Books.Book
            if (book == null && savedInstanceState != null) {
                book = savedInstanceState.getSerializable(bookKey) as Books.Book
            }
            // A chapter extra of 0 means none was given, so the saved progress chapter is used.
            // Negative values are kept and resolved against the catalog size in setBooks.
            currentChapter = intent.getIntExtra(fastBookKey, 0)
            if (currentChapter == 0) {
                currentChapter = SettingManager.getInstance().getReadProgress(book!!.book_id)[0]
            }
            XsApp.getInstance().trackEventWithLabel("", book!!.book_name + "-" + book!!.book_id)
        } catch (e: Exception) {
        }
        AppCache.saveLastBook(book)
        // Clears the cache-task flag so the cache button is not blocked by a marker left from an
        // earlier run.
        SPUtils.getInstance().put("cacheTask", false)
        recommendClick = false
        super.onCreate(savedInstanceState)
        // With the pos_20 ad configured, the free-ad button shows skip_ad_time in minutes (1800 s
        // gives 30), and the screen ad layout is parked one screen height above the top.
        if (FunUtils.getAdBean("pos_20") != null) {
            val sys_conf = XsApp.getInstance().sysInitBean.sys_conf
            if (sys_conf != null) {
                val skip_ad_time = sys_conf.skip_ad_time
                findViewById<Button>(R.id.adFreeBtn).text = "" + skip_ad_time / 60 + ""
                findViewById<RelativeLayout>(R.id.rl_screen_ad).y = -ScreenUtils.getScreenHeight().toFloat()
                findViewById<Button>(R.id.adFreeBtn).visibility = View.VISIBLE
                findViewById<Button>(R.id.adFreeBtn).setOnClickListener {
                    freeAdBtnClick()
                    mPageWidget?.hideAd()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        readTime = System.currentTimeMillis()
        // Lets the widget apply any refresh that was deferred while the screen was in the
        // background.
        if (mPageWidget != null) {
            mPageWidget!!.refreshIfPending()
        }
        if (SettingManager.getInstance().isShowFullScreenMenu()) {
            findViewById<ImageView>(R.id.iv_full_screen_menu).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_full_screen_menu).visibility = View.GONE
        }
        // Keep-screen-on is set here and released in onPause, so it only applies while the reader
        // is in front.
        if (AppCache.isScreenAlwaysOn()) {
            ScreenUtils.keepScreenOn(this, true)
        }
        if (AppCache.isLockPortrait()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // Hidden bars are snapped back off screen without animation, in case returning from
        // another screen restored their position.
        if (mHideReadBar) {
            hideReadBarImmediately()
        }
        if (needRefreshWhileNextResume) {
            needRefreshWhileNextResume = false
            loadCatalog()
        }
        setFont()
        initStatusBar()
    }

    /**
     * When the setting is on, a screen-sized drawable is added to the decor view's overlay. When
     * off, the kept instance is removed and dropped, so the next enable creates a fresh one.
     * Errors are swallowed.
     */
    private fun eyeshieldOverLay() {
        try {
            val on: Boolean = AppCache.isEyeShield()
            val window: Window = window
            val decorView: View = window.decorView
            val overlay: ViewOverlay = decorView.overlay
            if (on) {

                if (eyeshieldDrawable == null) {
                    eyeshieldDrawable = ResourcesCompat.getDrawable(resources, R.drawable.fg_eye_model, this.theme)
                    eyeshieldDrawable!!.setBounds(0, 0, ScreenUtils.getScreenWidth(),
                            ScreenUtils.getScreenHeight()
                    )
                }
                overlay.add(eyeshieldDrawable!!)
            } else if (eyeshieldDrawable != null) {
                overlay.remove(eyeshieldDrawable!!)
                eyeshieldDrawable = null
            }
        } catch (e: Exception) {
        }
    }

    private fun freeAdBtnClick() {
        RewardVideoActivity.start(this, "freeAd", book?.book_id ?: 0)
    }

    /**
     * Slides the top bar, bottom bar and brightness bulb from their current translationY back to 0
     * over 300 ms. bringToFront keeps the bars above the page widget. When the animation ends, the
     * download label is re-evaluated and the ad container hidden.
     */
    @Synchronized
    private fun showTopReadBarImmediately() {
        try {
            mHideReadBar = false
            val bottomLayout = findViewById<LinearLayout>(R.id.llBookReadBottom)
            val topLayout = findViewById<LinearLayout>(R.id.llBookReadTop)
            bottomLayout.bringToFront()
            topLayout.bringToFront()
            val animatorTo = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llBookReadTop), "translationY", findViewById<LinearLayout>(R.id.llBookReadTop).translationY, 0f)
            val animatorBo = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llBookReadBottom), "translationY", findViewById<LinearLayout>(R.id.llBookReadBottom).translationY, 0f)
            val animatorLight = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.lightImg), "translationY", findViewById<ImageView>(R.id.lightImg).translationY, 0f)
            val animatorSet = AnimatorSet().setDuration(300L)

            animatorSet.play(animatorTo).with(animatorBo).with(animatorLight)
            animatorSet.addListener(object : EmptyAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    updateDownloadStatus(null)
                    val view = findViewById<FrameLayout>(R.id.adContainer)
                    view.visibility = View.GONE
                }
            })
            animatorSet.start()
            ImmersionBar.showStatusBar(this.window)
        } catch (e: Exception) {
        }
        showSystemUi()
    }

    /**
     * Posts a reset of the top bar's translationY to 0, so it runs after the pending layout pass
     * and without animation.
     */
    @Synchronized
    private fun showTopReadBarImmediatelyHelper() {
        findViewById<LinearLayout>(R.id.llBookReadTop).post {
            try {
                if (null != findViewById<LinearLayout>(R.id.llBookReadTop)) {
                    findViewById<LinearLayout>(R.id.llBookReadTop).translationY = 0f
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Flag is set before animating so toggleReadBar sees the new state at once. The bars always
     * start from 0: the top bar moves to minus its height (for example −150 px for a 150 px bar),
     * the bottom bar to plus its height, and the bulb upward. On end, the profit view and ad
     * container reappear, the reverse of showTopReadBarImmediately.
     */
    @Synchronized
    private fun hideReadBar() {
        try {
            mHideReadBar = true
            if (SettingManager.getInstance().isShowFullScreenMenu()) {
                findViewById<ImageView>(R.id.iv_full_screen_menu).visibility = View.VISIBLE
            }
            gone(findViewById<TextView>(R.id.tvDownloadProgress),
                    findViewById<LinearLayout>(R.id.rlReadAaSet),
                    findViewById<LinearLayout>(R.id.rlReadMark))
            val animatorTo = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llBookReadTop), "translationY", 0f,
                    -findViewById<LinearLayout>(R.id.llBookReadTop).height.toFloat())
            val animatorBo = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llBookReadBottom), "translationY", 0f,
                    findViewById<LinearLayout>(R.id.llBookReadBottom).height.toFloat())
            val animatorLight = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.lightImg), "translationY", 0f,
                    -findViewById<ImageView>(R.id.lightImg).height.toFloat())
            val animatorSet = AnimatorSet().setDuration(300L)
            animatorSet.play(animatorTo).with(animatorBo).with(animatorLight)
            animatorSet.addListener(object : EmptyAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    val readProfit = findViewById<ReadProfitView>(R.id.readProfitView)
                    readProfit.visibility = View.VISIBLE
                    val adLayout = findViewById<FrameLayout>(R.id.adContainer)
                    adLayout.visibility = View.VISIBLE
                }

            })
            animatorSet.start()
            ImmersionBar.hideStatusBar(window)
        } catch (e: Exception) {
        }
        showSystemUi()
    }

    /**
     * Hides the bars without animation. The work is posted to the top bar so it runs after layout;
     * heights measured before then would be 0 and leave the bars on screen.
     */
    @Synchronized
    fun hideReadBarImmediately() {

        mHideReadBar = true
        findViewById<LinearLayout>(R.id.llBookReadTop).post {
            try {
                if (findViewById<LinearLayout>(R.id.llBookReadTop) != null && findViewById<LinearLayout>(R.id.llBookReadBottom) != null && findViewById<ImageView>(R.id.lightImg) != null) {
                    findViewById<LinearLayout>(R.id.llBookReadTop).translationY = -findViewById<LinearLayout>(R.id.llBookReadTop).height.toFloat()
                    findViewById<LinearLayout>(R.id.llBookReadBottom).translationY = findViewById<LinearLayout>(R.id.llBookReadBottom).height.toFloat()
                    findViewById<ImageView>(R.id.lightImg).translationY = -findViewById<ImageView>(R.id.lightImg).height.toFloat()
                }
                ImmersionBar.hideStatusBar(window)
            } catch (e: Exception) {
            }
            gone(
                    findViewById<TextView>(R.id.tvDownloadProgress),
                    findViewById<LinearLayout>(R.id.rlReadAaSet),
                    findViewById<LinearLayout>(R.id.rlReadMark))
        }
    }

    /**
     * Brightness bar range is 0–100. The listener is attached before progress is set, but the
     * programmatic change arrives with fromUser false, which the listener ignores. The theme list
     * is rebuilt on each call, and the custom theme opens a colour picker.
     */
    private fun initTheme() {

        // 亮度调节
        val seekbarLightness: SeekBar = findViewById<SeekBar>(R.id.seekbarLightness)
        seekbarLightness.max = 100
        findViewById<SeekBar>(R.id.seekbarLightness).setOnSeekBarChangeListener(SeekBarChangeListener())
        seekbarLightness.progress = SettingManager.getInstance().getReadBrightness()

        // 阅读主题
        val gvTheme: RecyclerView = findViewById<RecyclerView>(R.id.gvTheme)
        gvTheme.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        if (mThemeItemDecoration == null) {
            mThemeItemDecoration = object : RecyclerView.ItemDecoration() {}
            findViewById<RecyclerView>(R.id.gvTheme).addItemDecoration(mThemeItemDecoration!!)
        }
        gvAdapter = ThemeAdapter(this)
        gvAdapter!!.setThemes(ThemeHelper.getReaderThemes(curTheme))
        gvAdapter!!.setSelectedTheme(curTheme)
        findViewById<RecyclerView>(R.id.gvTheme).adapter = gvAdapter
        gvAdapter!!.setOnThemeClickListener { theme ->
            if (theme == ThemeHelper.customTheme) {
                // 自定义颜色
                gone(findViewById<LinearLayout>(R.id.rlReadAaSet))
                val dialog = yuku.ambilwarna.AmbilWarnaDialog(
                        this@ReadActivity, SettingManager.getInstance().getCustomColor(),
                        object : yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener {
                            // Colour picks are ignored in night mode. Tag 0 saves the colour as
                            // the custom background and re-applies the theme; any other tag saves
                            // it as the font colour and uses it for both text colours of the
                            // widget.
                            override fun onOk(dialog: yuku.ambilwarna.AmbilWarnaDialog, color: Int, tag: Int) {
                                if (!AppCache.isNightMode()) {//非夜间模式
                                    if (tag == 0) {//背景
                                        savaReadTheme(theme)
                                        SettingManager.getInstance().saveCustomBgColor(color)
                                        initAASet()
                                    } else {
                                        LogUtils.i("color", "" + color)
                                        SettingManager.getInstance().saveFontColor(color)
                                        if (mPageWidget != null) {
                                            mPageWidget!!.setTextColor(color, color)
                                        }
                                    }
                                }
                            }

                            // Reset returns to the default theme, a white custom background and
                            // the day colours for both content and chapter title.
                            override fun onReset(dialog: yuku.ambilwarna.AmbilWarnaDialog) {
                                savaReadTheme(SettingManager.defaultTheme)
                                SettingManager.getInstance().saveCustomBgColor(Color.WHITE)
                                initAASet()
                                SettingManager.getInstance().saveFontColor(ContextCompat.getColor(this@ReadActivity, R.color.chapter_content_day))
                                if (mPageWidget != null) {
                                    mPageWidget!!.setTextColor(
                                            ContextCompat.getColor(this@ReadActivity, R.color.chapter_content_day),
                                            ContextCompat.getColor(this@ReadActivity, R.color.chapter_title_day)
                                    )
                                }
                            }

                            override fun onCancel(dialog: yuku.ambilwarna.AmbilWarnaDialog) {}
                        })

                dialog.show()
            } else {
                savaReadTheme(theme)
                initAASet()
            }
        }

        if (AppCache.isEyeShield()) {
            findViewById<TextView>(R.id.tv_eyeshield).setTextColor(Color.parseColor(""))
        } else {
            findViewById<TextView>(R.id.tv_eyeshield).setTextColor(Color.parseColor(""))
        }
    }

    /**
     * Persists the theme and lets an open "read more" dialog restyle itself.
     */
    private fun savaReadTheme(themeId: Int) {
        SettingManager.getInstance().saveReadTheme(themeId)
        if (mReadMoreDialog != null) {
            mReadMoreDialog!!.readThemeChange()
        }
    }

    /**
     * Re-reads the theme from settings and applies it to the root, the VIP background, the adapter
     * selection and the widget. gvAdapter is dereferenced with !!, so initTheme must have run
     * first; setBooks keeps that order. The bulb icon and profit view dimming follow night mode
     * only when a widget exists.
     */
    fun initAASet() {
        curTheme = SettingManager.getInstance().getReadTheme()
        ThemeHelper.setReaderTheme(findViewById<RelativeLayout>(R.id.rlBookReadRoot), curTheme, true)
        ThemeHelper.setReaderTheme(findViewById<ImageView>(R.id.vip_bg), curTheme, true)
        gvAdapter!!.setSelectedTheme(curTheme)
        if (mPageWidget != null) {
            mPageWidget!!.setTheme(curTheme)
            if (AppCache.isNightMode()) {
                findViewById<ImageView>(R.id.lightImg).setImageResource(R.drawable.ic_light_open)
                findViewById<ReadProfitView>(R.id.readProfitView).alpha = 0.5f
            } else {
                findViewById<ImageView>(R.id.lightImg).setImageResource(R.drawable.ic_light_close)
                findViewById<ReadProfitView>(R.id.readProfitView).alpha = 1.0f
            }
        }
    }

    private fun initMark() {
        val lvMark = findViewById<RecyclerView>(R.id.lvMark)
        lvMark.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mMarkAdapter = BookMarkAdapter(this)
        // Clicked bookmark is destructured by position: its second, fourth and fifth components go
        // to setPosition as one int array, and the bars are then hidden.
        mMarkAdapter!!.setOnMarkClickListener { (_, current_chapter, _, chapter, position) ->
            mPageWidget?.setPosition(intArrayOf(current_chapter, chapter, position))
            hideReadBar()
        }
        findViewById<RecyclerView>(R.id.lvMark).adapter = mMarkAdapter
    }

    /**
     * Builds the data model around the current catalog and picks the widget class by flip style
     * 1–5. Any other value leaves the previous widget in place. The old view is removed from the
     * frame before the new one is added, so only one widget is attached at a time.
     */
    private fun initPagerWidget() {
        val model = BookBean(book!!.source_status, book!!.source_id, book!!.book_id, book!!.book_from_id, mCatalogs)
        model.book = book
        model.sourceFrom = sourceFrom
        when (AppCache.getFlipStyle()) {
            2 -> mPageWidget = EmulationReadView(this, model, mReadListener)
            1 -> mPageWidget = PaperReadView(this, model, mReadListener)
            3 -> mPageWidget = FlowReadView(this, model, mReadListener)
            4 -> mPageWidget = VerticalPaperReadView(this, model, mReadListener)
            5 -> mPageWidget = OriginReadView(this, model, mReadListener)
        }
        initAASet()
        findViewById<FrameLayout>(R.id.flReadWidget).removeAllViews()
        findViewById<FrameLayout>(R.id.flReadWidget).addView(mPageWidget)

        // Registered once per activity; later calls reuse the same receiver.
        if (receiver == null) {
            receiver = Receiver()
            val intent = IntentFilter()
            intent.addAction(Intent.ACTION_BATTERY_CHANGED) //监听电池电量改变
            intent.addAction(Intent.ACTION_TIME_TICK) //监听时间改变（每分钟触发一次）
            registerReceiver(receiver, intent)
        }
    }

    /**
     * 章节拖动列表
     */
    private fun initSeek() {
        // A minimum of 1 can only be set from API 26. On older devices the bar starts at 0, which
        // the negative-index branch below handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<SeekBar>(R.id.chapter_seekbar).min = 1
        }
        findViewById<SeekBar>(R.id.chapter_seekbar).max = chapterCount
        findViewById<SeekBar>(R.id.chapter_seekbar).progress = currentChapter
        findViewById<SeekBar>(R.id.chapter_seekbar).setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    // Converts the 1-based progress to a catalog index and shows the chapter name
                    // and a percentage, progress / size × 100; for example, 50 of 200 chapters
                    // shows 25.
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        val chapter = progress - 1
                        if (chapter > mCatalogs.size) {
                            return
                        }
                        if (chapter < 0) {
                            findViewById<SeekBar>(R.id.chapter_seekbar).progress = 1
                            findViewById<TextView>(R.id.tv_chapter_name).text = mCatalogs[progress].chapter_name
                        } else {
                            findViewById<TextView>(R.id.tv_chapter_name).text = mCatalogs[chapter].chapter_name
                        }
                        findViewById<TextView>(R.id.tv_chapter_readed).text = String.format("", progress.toDouble() / mCatalogs.size * 100) +
                                "%"
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        findViewById<TextView>(R.id.tv_chapter_name).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_chapter_readed)
                                .visibility = View.VISIBLE

                    }

                    // Reading starts only when the drag ends, so sliding through chapters does not
                    // load each one.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        startRead = false
                        readChapter(seekBar.progress)
                        findViewById<TextView>(R.id.tv_chapter_name).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_chapter_readed).visibility = View.GONE
                    }
                })
    }

    private fun initTocList() {
        // Chapter clicks need either a network connection or a cached chapter file longer than 10
        // characters. Otherwise a toast is shown and the dialog stays open.
        mCatalogDialog!!.getCatalogView().setData(book!!, currentChapter, mCatalogs)
        mCatalogDialog!!.getCatalogView().setOnChapterClickListener { dialog, position ->
            //获取下本地章节判断是否是缓存
            val hasCache = ChapterFileUtils.getChapterContent(book?.book_id ?: 0, position).length > 10
            //判断网路 || 是否有缓存
            if ((!NetworkUtils.isConnected(this@ReadActivity)) && !hasCache) {
                ToastUtils.show("没有网络，请检查网络连接状态")
                return@setOnChapterClickListener
            }
            dialog.dismiss()
            currentChapter = position
            if (currentChapter > 0) {
                // Saves progress at the start of the chosen chapter, so readChapter, which resumes
                // from the saved position when the chapters match, opens it at its first page.
                SettingManager.getInstance().saveReadProgress(book!!.book_id, currentChapter, 0, 0)
            }
            mCatalogDialog!!.getCatalogView().setCurrentChapter(currentChapter)
            mCatalogDialog!!.setCurrentChapter(currentChapter)
            startRead = false
            LogUtils.i("jdoecurrentChapter", currentChapter, "--book---" + book!!.book_hot_num)
            // Chapters past the free count go through reSou, which closes this screen and opens a
            // new one at that chapter; free chapters are read in place.
            if (currentChapter > book!!.book_hot_num) {
                LogUtils.i("jdoecurrentChapter", currentChapter)
                reSou()
                return@setOnChapterClickListener
            }
            readChapter(currentChapter)
            hideReadBar()
        }
    }

    /**
     * Only the first call after startRead is cleared takes effect. Saved progress holds [chapter,
     * x, y]: if the requested chapter is the saved one, reading resumes at the saved position, and
     * any other chapter starts at (0, 0). For example, saved [5, 3, 120] gives (3, 120) for
     * chapter 5 and (0, 0) for chapter 6.
     */
    @Synchronized
    fun readChapter(chapter: Int) {
        if (!startRead) {
            hideReadBarImmediately()
            startRead = true
            currentChapter = chapter
            val progress = SettingManager.getInstance().getReadProgress(book!!.book_id)
            LogUtils.i("currentChapter" + currentChapter, progress[0])
            var position: IntArray
            if (currentChapter == progress[0]) {
                position = intArrayOf(progress[1], progress[2])
                // Inside the resume branch, a chapter whose pay_status is not 0 and which lies
                // past book_hot_num starts at (0, 0) instead of the saved position.
                if (AppCache.getBookChapter(book!!.book_id, chapter).pay_status == 0) {
                    position = intArrayOf(progress[1], progress[2])
                } else if (chapter > book!!.book_hot_num) {
                    position = intArrayOf(0, 0)
                }
                LogUtils.i("position0--" + position[0])
                LogUtils.i("position1--" + position[1])
            } else {
                position = intArrayOf(0, 0)
            }
            LogUtils.i("position2--" + position[0])
            if (mPageWidget != null) {
                mPageWidget!!.seekPosition(currentChapter, position)
            }
        }
    }

    /**
     * Replaces the catalog and, for a non-empty list, rebuilds everything that depends on it, then
     * reads the current chapter. An empty or null list only clears mCatalogs and recolours the
     * flip labels.
     */
    fun setBooks(newChapters: List<BookCatalogs.BookCatalog>?) {
        mCatalogs.clear()
        if (newChapters != null && !newChapters.isEmpty()) {
            mCatalogs.addAll(newChapters)
            // 按章节id定位到指定章节
            if (pendingChapterId != 0) {
                for (i in 0 until newChapters.size) {
                    if (pendingChapterId == newChapters[i]._id) {
                        currentChapter = i + 1
                        break
                    }
                }
                pendingChapterId = 0
            }
            // 负数表示从最后一章倒数
            if (currentChapter == -1 || currentChapter == -2 || currentChapter == -3) {
                // Values −1 to −3 count back from the end; with 100 chapters, −1 gives 100 and −3
                // gives 98.
                currentChapter += mCatalogs.size + 1
            }
            chapterCount = mCatalogs.size
            startRead = false
            // Order matters: initTheme creates gvAdapter, which initPagerWidget relies on through
            // initAASet, and the widget must exist before readChapter.
            initTocList()
            initTheme()
            initMark()
            initPagerWidget()
            // A chapter past the end is clamped to the last one, the bars are shown and the table
            // of contents is opened by a posted click, so it runs after the current layout.
            if (currentChapter > chapterCount) {
                showTopReadBarImmediately()
                currentChapter = chapterCount
                mCatalogDialog!!.getCatalogView().setCurrentChapter(currentChapter)
                mCatalogDialog!!.setCurrentChapter(currentChapter)
                findViewById<LinearLayout>(R.id.llBookReadToc).post {
                    findViewById<LinearLayout>(R.id.llBookReadToc).performClick()
                }
            }
            initSeek()
            readChapter(currentChapter)
            updateDownloadStatus(null)
            if (currentChapter > 0 && currentChapter <= mCatalogs.size) {
                AppCache.setLastChapterName(book!!.book_id, mCatalogs[currentChapter - 1].chapter_name)
            }
        }
        setFlipTxtColor(AppCache.getFlipStyle())
    }

    /**
     * Cached chapters are shown first for an immediate display. The book's embedded chapter_list
     * JSON is then parsed on an IO thread and applied on the main thread only if its size differs
     * from the cache, in which case it is also saved. A null parse or an empty chapter_list falls
     * back to the API.
     */
    private fun loadCatalog() {
        val mChapterList = CacheManager.getInstance().getCatalogs(book!!.book_id)
        if (mChapterList.size != 0) {
            setBooks(mChapterList)
        }
        val chapterList = book!!.chapter_list
        LogUtils.i("chapterList=" + chapterList)
        if (!TextUtils.isEmpty(chapterList)) {
            Observable.just(chapterList)
                    .map { json ->
                        Gson().fromJson<List<BookCatalogs.BookCatalog>>(json,
                                object : TypeToken<List<BookCatalogs.BookCatalog>>() {}.type)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Action1<List<BookCatalogs.BookCatalog>?> {

                        override fun call(t: List<BookCatalogs.BookCatalog>?) {
                            if (t != null) {
                                if (mChapterList.size != t.size) {
                                    setBooks(t)
                                    CacheManager.getInstance().saveChapterList(book!!.book_id, t)
                                }
                            } else {
                                getChaptersById()
                            }
                        }
                    })
        } else {
            getChaptersById()
        }
    }

    /**
     * Applies the server catalog only when it is non-empty and its size differs from mCatalogs.
     * For example, 120 cached chapters and 125 from the server rebuild the reader and save the
     * list.
     */
    private fun getChaptersById() {
        BookApiClient.getInstance()
                .getBookCatalogs(book!!.book_id)
                .subscribe(object : SimpleSubscriber<BookCatalogs>() {

                    override fun onSuccess(bookCatalogs: BookCatalogs) {
                        val newChapters = bookCatalogs.result
                        if (newChapters != null && !newChapters.isEmpty() && mCatalogs.size != newChapters.size) {
                            setBooks(newChapters)
                            CacheManager.getInstance().saveChapterList(book!!.book_id, newChapters)
                        }
                    }
                })
    }

    /**
     * Typeface loading reports back through a callback, which sets both the font and the name
     * label on the font button.
     */
    private fun setFont() {
        val font = FontManager.getCurrentFont()
        FontManager.loadTypeface(font) { typeface ->
            findViewById<TextView>(R.id.tvFontSet).typeface = typeface
            findViewById<TextView>(R.id.tvFontSet).text = FontManager.getFontName(font) + ">"
        }
    }

    /**
     * 拖动灯泡切换日夜间模式
     */
    private fun setLightAnimation() {
        // The brightness bulb is dragged vertically at 1/2.5 of the finger movement, so 50 px of
        // finger travel moves it 20 px. On release near the top (top below 10) night mode toggles
        // at once. Otherwise a 1-second bounce pulls the bulb up by its top plus 200 dp, then it
        // is laid out at top 0 and night mode toggles. Returning true consumes every touch on the
        // bulb.
        var lastY = 0f
        findViewById<ImageView>(R.id.lightImg).setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> lastY = motionEvent.rawY
                MotionEvent.ACTION_UP -> {
                    if (view.top < 10) {
                        gone(findViewById<LinearLayout>(R.id.rlReadAaSet), findViewById<LinearLayout>(R.id.rlReadMark))
                        val night = !AppCache.isNightMode()
                        if (night) {
                            logEvent("", "")
                        } else {
                            logEvent("", "")
                        }
                        XsApp.setNightMode(night)
                    } else {
                        val animation = TranslateAnimation(0f, 0f, 0f,
                                (-view.top - ScreenUtils.dpToPx(200f)).toFloat())
                        animation.interpolator = BounceInterpolator()
                        animation.duration = 1000L
                        view.startAnimation(animation)
                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationEnd(animation: Animation) {
                                view.clearAnimation()
                                view.layout(view.left, 0, view.right, view.height)
                                gone(findViewById<LinearLayout>(R.id.rlReadAaSet), findViewById<LinearLayout>(R.id.rlReadMark))
                                val night = !AppCache.isNightMode()
                                if (night) {
                                    logEvent("", "")
                                } else {
                                    logEvent("", "")
                                }
                                XsApp.setNightMode(night)
                            }

                            override fun onAnimationRepeat(animation: Animation) {}

                            override fun onAnimationStart(animation: Animation) {}
                        })
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val rawY = motionEvent.rawY
                    val dy = (rawY - lastY) / 2.5
                    view.layout(view.left, (view.top + dy).toInt(), view.right, (view.bottom + dy).toInt())
                    lastY = rawY
                }
            }
            true
        }
    }

    /**
     * Every listed view is routed to onClick, which dispatches on the view id.
     */
    private fun bindClickListeners() {
        findViewById<View>(R.id.readProfitView).setOnClickListener(this)
        findViewById<View>(R.id.tvRefresh).setOnClickListener(this)
        findViewById<View>(R.id.tvResearch).setOnClickListener(this)
        findViewById<View>(R.id.ivBack).setOnClickListener(this)
        findViewById<View>(R.id.tvCacheChapter).setOnClickListener(this)
        findViewById<View>(R.id.iv_more_menu).setOnClickListener(this)
        findViewById<View>(R.id.tvBookSpeakRead).setOnClickListener(this)
        findViewById<View>(R.id.tvBookReadSettings).setOnClickListener(this)
        findViewById<View>(R.id.tvBookMark).setOnClickListener(this)
        findViewById<View>(R.id.llBookReadToc).setOnClickListener(this)
        findViewById<View>(R.id.ivBrightnessMinus).setOnClickListener(this)
        findViewById<View>(R.id.ivBrightnessPlus).setOnClickListener(this)
        findViewById<View>(R.id.tvFontsizeMinus).setOnClickListener(this)
        findViewById<View>(R.id.tvFontsizePlus).setOnClickListener(this)
        findViewById<View>(R.id.tvHightsizeMinus).setOnClickListener(this)
        findViewById<View>(R.id.tvHightsizePlus).setOnClickListener(this)
        findViewById<View>(R.id.tvClear).setOnClickListener(this)
        findViewById<View>(R.id.tv_more_settings).setOnClickListener(this)
        findViewById<View>(R.id.tvChapterError).setOnClickListener(this)
        findViewById<View>(R.id.tvRefreshForce).setOnClickListener(this)
        findViewById<View>(R.id.tv_eyeshield).setOnClickListener(this)
        findViewById<View>(R.id.tvAddMark).setOnClickListener(this)
        findViewById<View>(R.id.iv_full_screen_menu).setOnClickListener(this)
        findViewById<View>(R.id.tvFontSet).setOnClickListener(this)
        findViewById<View>(R.id.tvPage).setOnClickListener(this)
        findViewById<View>(R.id.tvEmulation).setOnClickListener(this)
        findViewById<View>(R.id.tvScroll).setOnClickListener(this)
        findViewById<View>(R.id.tvUpDown).setOnClickListener(this)
        findViewById<View>(R.id.tvNoAnim).setOnClickListener(this)
        findViewById<View>(R.id.tv_upchapter).setOnClickListener(this)
        findViewById<View>(R.id.down_upchapter).setOnClickListener(this)
        findViewById<View>(R.id.tvVipOpen).setOnClickListener(this)
        findViewById<View>(R.id.layout_auto_pay).setOnClickListener(this)
        findViewById<View>(R.id.load_video_layout).setOnClickListener(this)
        findViewById<View>(R.id.load_video_close).setOnClickListener(this)
        findViewById<View>(R.id.load_video_sure).setOnClickListener(this)
        findViewById<View>(R.id.tvNoAd).setOnClickListener(this)
    }

    /**
     * Starts a new reader for the same book at the current chapter, using the new-task flag.
     */
    private fun reopenRead() {
        LogUtils.i("走了这里了吗？", currentChapter)
        startActivity(Intent(this, ReadActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(bookKey, book)
                .putExtra(fastBookKey, currentChapter))
    }

    private fun updateMark() {
        val list = BookMarkManager.getBookMarks(book!!.book_id)
        if (mMarkAdapter != null) {
            mMarkAdapter!!.setData(list)
        }
    }

    /**
     * Chapter id comes from the cached catalog, and only a chapter within 1..size is reported. The
     * feedback dialog receives the book, chapter and source along with the chapter name.
     */
    private fun chapterError() {
        val list = CacheManager.getInstance().getCatalogs(book!!.book_id)
        if (currentChapter >= 1 && currentChapter <= list.size) {
            val source_id = book!!.source_id
            val chapterId = list[currentChapter - 1]._id
            val map = HashMap<String, String>()
            map["source_id"] = "" + source_id.toString()
            map["novels_id"] = book!!.book_id.toString() + ""
            map["chapters_id"] = "" + chapterId.toString()
            map["book_is_action"] = "2"
            map["from_source"] = "" + sourceFrom
            if (mCatalogs.size > 0) {
                map["book_volume"] = mCatalogs[currentChapter - 1].chapter_name
            }
            DialogUtils.showBookFeedbackDialog(this, map)
        }
    }

    /**
     * Sends the auto-buy preference to the server, "1" for on and "2" for off; the response is not
     * used.
     */
    private fun setAutoBuy() {
        val autoBuy = if (AppCache.isAutoBuy()) "1" else "2"
        BookApiClient.getInstance()
                .setAutoBuy(autoBuy)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<Any?>() {})
    }

    /**
     * Bars are hidden first, and the widget swap waits 400 ms, past the 300 ms hide animation, so
     * the old widget is not removed mid-animation. The new widget then rereads the current chapter
     * at its saved position.
     */
    private fun setFlipMode(mode: Int) {
        hideReadBar()
        findViewById<TextView>(R.id.tvPage).postDelayed({
            AppCache.setFlipStyle(mode)
            setFlipTxtColor(mode)
            initPagerWidget()
            startRead = false
            readChapter(currentChapter)
        }, 400L)
    }

    /**
     * All five labels are reset before the active mode is highlighted; any mode other than 1–4
     * highlights the no-animation label.
     */
    private fun setFlipTxtColor(mode: Int) {
        findViewById<TextView>(R.id.tvPage).setTextColor(Color.parseColor(""))
        findViewById<TextView>(R.id.tvEmulation).setTextColor(Color.parseColor(""))
        findViewById<TextView>(R.id.tvScroll).setTextColor(Color.parseColor(""))
        findViewById<TextView>(R.id.tvUpDown).setTextColor(Color.parseColor(""))
        findViewById<TextView>(R.id.tvNoAnim).setTextColor(Color.parseColor(""))
        if (mode == 1) {
            findViewById<TextView>(R.id.tvPage).setTextColor(Color.parseColor(""))
        } else if (mode == 2) {
            findViewById<TextView>(R.id.tvEmulation).setTextColor(Color.parseColor(""))
        } else if (mode == 3) {
            findViewById<TextView>(R.id.tvScroll).setTextColor(Color.parseColor(""))
        } else if (mode == 4) {
            findViewById<TextView>(R.id.tvUpDown).setTextColor(Color.parseColor(""))
        } else {
            findViewById<TextView>(R.id.tvNoAnim).setTextColor(Color.parseColor(""))
        }
    }

    /**
     * Next-page turns onto the second-to-last page of the current chapter bring in the
     * upcoming-video banner when the notice is enabled; for example, position 8 of 10 pages, since
     * 8 + 2 = 10. Any other turn slides it out. Turning back onto a page at position 0 also logs
     * when ads are on. Errors are swallowed.
     */
    private fun showLoadVideo(isNext: Boolean) {
        try {
            val page = mPageWidget?.pageLoader?.getCurPage()
            // 翻到本章倒数第二页时提示即将播放视频
            if (page != null && page.getChapterPos() == currentChapter && page.getPosition() + 2 == page.getPageCount() && isNext) {
                if (FunUtils.isShowAdNoticeDialog) {
                    findViewById<LinearLayout>(R.id.llWillLoadVideo).visibility = View.VISIBLE
                    showLoadVideoAnimator(true)
                }
                if (mPageWidget?.pageLoader?.isAdEnable() == true) {
                    LogUploadUtils.getBookOpenLog(3, "", "", (mPageWidget?.pageLoader?.getBook()?.book_id).toString())
                }
            } else {
                showLoadVideoAnimator(false)
            }
            if (page != null && page.getPosition() == 0 && !isNext) {
                if (mPageWidget?.pageLoader?.isAdEnable() == true) {
                    LogUploadUtils.getBookOpenLog(3, "", "", (mPageWidget?.pageLoader?.getBook()?.book_id).toString())
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Slides the banner in to translationX 0 over 300 ms and schedules its own slide-out 3 seconds
     * later. The slide-out moves it right by its own width.
     */
    private fun showLoadVideoAnimator(isShow: Boolean) {
        if (isShow) {
            willLoadVideoShown = true
            val layout = findViewById<LinearLayout>(R.id.llWillLoadVideo)
            val animator = ObjectAnimator.ofFloat(layout, "translationX", layout.translationX, 0f)
            val animatorSet = AnimatorSet().setDuration(300L)
            animatorSet.play(animator)
            animatorSet.start()
            Handler().postDelayed({ showLoadVideoAnimator(false) }, 3000L)
        } else {
            if (willLoadVideoShown) {
                val layout = findViewById<LinearLayout>(R.id.llWillLoadVideo)
                val animator = ObjectAnimator.ofFloat(layout, "translationX", 0f, layout.width.toFloat())
                val animatorSet = AnimatorSet().setDuration(300L)
                animatorSet.play(animator)
                animatorSet.start()
            }
            willLoadVideoShown = false
        }
    }

    /**
     * A finished download reloads the catalog to pick up new chapters. The progress label then
     * stays hidden while the bars are hidden. A message for this book shows its text, and a
     * finished one disappears after 1.5 s; with no message, the label shows only while the
     * download service is working on this book.
     */
    private fun updateDownloadStatus(msg: DownloadMessage?) {
        if (msg != null && msg.isFinished) {
            loadCatalog()
        }
        if (mHideReadBar) {
            gone(findViewById<TextView>(R.id.tvDownloadProgress))
            return
        }
        if (msg != null) {
            if (book!!.book_id == msg.bookId) {
                visible(findViewById<TextView>(R.id.tvDownloadProgress))
                findViewById<TextView>(R.id.tvDownloadProgress).text = msg.message
                if (msg.isFinished) {
                    findViewById<TextView>(R.id.tvDownloadProgress).postDelayed({
                        gone(findViewById<TextView>(R.id.tvDownloadProgress))
                    }, 1500L)
                }
            }
        } else {
            if (DownloadBookService.isDownloading(book!!.book_id)) {
                findViewById<TextView>(R.id.tvDownloadProgress).text = ""
                visible(findViewById<TextView>(R.id.tvDownloadProgress))
            } else {
                gone(findViewById<TextView>(R.id.tvDownloadProgress))
            }
        }
    }

    /**
     * Loads the bottom banner only when the pos_11 ad is configured, the user is not VIP and the
     * book's pay_type is 0. Without pos_11, or with more than 10 seconds of ad-free time left, the
     * ad container is emptied.
     */
    private fun loadMainisBannerAd() {
        val adBean = FunUtils.getAdBean("pos_11")
        val timel = t0.c().e(UserManager.getUserId() + "freeTimeEnd")
        // Seconds from now until the stored end of the user's ad-free time; an end 5 minutes ahead
        // gives 300, which removes the banner, and a past time gives a negative number.
        val sec = (timel - System.currentTimeMillis()) / 1000
        if (adBean != null && sec <= 10) {
            if (UserManager.isVip()) {
                return
            }

            if (book!!.pay_type == 0) {
                if (adBean.sdk_id == 1) {
                    getGDTBanner()
                } else if (adBean.sdk_id == 4) {
                    val adManager = TTAdSdk.getAdManager().createAdNative(this)
                    val builder = AdSlot.Builder()
                            .setCodeId(FunUtils.channelMainisCodeAd("pos_11"))
                            .setSupportDeepLink(true)
                    if (FunUtils.isNativeExpress("pos_11")) {
                        // Express banner size is the screen width in dp by a quarter of the width
                        // minus 70 px, converted to dp; for example, 1080 px gives 270 − 70 = 200
                        // px.
                        adManager.loadBannerExpressAd(
                                builder.setExpressViewAcceptedSize(ScreenUtils.pxToDp(com.blankj.utilcode.util.ScreenUtils.getScreenWidth().toFloat()), ScreenUtils.pxToDp((com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 4f - 70f)))
                                        .build(),
                                object : TTAdNative.NativeExpressAdListener {
                                    override fun onError(code: Int, message: String?) {
                                        LogUtils.i("")
                                        LogUtils.i(message)
                                        LogUploadUtils.postAdInfoLog(1, 10, 1, 2, book?.book_id!!, ad_amount = 0)
                                    }

                                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>) {
                                        LogUtils.i("")
                                        LogUploadUtils.postAdInfoLog(1, 11, 1, 2, book!!.book_id, 1, 1)
                                        ad = ads[0]
                                        // Rotation interval is weight seconds clamped to 30–120;
                                        // 20 gives 30, 200 gives 120 and 60 stays 60. It is then
                                        // converted to milliseconds.
                                        var weight = adBean.weight
                                        weight = if (weight < 30) 30 else adBean.weight
                                        weight = if (weight > 120) 120 else weight

                                        ad?.setSlideIntervalTime(weight * 1000)
                                        ad?.let {
                                            AdManager.bindAdListener(it, this@ReadActivity,
                                                    book!!, findViewById<FrameLayout>(R.id.adContainer), 2
                                            )
                                        }
                                    }
                                })
                    } else {
                        adManager.loadBannerExpressAd(
                                builder.setImageAcceptedSize(640, 100).build(),
                                object : TTAdNative.NativeExpressAdListener {
                                    override fun onError(code: Int, message: String?) {
                                        LogUtils.i("loadBannerExpressAd onError " + message)
                                    }

                                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                                        // Non-express path uses a fixed 640×100 image size and a
                                        // 30-second rotation. Each successful render replaces
                                        // whatever the ad container held.
                                        val bannerAd = ads!![0]
                                        bannerAd.setSlideIntervalTime(30 * 1000)
                                        bannerAd.render()
                                        bannerAd.setExpressInteractionListener(object :
                                                TTNativeExpressAd.ExpressAdInteractionListener {
                                            override fun onAdShow(view: View?, adType: Int) {
                                                LogUtils.i("loadBannerExpressAd onAdShow")
                                            }

                                            override fun onAdClicked(view: View?, adType: Int) {
                                                LogUtils.i("loadBannerExpressAd onAdClicked")
                                            }

                                            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                                                LogUtils.i("loadBannerExpressAd onRenderSuccess")
                                                findViewById<FrameLayout>(R.id.adContainer).removeAllViews()

                                                findViewById<FrameLayout>(R.id.adContainer).addView(view)
                                            }

                                            override fun onRenderFail(view: View?, message: String?, code: Int) {
                                                LogUtils.i("loadBannerExpressAd onRenderFail " + message)
                                            }
                                        })
                                    }
                                })
                    }

                }

            }
        } else {
            findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
        }
    }

    /**
     * Brightness bar changes are applied and saved only when they come from the user and automatic
     * brightness is off.
     */
    private inner class SeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (seekBar.id == findViewById<SeekBar>(R.id.seekbarLightness).id) {
                if (fromUser && !SettingManager.getInstance().isAutoBrightness()) {
                    ScreenUtils.setScreenBrightness(progress, this@ReadActivity)
                    SettingManager.getInstance().saveReadBrightness(progress)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    override fun onPause() {
        super.onPause()
        // Releases the keep-screen-on flag that onResume may have set.
        ScreenUtils.keepScreenOn(this, false)
    }

    override fun onStop() {
        super.onStop()
        // Reading time is uploaded with the widget's page position, or 0 if no widget exists.
        FunUtils.uploadReadTime(book!!, currentChapter, sourceFrom, mPageWidget?.pageLoader?.getPagePos() ?: 0)
        // Shelf progress is saved only for books on the shelf. The last argument is true only for
        // a recommended shelf book of shelf type 2 whose last_chapter is 0.
        if (XsApp.getInstance().books.contains(book)) {
            ReadProgressManager.saveShelfProgress(book!!.book_id, currentChapter,
                    book!!.is_recommend == 1 && book!!.last_chapter == 0 && book!!.book_shelf_type == 2)
        }
        if (mCatalogs.size > 0) {
            HistoryManager.saveReadHistory(book!!.book_id, currentChapter, mCatalogs[currentChapter - 1].chapter_name)
        }
    }

    /**
     * Cancels the timer, resets the widget, releases reader helpers, unregisters the receiver and
     * destroys the banner ad.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }
        if (mPageWidget != null) {
            mPageWidget!!.reInitView()
        }
        ReadHelper.release()
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            LogUtils.i("Receiver not registered")
        }
        ReadHelper.clear()
        ad?.destroy()
    }

    /**
     * Saves the book so a recreated activity can restore it when the intent lacks it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (book != null) {
            outState.putSerializable(bookKey, book)
        }
    }

    /**
     * A different book (by equals) recreates the activity so everything is rebuilt. For the same
     * book the chapter extra is resolved: 0 means saved progress, and a negative value counts from
     * the end, so 100 chapters with −2 gives 99. The latch is then cleared and the chapter read.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initStatusBar()
        setIntent(intent)
        val newBook = getIntent().getSerializableExtra(bookKey) as Books.Book
        if (newBook != book) {
            recreate()
            return
        }
        val chapter = getIntent().getIntExtra(fastBookKey, 0)
        currentChapter = chapter
        if (chapter == 0) {
            currentChapter = SettingManager.getInstance().getReadProgress(newBook.book_id)[0]
        } else if (chapter < 0) {
            currentChapter = mCatalogs.size + currentChapter + 1
        }
        startRead = false
        readChapter(currentChapter)
        hideReadBar()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back closes, in order, the catalog dialog, the settings panel and the visible bars, each
        // consuming the key; with the bars hidden it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCatalogDialog != null && mCatalogDialog!!.isShowing) {
                mCatalogDialog!!.dismiss()
                return true
            }
            if (isVisible(findViewById<LinearLayout>(R.id.rlReadAaSet))) {
                gone(findViewById<LinearLayout>(R.id.rlReadAaSet))
                return true
            }
            if (!mHideReadBar) {
                hideReadBar()
                return true
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleReadBar()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (SettingManager.getInstance().isVolumeFlipEnable()) {
                return true
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (SettingManager.getInstance().isVolumeFlipEnable()) {
                return true
            }
        }
        // Any key not consumed above closes the load-video overlay first.
        if (findViewById<RelativeLayout>(R.id.load_video_layout).visibility == View.VISIBLE) {
            showAdVideo(false)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Volume down turns forward and volume up turns back. Scroll mode (style 3) refuses with a
     * toast, and page turns are blocked while speech is playing; the key is consumed in every
     * case.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (SettingManager.getInstance().isVolumeFlipEnable()) {
                if (AppCache.getFlipStyle() == 3) {
                    ToastUtils.show("滚动模式不支持音量翻页")
                } else {
                    if (mPageWidget != null && mPageWidget!!.isSpeaking()) {
                        ToastUtils.show("语音阅读中，不能翻页")
                        return true
                    }
                    mPageWidget?.nextPage()
                }
                return true
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (SettingManager.getInstance().isVolumeFlipEnable()) {
                if (AppCache.getFlipStyle() == 3) {
                    ToastUtils.show("滚动模式不支持音量翻页")
                } else {
                    if (mPageWidget != null && mPageWidget!!.isSpeaking()) {
                        ToastUtils.show("语音阅读中，不能翻页")
                        return true
                    }
                    mPageWidget?.prePage()
                }
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Skips its own handling when the exit dialog is enabled or the bookshelf guide flag is set.
     * Otherwise, with the bars hidden, it shows them and simulates a tap on the back icon after
     * 400 ms, which calls finish.
     */
    override fun onBackPressed() {
        if (UserManager.isShowExitDialog()) {
            super.onBackPressed()
            return
        }
        if (SPUtils.getInstance().getBoolean("guideJoinShuJia")) {
            super.onBackPressed()
            return
        }
        if (mHideReadBar) {
            showTopReadBarImmediately()
            findViewById<ImageView>(R.id.ivBack).postDelayed({
                onClick(findViewById<ImageView>(R.id.ivBack))
            }, 400L)
        }
    }

    /**
     * With the exit dialog enabled, finishing shows the closing dialog with the minutes read and
     * the profit view's earned points. Otherwise closeRead ends the activity directly with the
     * "stay" transition.
     */
    override fun finish() {
        if (UserManager.isShowExitDialog()) {
            DialogUtils.showClosseReadDialog(this, book!!, sourceFrom, timeDelta,
                    findViewById<ReadProfitView>(R.id.readProfitView).deltaIntegral)
        } else {
            closeRead(null)
        }
    }

    /**
     * Chooses decor-view flags by SDK level: one value for levels above Honeycomb and below
     * KitKat, and another, together with translucent navigation, from KitKat on.
     */
    fun showSystemUi() {
        val sdk = Build.VERSION.SDK_INT
        if (sdk > Build.VERSION_CODES.HONEYCOMB && sdk < Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            decorView.systemUiVisibility = 8
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            decorView.systemUiVisibility = 3842
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /**
     * Closes this screen and reopens the reader through start. start saves progress at the start
     * of currentChapter, so the new screen opens on that chapter's first page.
     */
    fun reSou() {
        closeRead(null)
        start(this, book, currentChapter, "")
    }

    /**
     * Refreshes the coin balance label and stores the server's VIP expiry, with null stored as 0.
     */
    fun setVipData() {
        BookApiClient.getInstance().mineInfo.subscribe(object : SimpleSubscriber<MineResp>() {
            override fun onSuccess(mine: MineResp) {
                if (FunUtils.isSuccess(mine.code)) {
                    val result = mine.result
                    if (result != null) {
                        AppCache.setUserBookBalance(result.book_balance)
                        findViewById<TextView>(R.id.tv_surplus_coin).text = "" + result.book_balance
                        val info = UserManager.getUserInfo()
                        val vip_effective_time = result.vip_effective_time
                        info.vip_effective_time = vip_effective_time ?: 0L
                        AppCache.saveUserInfo(info)
                    }
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.down_upchapter -> {
                // At or past the last chapter, a toast is shown and a single reused "read more"
                // dialog opens. Otherwise the latch is cleared and the next chapter read; the ad
                // container is shown either way.
                if (currentChapter >= chapterCount) {
                    ToastUtils.show("没有下一章了")
                    if (mReadMoreDialog == null) {
                        mReadMoreDialog = ReadMoreDialog(this, book!!.book_id, book!!.category_id)
                    }
                    if (!mReadMoreDialog!!.isShowing) {
                        mReadMoreDialog!!.show()
                    }
                } else {
                    startRead = false
                    readChapter(currentChapter + 1)
                }
                findViewById<FrameLayout>(R.id.adContainer).visibility = View.VISIBLE
            }
            R.id.ivBack -> {
                finish()
                XsApp.getInstance().trackEventWithLabel("", "")
            }
            R.id.ivBrightnessMinus -> {
                val brightness = SettingManager.getInstance().getReadBrightness()
                // Steps brightness by 2 only above 2 and with automatic brightness off, so 3
                // becomes 1. The plus button below works up to 98 → 100.
                if (brightness > 2 && !SettingManager.getInstance().isAutoBrightness()) {
                    val value = brightness - 2
                    findViewById<SeekBar>(R.id.seekbarLightness).progress = value
                    ScreenUtils.setScreenBrightness(value, this)
                    SettingManager.getInstance().saveReadBrightness(value)
                }
            }
            R.id.ivBrightnessPlus -> {
                val brightness = SettingManager.getInstance().getReadBrightness()
                if (brightness < 99 && !SettingManager.getInstance().isAutoBrightness()) {
                    val value = brightness + 2
                    findViewById<SeekBar>(R.id.seekbarLightness).progress = value
                    ScreenUtils.setScreenBrightness(value, this)
                    SettingManager.getInstance().saveReadBrightness(value)
                }
            }
            R.id.iv_full_screen_menu -> {
                showTopReadBarImmediately()
                findViewById<ImageView>(R.id.iv_full_screen_menu).visibility = View.GONE
            }
            R.id.iv_more_menu -> {
                ReadMenuPopup(this, v).setOnMenuClickListener(object : ReadMenuPopup.OnMenuClickListener {
                    override fun onAutoBuyClick() {
                        // Posted so the radio button and server sync read the auto-buy value after
                        // the popup has changed it.
                        Handler().post {
                            findViewById<RadioButton>(R.id.btn_auto_pay).isChecked = AppCache.isAutoBuy()
                            setAutoBuy()
                        }
                    }

                    override fun onBookDetailClick() {
                        BookDetailActivity.start(this@ReadActivity, book!!.book_id, sourceFrom)
                    }

                    override fun onReportClick() {
                        val list = CacheManager.getInstance().getCatalogs(book!!.book_id)
                        if (currentChapter >= 1 && currentChapter <= list.size) {
                            val chapterId = list[currentChapter - 1]._id
                            DialogUtils.showFeedbackDialog(this@ReadActivity, book!!.book_id, chapterId)
                            logEvent("", "")
                        }
                    }
                }).show()
                logEvent("", "")
            }
            R.id.layout_auto_pay -> {
                AppCache.setAutoBuy(!AppCache.isAutoBuy())
                findViewById<RadioButton>(R.id.btn_auto_pay).isChecked = AppCache.isAutoBuy()
                setAutoBuy()
            }
            R.id.llBookReadToc -> {
                if (!TextUtils.isEmpty(book!!.book_name)) {
                    mCatalogDialog!!.showCatalog(book!!.book_name)
                }
                logEvent("", "")
            }
            R.id.load_video_close -> showAdVideo(false)
            // Turns off the upcoming-video notice through the shared FunUtils flag, clears the
            // widget's overlay flag and starts the reward video.
            R.id.load_video_sure -> {
                FunUtils.isShowAdNoticeDialog = false
                mPageWidget?.isLoadVideoShowing = false
                showAdVideo(false)
                ToastUtils.show(XsApp.getInstance().sysInitBean.sys_conf?.put_video_msg)
                RewardVideoActivity.start(this, "chapterShow", book!!.book_id)
            }
            R.id.readProfitView -> {
                ReadEarningsAct.start(this)
                logEvent("", "")
            }
            R.id.tvAddMark -> {
                if (mPageWidget == null) {
                    return
                }
                // readPos holds [chapter, start, end]. The title is filled only for a chapter
                // within the catalog, and the page headline is used to detect duplicate bookmarks.
                val readPos = mPageWidget!!.readPos
                val mark = BookMark()
                val chapter = readPos[0]
                mark.chapter = chapter
                mark.startPos = readPos[1]
                mark.endPos = readPos[2]
                if (chapter >= 1 && chapter <= mCatalogs.size) {
                    mark.title = mCatalogs[mark.chapter - 1].chapter_name
                }
                mark.desc = mPageWidget!!.headLine
                if (!BookMarkManager.hasBookMark(book!!.book_id, mPageWidget!!.headLine)) {
                    val bean = BookMarkBean(book!!.book_id, readPos[0], mark.title, readPos[1], readPos[2], mPageWidget!!.headLine)
                    BookMarkManager.addBookMark(bean)
                    ToastUtils.show("添加书签成功")
                    updateMark()
                } else {
                    ToastUtils.show("")
                }
                logEvent("", "")
            }
            R.id.tvBookMark -> {
                // Bookmarks, settings, speech and caching all require startRead, which is the sign
                // that a chapter has been loaded.
                if (!startRead) {
                    ToastUtils.show("无数据，暂时无法操作")
                    return
                }
                if (isVisible(findViewById<LinearLayout>(R.id.llBookReadBottom))) {
                    if (isVisible(findViewById<LinearLayout>(R.id.rlReadMark))) {
                        gone(findViewById<LinearLayout>(R.id.rlReadMark))
                    } else {
                        gone(findViewById<LinearLayout>(R.id.rlReadAaSet))
                        updateMark()
                        findViewById<LinearLayout>(R.id.rlReadMark).bringToFront()
                        visible(findViewById<LinearLayout>(R.id.rlReadMark))
                    }
                }
            }
            R.id.tvBookReadSettings -> {
                if (!startRead) {
                    ToastUtils.show("无数据，暂时无法操作")
                    return
                }
                if (isVisible(findViewById<LinearLayout>(R.id.llBookReadBottom))) {
                    if (isVisible(findViewById<LinearLayout>(R.id.rlReadAaSet))) {
                        gone(findViewById<LinearLayout>(R.id.rlReadAaSet))
                    } else {
                        findViewById<LinearLayout>(R.id.rlReadAaSet).bringToFront()
                        visible(findViewById<LinearLayout>(R.id.rlReadAaSet))
                        gone(findViewById<LinearLayout>(R.id.rlReadMark))
                    }
                }
                logEvent("", "")
            }
            R.id.tvBookSpeakRead -> {
                if (!startRead) {
                    ToastUtils.show("无数据，暂时无法操作")
                    return
                }
                if (AppCache.getFlipStyle() == 3) {
                    ToastUtils.show("滚动模式不支持语音阅读")
                    return
                }
                logEvent("", "")
                hideReadBar()
                mPageWidget?.startSpeaking()
                SpeakDialog(this, SpeakDialogHandler(this)).show()
            }
            R.id.tvCacheChapter -> {
                logEvent("", "阅读-功能-缓存")
                if (!startRead) {
                    ToastUtils.show("无数据，暂时无法操作")
                    return
                }
                // Negative book ids are books imported from local files and cannot be downloaded.
                // chapterCount 0 means no catalog yet, and the cacheTask preference blocks a
                // second cache job.
                if (book!!.book_id < 0) {
                    ToastUtils.show("本地导入书籍不能下载")
                    return
                }
                gone(findViewById<LinearLayout>(R.id.rlReadAaSet))
                if (chapterCount <= 0) {
                    ToastUtils.show("网络异常，暂时无法下载")
                    return
                }
                if (SPUtils.getInstance().getBoolean("cacheTask")) {
                    ToastUtils.show("正在为您做缓存任务，请耐心等待")
                    return
                }
                if (!NetworkUtils.isConnected(this)) {
                    ToastUtils.show("没有网络，请检查网络连接状态")
                    return
                }
                val dialog = BookCacheDialog(this, book!!, currentChapter)
                dialog.show()
                // Re-applies the full-screen flags after the cache dialog closes.
                dialog.setOnDismissListener { showSystemUi() }
            }
            R.id.tvChapterError -> chapterError()
            R.id.tvClear -> {
                BookMarkManager.clearBookMarks(book!!.book_id)
                updateMark()
                logEvent("", "")
            }
            R.id.tvEmulation -> {
                setFlipMode(2)
                logEvent("", "")
            }
            R.id.tvFontSet -> {
                hideReadBar()
                FontSettingsActivity.invoke(this)
            }
            R.id.tvFontsizeMinus -> {
                // Font size moves in 1 sp steps within 16–38; for example, minus at 17 sets 16,
                // and minus at 16 does nothing.
                val fontSize = ScreenUtils.pxToSp(SettingManager.getInstance().getReadFontSize())
                if (fontSize > 16 && mPageWidget != null) {
                    mPageWidget!!.setFontSize(ScreenUtils.spToPx(fontSize - 1))
                }
            }
            R.id.tvFontsizePlus -> {
                val fontSize = ScreenUtils.pxToSp(SettingManager.getInstance().getReadFontSize())
                if (fontSize < 38 && mPageWidget != null) {
                    mPageWidget!!.setFontSize(ScreenUtils.spToPx(fontSize + 1))
                }
            }
            R.id.tvHightsizeMinus -> {
                val lineSpace = AppCache.getLineSpace()
                // Line spacing moves in 0.1 steps, limited to above 0.5 for minus and below 1.3
                // for plus.
                if (lineSpace > 0.5 && mPageWidget != null) {
                    mPageWidget!!.setLineSpace(lineSpace - 0.1f)
                }
            }
            R.id.tvHightsizePlus -> {
                val lineSpace = AppCache.getLineSpace()
                if (lineSpace < 1.3 && mPageWidget != null) {
                    mPageWidget!!.setLineSpace(lineSpace + 0.1f)
                }
            }
            R.id.tvNoAd, R.id.tvVipOpen -> {
                // Device-only logins (is_device 1) are sent to log in when the app forces login,
                // before the VIP page opens.
                if (XsApp.getInstance().forceLogin) {
                    val is_device = UserManager.getLoginInfo().is_device
                    if (is_device != null && is_device == 1) {
                        ToastUtils.show("")
                        LoginActivity.start(this)
                        return
                    }
                }
                VipActivity.launch(this, false, book!!.book_id)
                LogUploadUtils.postRechargeLog(4, 2, book_id = book!!.book_id)
            }
            R.id.tvNoAnim -> {
                setFlipMode(5)
                logEvent("", "")
            }
            R.id.tvPage -> {
                setFlipMode(1)
                logEvent("", "")
            }
            R.id.tvRefresh, R.id.tvRefreshForce -> {
                logEvent("", "")
                refreshChapter(true)
            }
            R.id.tvResearch -> {
                SearchActivity.invoke(this, book!!.book_name, 6, true)
                // Search opens first and the reader closes 500 ms later.
                findViewById<TextView>(R.id.tvResearch).postDelayed({ closeRead(null) }, 500L)
            }
            R.id.tvScroll -> {
                setFlipMode(3)
                logEvent("", "")
            }
            R.id.tvUpDown -> {
                setFlipMode(4)
                logEvent("", "翻页效果上下")
            }
            R.id.tv_eyeshield -> {
                // Flips the stored eye-shield setting and re-applies the overlay to match.
                if (AppCache.isEyeShield()) {
                    AppCache.setEyeShield(false)
                    findViewById<TextView>(R.id.tv_eyeshield).setTextColor(Color.parseColor(""))
                    eyeshieldOverLay()
                } else {
                    AppCache.setEyeShield(true)
                    findViewById<TextView>(R.id.tv_eyeshield).setTextColor(Color.parseColor(""))
                    eyeshieldOverLay()
                }
            }
            R.id.tv_more_settings -> {
                hideReadBar()
                ReadSettingsActivity.invoke(this)
                logEvent("", "")
            }
            R.id.tv_upchapter -> {
                if (currentChapter <= 1) {
                    ToastUtils.show("没有上一章了")
                } else {
                    startRead = false
                    readChapter(currentChapter - 1)
                }
                findViewById<FrameLayout>(R.id.adContainer).visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * After another screen reports a purchase, the chapter is refetched and recorded as bought
     * locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(event: BuyChapterSuccessEvent) {
        refreshChapter()
    }

    /**
     * startRead is not cleared first, so readChapter only acts here when no load is latched; the
     * banner is reloaded either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(event: AdBeanRefreshEvent) {
        readChapter(currentChapter)
        loadMainisBannerAd()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(event: PreLoadFeedEvent) {
        AdManager.preLoadFeed(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(event: PreLoadChapterBottomFeedEvent) {
        AdManager.preLoadMainisChapterBottomFeed(this)
    }

    /**
     * After buying coins, the balance and VIP expiry are refreshed from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun buyCoin(event: BuyCoinSuccessEvent) {
        setVipData()
    }

    /**
     * Cache progress label; a finished job hides it after 3 seconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cache(event: ChapterCacheEvent) {
        findViewById<TextView>(R.id.tvCache).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvCache).text = event.str
        if (event.isFinish) {
            Handler().postDelayed({
                findViewById<TextView>(R.id.tvCache).visibility = View.GONE
            }, 3000L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeCatalogStatus(event: ChangeCatalogStatusEvent) {
        try {
            val book_id = book!!.book_id
            event.bookId
        } catch (e: Exception) {
        }
    }

    /**
     * Ends the activity with the base finish, bypassing the exit-dialog check in the override, and
     * with the "stay" transition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeRead(event: CloseBookReadEvent?) {
        super.finish()
        overridePendingTransition(R.anim.stay_1, R.anim.stay_1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun completeFullVideoAd(event: ListenBookEvent) {
        ListenBookActivity.invoke(this, book!!)
    }

    /**
     * At the end of a reward video (startOrEnd true), the ad-free minutes are announced, the
     * current chapter reloads and the banner is re-evaluated; any other case only re-evaluates the
     * banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun completeRewardVideoAd(event: RewardVideoEvent) {
        if (event.startOrEnd) {
            ToastUtils.showLong("" + XsApp.getInstance().sysInitBean.sys_conf!!.skip_ad_time / 60 + "")
            startRead = false
            readChapter(currentChapter)
            loadMainisBannerAd()
        } else {
            loadMainisBannerAd()
        }
    }

    /**
     * Re-applies the cached catalog, which rebuilds the widget and all catalog-dependent views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doRecreate(event: RecreateReadActivity) {
        setBooks(CacheManager.getInstance().getCatalogs(book!!.book_id))
    }

    /**
     * Speech commands: 0 starts, 1 resets and refreshes, 2 and 3 pause, and 5 resumes unless a
     * video was showing, then re-hides the bars. 101 jumps to event.num and saves progress at the
     * start of that chapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recieveSpeakEvent(event: SpeakEvent) {
        if (mPageWidget == null) {
            return
        }
        when (event.type) {
            0 -> mPageWidget!!.startSpeaking()
            1 -> mPageWidget!!.resetAndRefresh()
            2 -> mPageWidget!!.pauseSpeaking()
            3 -> mPageWidget!!.pauseSpeaking()
            5 -> {
                if (isShowVideo) {
                    mPageWidget!!.pauseSpeaking()
                } else {
                    mPageWidget!!.startSpeaking()
                }
                isShowVideo = false
                if (mHideReadBar) {
                    hideReadBarImmediately()
                }
            }
            101 -> {
                mPageWidget!!.resetAndRefresh()
                startRead = false
                readChapter(event.num)
                if (currentChapter > 0) {
                    SettingManager.getInstance().saveReadProgress(book!!.book_id, currentChapter, 0, 0)
                }
            }
        }
    }

    /**
     * Tells the widget whether the paywall is up and shows or hides it. With auto-buy on and too
     * few coins, rechargeType "1" opens the VIP page and "2" opens coin recharge; "0" opens
     * neither.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showVip(event: ShowVipEvent) {
        mPageWidget?.isVipShowing = event.show
        if (event.show) {
            findViewById<RelativeLayout>(R.id.llVip).visibility = View.VISIBLE
            showVipContent(event.book, event.chapter_info)
            val rechargeType = XsApp.getInstance().rechargeType
            if (rechargeType != "0" && AppCache.isAutoBuy() && event.chapter_info.price > AppCache.getCoinBalance()) {
                if (rechargeType == "1") {
                    VipActivity.launch(this)
                } else if (rechargeType == "2") {
                    CoinRechargeActivity.launch(this)
                }
            }
        } else {
            findViewById<RelativeLayout>(R.id.llVip).visibility = View.GONE
        }
    }

    /**
     * Acts only when this activity is on top: types 0 and 1 start the reward video with a toast,
     * and type 2 shows the load-video overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showChapterAd(event: ShowChapterAdEvent) {
        LogUtils.i("event:" + event.type)
        if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() === this) {
            val type = event.type
            if (type == 1) {
                ToastUtils.show(XsApp.getInstance().sysInitBean.sys_conf?.put_video_msg)
                RewardVideoActivity.start(this, "chapterShow", book!!.book_id)
            } else if (event.type == 2) {
                showAdVideo(true)
            } else if (event.type == 0) {
                ToastUtils.show(XsApp.getInstance().sysInitBean.sys_conf?.put_video_msg)
                RewardVideoActivity.start(this, "chapterShow", book!!.book_id)
            }
        }
    }

    /**
     * After VIP opens, pay_type 2 books (other than id −1) refetch the chapter without recording a
     * purchase; all others refetch and record it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun vip(event: OpenVipEvent) {
        if (book != null && book!!.pay_type == 2 && book!!.book_id != -1) {
            refreshChapter(true)
            return
        }
        refreshChapter()
    }

    /**
     * Battery broadcasts pass 100 minus the reported level to the widget; time-tick broadcasts
     * arrive too but are not handled here.
     */
    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (mPageWidget != null && Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val level = intent.getIntExtra("level", 0)
                if (mPageWidget != null) {
                    mPageWidget!!.setBattery(100 - level)
                }
            }
        }
    }

    /**
     * Static launch state shared by all instances, together with the start functions that fill it.
     */
    companion object factory {
        // 内容KEY
        val bookKey = "BOOK"
        /**
         * Extra holding the start chapter: 0 means saved progress, and negative values count back
         * from the last chapter.
         */
        val fastBookKey = "BOOK_FAST"

        /**
         * Chapter id chosen by the caller, consumed by the next non-empty setBooks and then reset
         * to 0.
         */
        private var pendingChapterId = 0

        var recommendClick = false

        /**
         * Source label of the most recent launch, shared by all instances; it is used in read-time
         * uploads, feedback and detail pages.
         */
        private var sourceFrom: String = ""

        /**
         * Time of the last accepted launch; start ignores any launch within 2000 ms of it, so a
         * second tap 1500 ms later does nothing.
         */
        internal var timeEnter: Long = 0

        /**
         * chapterId must be a decimal integer string, or parseInt throws. It is stored after the
         * activity is requested and read once the new screen applies a catalog.
         */
        fun start(context: Context, book: Books.Book, mFromSource: String, chapterId: String) {
            start(context, book, mFromSource)
            pendingChapterId = Integer.parseInt(chapterId)
        }

        fun start(context: Context, book: Books.Book, mFromSource: String) {
            start(context, book, 0, mFromSource)
        }

        /**
         * Null books are ignored, and launches are debounced by 2 seconds. A positive chapter is
         * saved as progress at position (0, 0), so the new screen opens at that chapter's start.
         * Books with a positive id are added to the stored map, and shelf progress is saved on a
         * background thread. Non-activity contexts need the new-task flag to start an activity.
         */
        fun start(context: Context, book: Books.Book?, currentChapter: Int, mFromSource: String?) {
            if (book == null) {
                return
            }
            // 两秒内不重复打开
            if (System.currentTimeMillis() - timeEnter < 2000) {
                return
            }
            timeEnter = System.currentTimeMillis()
            if (mFromSource != null) {
                sourceFrom = mFromSource
            }
            if (currentChapter > 0) {
                SettingManager.getInstance().saveReadProgress(book.book_id, currentChapter, 0, 0)
            }
            if (book.book_id > 0) {
                Observable.just("").map { book }
                        .subscribeOn(Schedulers.io())
                        .subscribe { }
                val map = AppCache.loadRecognizeUserMap(Books.Book::class.java)
                map["" + book.book_id] = book
                AppCache.saveRecognizeUserMap(map)
            }
            if (XsApp.getInstance().books.contains(book)) {
                Thread {
                    ReadProgressManager.saveShelfProgress(book.book_id, currentChapter, false)
                }.start()
            }
            context.startActivity(Intent(context, ReadActivity::class.java).putExtra(bookKey, book).putExtra(fastBookKey, currentChapter)
                .addFlags(if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
            (context as? Activity)?.overridePendingTransition(R.anim.stay_1, R.anim.stay_1)
        }
    }
}
