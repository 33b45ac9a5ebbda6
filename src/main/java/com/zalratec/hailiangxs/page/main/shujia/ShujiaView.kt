/*
 * Builds and drives the bookshelf tab: the user's shelf books appear in a grid or list with at
 * most one feed ad on top, beside a sign-in strip, a scrolling marquee of book links and a top
 * banner. Shelf data lives in XsApp's books list, falls back to the AppCache copy when that list
 * is empty, and is rebuilt into ShuJiaEntity rows by loadShelfData, where most refresh paths end.
 * EventBus events (login change, shelf update, ad refresh, reward video, rank change, sign check)
 * arrive on the main thread from construction until onDestory unregisters the view. onCreate must
 * run before any shelf load, since it creates the lateinit adapter; sysInit then fills the sign
 * strip from cached startup data, fetching that data once if absent.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AdManager
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.ReadProgressManager
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AdBeanRefreshEvent
import com.zalratec.hailiangxs.bean.AdInfoResp.AdBean
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.Books.Book
import com.zalratec.hailiangxs.bean.CheckSignStatus
import com.zalratec.hailiangxs.bean.LoginInOrOutEvent
import com.zalratec.hailiangxs.bean.MarqueeResp
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.bean.SignResp
import com.zalratec.hailiangxs.bean.SignResp.SignBean
import com.zalratec.hailiangxs.bean.SysInitResp
import com.zalratec.hailiangxs.bean.UpdateBookFlagEvent
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent
import com.zalratec.hailiangxs.commonViews.MarqueeView
import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber
import com.zalratec.hailiangxs.page.bookshelfedit.BookShelfEditActivity
import com.zalratec.hailiangxs.page.history.HistoryActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.page.search.SearchActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.abs

/**
 * Acts as its own click listener for the history, sign, more and banner views; onClick tells them
 * apart by comparing the clicked view with findViewById results.
 */
class ShujiaView(context: Context) : ContentView(context), View.OnClickListener {

    /**
     * Created in initSjAdater, which onCreate calls before the first load; loadShelfData and
     * onDestory both use it, so neither may run earlier.
     */
    lateinit var sjAdapter: ShuJiaAdapter
    /**
     * Working copy of the shelf, rebuilt on every loadShelfData: all books from XsApp followed by
     * one blank Book, so it is never empty there.
     */
    var shujiaList: MutableList<Book> = arrayListOf()
    /**
     * Own banner config for slot sj_5, set by loadMainisBannerAd; when non-null it takes the place
     * of the SDK banner and is read when ivBanner is clicked.
     */
    var sj_banner: AdBean? = null
    /**
     * Sign data taken from the cached startup bean in sysInit.
     */
    var signInfo: SignBean? = null

    init {
        // Registered during construction, so events can arrive as soon as the view exists;
        // onDestory is the only place that unregisters.
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.view_shujia, this, true)
        findViewById<ImageView>(R.id.tvEditBook).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivReadHistory).setOnClickListener(this)
    }

    /**
     * Fades the top bar as the app bar collapses: alpha is 1 minus the scrolled fraction, so an
     * offset of -50 with a total scroll range of 200 gives 0.75, and a fully collapsed bar gives
     * 0.
     */
    private val appBarListener: AppBarLayout.OnOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        val absOff = abs(verticalOffset * 1.0f)

        val alphaPercent: Float = absOff / appBarLayout.totalScrollRange

        val llTop = findViewById<LinearLayout>(R.id.llTop)
        llTop.alpha = 1 - alphaPercent

    }

    override fun initStatusBar() {
        // Resets settings left by the previous page before asking for dark status-bar text.
        ImmersionBar.with(context as Activity).apply {
            reset()
            navigationBarEnable(false)
            statusBarDarkFont(true)
            init()
        }
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tvAppTitle).text = FunUtils.getResourceString(R.string.app_name)
        XsApp.getInstance().trackEvent("书架页");
        findViewById<AppBarLayout>(R.id.mAppBar).addOnOffsetChangedListener(appBarListener)
        // Pull-to-refresh only reloads the local shelf, which runs synchronously, so the spinner
        // is closed after a fixed 600 ms rather than on completion.
        findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnRefreshListener {
            findViewById<SmartRefreshLayout>(R.id.mRefresh).postDelayed({
                findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
            }, 600)
            loadData()
        }

        // Must come before loadData below, which fills the adapter created here.
        initSjAdater()
        findViewById<ImageView>(R.id.bookshelf_seach).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SearchActivity.start(context as Activity)
            }
        })

        // Pushes the search bar down by the status bar height so it sits below the status bar in
        // the immersive layout.
        val marginLayoutParams: ViewGroup.MarginLayoutParams = Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        marginLayoutParams.setMargins(0, BarUtils.getStatusBarHeight(), 0, 0)
        findViewById<RelativeLayout>(R.id.mSearchLayout).layoutParams = marginLayoutParams

        findViewById<LinearLayout>(R.id.llSign).setOnClickListener(this)
        ImageUtils.ImageLoader.loadImageRes(findViewById<ImageView>(R.id.gifSign), R.mipmap.gif_shujia_sign)

        // Order matters: the empty-state layout is prepared first, then startup data fills the
        // sign strip and banner, then the shelf and marquee load.
        initNoData()
        sysInit()
        loadData()
        getMarqueInfo()
    }

    fun getMarqueInfo() {
        // Fetches marquee entries with argument 3; each entry's content becomes one line, and its
        // book_id is looked up by the same index on click and on show.
        BookApiClient.getInstance().getMarquee(3).subscribe(object : SimpleEasySubscriber<MarqueeResp>() {
            override fun onSuccess(data: MarqueeResp?) {
                super.onSuccess(data)
                if (FunUtils.isSuccess(data?.code)) {
                    data?.result?.let { result ->
                        var markList = ArrayList<String>()
                        result.forEach {
                            markList.add(it.content.toString())
                        }
                        // The return exits onSuccess itself, because let is inline, so an empty
                        // result leaves the marquee untouched and adds no listeners.
                        if (markList.size == 0) {
                            return
                        }
                        findViewById<MarqueeView>(R.id.marqueeView).startWithList(markList)
                        findViewById<MarqueeView>(R.id.marqueeView).setOnItemClickListener { position, textView ->
                            getRead(result[position].book_id)
                        }
                        // Fresh for each marquee load, so each book id is reported at most once
                        // per load, however often its line is shown.
                        var showIdList = arrayListOf<Int>()

                       findViewById<MarqueeView>(R.id.marqueeView).setOnItemShowListener {
                           if (!showIdList.contains(result[it].book_id)) {
                               LogUploadUtils.UploadLogger.collectBookAction(3, ScrollListenerUtils.defaultPosition, result[it].book_id.toString())
                               showIdList.add(result[it].book_id)
                           }
                       }
                    }
                }
            }
        })
    }


    /**
     * Re-reads sign status from the server whenever a CheckSignStatus is posted; loginEvent also
     * calls it directly with a new event. Failed or unsuccessful replies leave the strip as it
     * was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSignSate(event: CheckSignStatus) {
        BookApiClient.getInstance().getSignStatus().subscribe(object : SimpleEasySubscriber<SignResp>() {
            override fun onSuccess(data: SignResp?) {
                super.onSuccess(data)
                if (FunUtils.isSuccess(data?.code)) {
                    data?.result?.let {
                        setSignUi(it)
                    }
                }
            }
        })
    }

    /**
     * Rank changes reload the marquee, replacing its lines and listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeMarquee(event: RankChangeEvent) {
        getMarqueInfo()
    }

    /**
     * Unregisters from EventBus and releases the adapter; must run after onCreate, since sjAdapter
     * has to exist.
     */
    override fun onDestory() {
        EventBus.getDefault().unregister(this)
        sjAdapter.onDestory()
    }

    override fun onDismiss() {
    }

    /**
     * Shows the recommend dialog only when no new-book flag is stored, the read time from
     * ReadProgressManager is above 60, and more than 604800000 ms (7 × 24 × 3600 × 1000, seven
     * days) have passed since the stored modify time. With no stored time, getLong returns its
     * default of -1, so the age check passes.
     */
    override fun onShow() {
        if (!SPUtils.getInstance().getBoolean(ShuJiaRecommendDialog.HasNewBook) && ReadProgressManager.getReadTime() > 60 && System.currentTimeMillis() - SPUtils.getInstance().getLong(ShuJiaRecommendDialog.currentModifyTime) > 604800000) {
            DialogUtils.showShuJiaCommendDialog(context as Activity)
        }
    }

     /**
      * Prepares the empty-shelf view, placed 100 dp below its parent's top, whose button opens
      * search; loadShelfData hides this view on every load.
      */
     fun initNoData() {
        var lyParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lyParams.setMargins(0, ConvertUtils.dp2px(100f), 0, 0)
        findViewById<RelativeLayout>(R.id.netErrorLayout).layoutParams = lyParams
        findViewById<TextView>(R.id.tvTips)?.text = "您的书架空空如也~~"
        findViewById<TextView>(R.id.tvbutton)?.text = "去搜索更多书籍>"
        findViewById<TextView>(R.id.tvbg)?.setBackgroundResource(R.drawable.no_record_bg)
        findViewById<TextView>(R.id.tvbutton)?.setOnClickListener {
            SearchActivity.start(context as Activity)
        }
    }

    /**
     * The layout manager is a three-column grid in both shelf modes; the mode only changes each
     * row's view type. Replacing the adapter drops the old rows, so a load must follow.
     */
    fun initSjAdater() {
        findViewById<RecyclerView>(R.id.rvShuJia).layoutManager = GridLayoutManager(context, 3)
        sjAdapter = ShuJiaAdapter(context, arrayListOf())
        findViewById<RecyclerView>(R.id.rvShuJia).adapter = sjAdapter

    }

    /**
     * Popup from the more button: editing opens only when the shelf has books, and toggling flips
     * the stored mode between grid and list, then rebuilds the adapter and rows so the new view
     * types take effect.
     */
    private fun showMenuPop() {
        val menuPop = ShelfMenuPop(context as Activity)
        menuPop.setListener(object: ShelfMenuPop.ShelfMenuListener {
            override fun onEditClick() {
                if (XsApp.getInstance().books.size > 0) {
                    BookShelfEditActivity.start(context as Activity)
                } else {
                    ToastUtils.show("书架中暂时没有加入书籍")
                }
            }

            override fun onModeToggle() {
                if (AppCache.getShelfMode() != "grid") {
                    AppCache.setShelfMode("grid")
                    XsApp.getInstance().trackEventWithLabel("书架页", "封面模式");
                } else {
                    AppCache.setShelfMode("list")
                    XsApp.getInstance().trackEventWithLabel("书架页", "列表模式");
                }
                initSjAdater()
                loadShelfData()
            }
        })
        menuPop.show(findViewById<ImageView>(R.id.tvEditBook))
    }

    /**
     * On login or logout the local shelf is redrawn first and VIP state is marked as not loaded;
     * then the server shelf and sign status are requested, and the server shelf redraws the page
     * again when it arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(event: LoginInOrOutEvent) {
        loadData()
        XsApp.getInstance().vipLoaded = false
        loadShuJiaFromNet()
        getSignSate(CheckSignStatus())
    }

    fun loadData() {
        loadShelfData()
    }


    /**
     * Rebuilds every shelf row from XsApp's books and hands them to the adapter in one replaceData
     * call. Each book becomes a ShuJiaEntity of type 1 in grid mode or 0 in list mode, and at most
     * one ad row is then put at index 0. Afterwards the scroll listener is given a book list whose
     * indices line up with the adapter rows.
     */
    fun loadShelfData() {

        // An empty in-memory shelf is refilled from the cached copy; an empty or missing cache
        // leaves it empty.
        if (XsApp.getInstance().books.size == 0) {
            var localBookshelfModels = AppCache.getShujiaBooks();
            if (localBookshelfModels != null && localBookshelfModels.size > 0) {
                XsApp.getInstance().setBooks(localBookshelfModels);
            }
        }

        // Other subscribers are told to refresh their book flags on each rebuild.
        EventBus.getDefault().post(UpdateBookFlagEvent());
        Log.wtf("-华为收到", "this a fake erro")

        findViewById<RelativeLayout>(R.id.netErrorLayout).visibility = View.GONE
        shujiaList.clear()
        shujiaList.addAll(XsApp.getInstance().books)
        // The blank Book at the end becomes a row of its own with the current mode's view type;
        // for example, 4 saved books give 5 rows before any ad.
        shujiaList.add(Book())

        var shuJiaCover = AppCache.getShelfMode() == "grid"

        var shuJiaEntities = arrayListOf<ShuJiaEntity>()
        for (i in shujiaList.indices) {
            var shuJiaEntity = ShuJiaEntity(
                if (shuJiaCover) {
                    1
                } else {
                    0
                }
            )
            shuJiaEntity.book = shujiaList[i]
            // In list mode, a book with is_recommend 1, last_chapter 0 and book_shelf_type 2 gets
            // view type 5 instead of 0; grid rows keep type 1.
            if (shuJiaEntity.viewType == 0) {
                if (shuJiaEntity.book!!.is_recommend == 1 && shuJiaEntity.book!!.last_chapter == 0 && shuJiaEntity.book!!.book_shelf_type == 2) {
                    shuJiaEntity.viewType = 5
                }
            }
            shuJiaEntities.add(shuJiaEntity)
        }


        // Grid mode inserts an ad only when slot pos_2 is configured, using an express ad when
        // pos_3's feed flag is set and a plain feed ad otherwise, both as type 3. A pop call may
        // return null, and then no ad row is added.
        if (shuJiaCover) {
            if (FunUtils.getAdBean("pos_2") != null) {
                if (FunUtils.getFreedType("pos_3")) {
                    AdManager.popShuJiaCoverFeedTTNativeExpressAd()?.let {
                        var shuJiaEntity = ShuJiaEntity(3)
                        shuJiaEntity.expressAd = it
                        shuJiaEntities.add(0, shuJiaEntity)
                    }
                } else {
                    AdManager.popShuJiaCoverFeed()?.let {
                        var shuJiaEntity = ShuJiaEntity(3)
                        shuJiaEntity.feedAd = it
                        shuJiaEntities.add(0,shuJiaEntity)
                    }
                }
            }
        } else {
            // List mode needs the pos_2 config with sdk_id other than 1, then picks an express ad
            // (type 6) or a feed ad (type 2) by the pos_2 feed flag.
            FunUtils.getAdBean("pos_2")?.apply {
                if (sdk_id != 1) {
                    if (FunUtils.getFreedType("pos_2")) {
                        AdManager.popShuJiaListFeedTTNativeExpressAd()?.let {
                            var shuJiaEntity = ShuJiaEntity(6)
                            shuJiaEntity.expressAd = it
                            shuJiaEntities.add(0,shuJiaEntity)
                        }
                    } else {
                        AdManager.popShuJiaListFeed()?.let {
                            var shuJiaEntity = ShuJiaEntity(2)
                            shuJiaEntity.feedAd = it
                            shuJiaEntities.add(0,shuJiaEntity)
                        }
                    }
                }
            }
        }


        sjAdapter.replaceData(shuJiaEntities)
        // The list jumps back to the top on every rebuild.
        findViewById<RecyclerView>(R.id.rvShuJia).scrollToPosition(0)
        // booksSize counts the trailing blank Book, so it is at least 1 here.
        var booksSize = shujiaList.size
        if (booksSize > 0 && booksSize != 0) {
            // When allMap already holds as many entries as there are books, scroll listeners are
            // cleared instead of being attached again.
            if (allMap.size != booksSize) {

                if (shuJiaEntities.size != shujiaList.size) {
                    var paddedBooks = arrayListOf<Book>()
                    paddedBooks.addAll(shujiaList)

                    // The padded list mirrors the adapter rows. With one ad row at index 0, a
                    // blank Book goes at index 0 so book i sits at row i + 1; for example, 3 books
                    // plus the blank give 4 entries and 5 rows, and the padded list then has 5. A
                    // difference of 2 pads indices 0 and 3.
                    if (shuJiaEntities.size - shujiaList.size == 2) {
                        paddedBooks.add(0, Book())
                        paddedBooks.add(3, Book())
                    } else if (shuJiaEntities.size - shujiaList.size == 1) {
                        paddedBooks.add(0, Book())
                    }
                    ScrollListenerUtils().scrollListener(findViewById<RecyclerView>(R.id.rvShuJia), paddedBooks, allMap, ScrollListenerUtils.shuJiaPosition)
                } else {
                    ScrollListenerUtils().scrollListener(findViewById<RecyclerView>(R.id.rvShuJia), shujiaList, allMap, ScrollListenerUtils.shuJiaPosition)
                }
            } else {
                findViewById<RecyclerView>(R.id.rvShuJia).clearOnScrollListeners()
            }
        }
    }

    /**
     * ivBanner only reaches here when loadMainisBannerAd registered this view as its listener, and
     * its jump uses the sj_5 config held in sj_banner.
     */
    override fun onClick(v: View?) {
        if(v == findViewById<ImageView>(R.id.ivReadHistory)) {
            HistoryActivity.start(context as Activity)
            XsApp.getInstance().trackEventWithLabel("书架页", "书架阅读历史");
        } else if (v == findViewById<LinearLayout>(R.id.llSign)) {
            XsApp.getInstance().trackEventWithLabel("书架页", "签到");
            WebsiteActivity.startWithTitle(context as Activity, FunUtils.getResourceString(R.string.USER_SIGN_URL), "签到")
        } else if (v == findViewById<ImageView>(R.id.tvEditBook)) {
            showMenuPop()
            XsApp.getInstance().trackEventWithLabel("书架页", "书架更多");
        } else if (v == findViewById<ImageView>(R.id.ivBanner)) {
            sj_banner?.apply {
                FunUtils.jsJumpTo(context as Activity, redirect_type.toInt(), book_id, jumpUrl = redirect_url)
            }
        }

    }

    /**
     * Replaces the shelf with the server copy when the reply code is 10000; other codes and errors
     * change nothing.
     */
    fun loadShuJiaFromNet() {
        LogUtils.i("华为收到zhangsanloadShuJiaFromNet")

        BookApiClient.getInstance().getShuJiaBooks().subscribe(object: SimpleEasySubscriber<Books>() {
            override fun onSuccess(t: Books) {
                super.onSuccess(t)


                if (t.code == 10000) {
                    if (t.result != null) {
                        // has_new flags set locally are carried over to the matching server books,
                        // matched through contains and thus Book equality, so a fetch keeps those
                        // flags.
                        var hasNewBooks = arrayListOf<Book>()
                        XsApp.getInstance().books.forEach {
                            if (it.has_new == 1 ) {
                                hasNewBooks.add(it)
                            }
                        }
                        if (hasNewBooks.size > 0) {
                            for (i in 0 until t.result.size) {
                                if (hasNewBooks.contains(t.result[i])) {
                                    t.result[i].has_new = 1
                                }
                            }
                        }
                        XsApp.getInstance().setBooks(t.result)
                        AppCache.saveShujiaBooks(t.result)
                        loadShelfData()
                    } else {
                        // A success with a null result means an empty shelf: cache and memory are
                        // both cleared before redrawing.
                        AppCache.clearShujiaBooks()
                        XsApp.getInstance().books.clear()
                        loadShelfData()
                    }
                }
            }

            override fun onError(isNetError: Boolean, data: Books?, throwable: Throwable?) {
                super.onError(isNetError, data, throwable)
            }
        })

    }

    /**
     * Shelf changes made elsewhere are redrawn from XsApp's books.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: UpdateShuJiaEvent) {
        loadShelfData()
    }

    /**
     * An ad config refresh redraws the shelf so the ad row follows the new config.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(event: AdBeanRefreshEvent) {
        loadShelfData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rewardEvent(event: RewardVideoEvent) {
        // startOrEnd true collapses the banner container to height 0 and empties it; false redraws
        // the shelf and loads the banner again.
        if (event.startOrEnd) {
            findViewById<FrameLayout>(R.id.flBannerContainer).visibility = View.GONE
            findViewById<FrameLayout>(R.id.flBannerContainer).layoutParams.height = 0
            findViewById<FrameLayout>(R.id.flBannerContainer).removeAllViews()
        } else {
            loadShelfData()
            loadMainisBannerAd()
        }
    }

    /**
     * Sets 16 dp size and black color on the part from index 5 to the end of the coin number. All
     * three prefixes used by setSignUi have 6 characters before the number, so with coin 10 the
     * span covers indices 5 to 8: the plus sign and the two digits. The coin argument only sets
     * that end index.
     */
    fun setCoinSpan(coin: Int, str: String) {
        val spanText: SpannableStringBuilder = SpannableStringBuilder(str)
        val absoluteSizeSpan = AbsoluteSizeSpan(ConvertUtils.dp2px(16F))
        spanText.setSpan(absoluteSizeSpan, 5, ("今日签到 +" + coin).length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val color = Color.parseColor("#ff000000")
        val colorSpan = ForegroundColorSpan(color)
        spanText.setSpan(colorSpan, 5, ("今日签到 +" + coin).length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tvSignDes).text = spanText
    }


    /**
     * is_sign 0 uses today's wording, 1 uses tomorrow's with the button marked as done, and any
     * other value uses the make-up sign-in wording.
     */
    fun setSignUi(sign: SignBean) {
        if (sign.is_sign() == 0) {
            var signTip: String = "今日签到 +" + sign.getCoin() + " 积分"
            setCoinSpan(sign.getCoin(), signTip)

            findViewById<TextView>(R.id.tvSign).text = "签到"
        } else if (sign.is_sign() == 1) {
            var signTip: String = "明日签到 +" + sign.getCoin() + " 积分"
            setCoinSpan(sign.getCoin(), signTip)

            findViewById<TextView>(R.id.tvSign).text = "已签到"
        } else {

            var signTip: String = "补签签到 +" + sign.getCoin() + " 积分"
            setCoinSpan(sign.getCoin(), signTip)
            findViewById<TextView>(R.id.tvSign).text = "去补签"
        }
    }

    /**
     * With startup data cached, the sign strip is filled and then shown only if the first
     * open_status entry with module_id 20 has is_open 1. Otherwise the data is fetched, stored
     * app-wide and in AppCache, and sysInit runs again to take the cached branch, which calls
     * loadMainisBannerAd a second time; a null result stops there.
     */
    private fun sysInit() {
        loadMainisBannerAd()
        var bean = XsApp.getInstance().sysInitBean
        if (bean != null) {
            signInfo = bean.sign_info
            signInfo?.let {
                setSignUi(it)
            }
            // Hidden by default, so a missing module 20 entry keeps the strip hidden.
            findViewById<LinearLayout>(R.id.llSign).visibility = View.GONE

            XsApp.getInstance().sysInitBean.open_status?.apply {
                for (i in 0 until size) {

                    if (this[i].module_id == 20) {
                        if (this[i].is_open() == 1) {
                            findViewById<LinearLayout>(R.id.llSign).visibility = View.VISIBLE
                            break
                        } else {
                            findViewById<LinearLayout>(R.id.llSign).visibility = View.GONE
                            break
                        }
                    }
                }
            }


        } else {
            BookApiClient.getInstance().sysInitAsync().subscribe(object : SimpleEasySubscriber<SysInitResp>() {
                override fun onSuccess(data: SysInitResp?) {
                    super.onSuccess(data)
                    data?.apply {
                        result?.apply {
                            XsApp.getInstance().sysInitBean = this
                            AppCache.saveSysInit(this)
                            this.login_info?.apply {
                                UserManager.saveLoginInfo(this)
                            }
                            this.user_info?.apply {
                                UserManager.saveUserInfo(this)
                            }
                            this.readtime_info?.apply {
                                AppCache.saveWeekReadtime(this)
                            }
                            this.free_time?.apply {
                                XsApp.getInstance().freeTimeRemaining = free_time
                            }
                            sysInit()
                        }
                    }
                }
            })
        }
    }

    private fun setAdBanner() {
        // Requests an SDK banner for the channel's code of slot pos_18, asking for 600 x 150
        // images.
        TTAdSdk.getAdManager().createAdNative(context).loadBannerAd(AdSlot.Builder()
            .setCodeId(FunUtils.channelMainisCodeAd("pos_18"))
            .setSupportDeepLink(true)
            .setImageAcceptedSize(600, 150)
            .build(), object : TTAdNative.BannerAdListener {
            override fun onError(code: Int, message: String?) {
                LogUtils.i("======>>>onError = $code   $message")
                // Load failures are logged with the same fields as a successful load, except the
                // last value is 0 instead of 1.
                LogUploadUtils.UploadLogger.postAdInfoLog(
                    1, 18, 1, 2,
                    0, 1, 0
                )
            }

            override fun onBannerAdLoad(ad: TTBannerAd?) {
                // The banner slides every 30 000 ms.
                ad?.setSlideIntervalTime(30 * 1000)
                ad?.setShowDislikeIcon(object : TTAdDislike.DislikeInteractionCallback {
                    override fun onCancel() {
                    }

                    override fun onRefuse() {
                        TODO("Not yet implemented")
                    }

                    // Choosing a dislike reason loads a fresh banner, which replaces this one in
                    // the container.
                    override fun onSelected(position: Int, value: String?) {
                        setAdBanner()
                    }
                })
                val view = ad?.bannerView
                if (view != null) {
                    findViewById<FrameLayout>(R.id.flBannerContainer).visibility = View.VISIBLE
                    // The container height is set to a quarter of the ScreenUtils.getScreenWidth() value before the
                    // banner view is added.
                    findViewById<FrameLayout>(R.id.flBannerContainer).layoutParams.height = ScreenUtils.getScreenWidth() / 4
                    // Clearing first means a reload replaces the old banner instead of stacking on
                    // it; a 1080-pixel-wide screen gives a 270-pixel container, the same 4:1 shape
                    // as the 600 x 150 request.
                    findViewById<FrameLayout>(R.id.flBannerContainer).removeAllViews()
                    findViewById<FrameLayout>(R.id.flBannerContainer).addView(view)
                }


                LogUploadUtils.UploadLogger.postAdInfoLog(1, 18, 1, 2, 0, 1, 1)
                ad?.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        // The view tags make the click and show reports fire once per banner view,
                        // however often the SDK calls back.
                        if (view.getTag(R.id.tag_click) == null) {
                            LogUploadUtils.UploadLogger.postAdInfoLog(3, 18, 1, 3)
                            view.setTag(R.id.tag_click, 1)
                        }
                    }

                    override fun onAdShow(view: View, type: Int) {
                        if (view.getTag(R.id.tag_show) == null) {
                            LogUploadUtils.UploadLogger.postAdInfoLog(2, 18, 1, 3)
                            view.setTag(R.id.tag_show, 1)
                        }
                    }
                })
            }
        })
    }

    /**
     * An own banner config under sj_5 wins: its picture fills ivBanner and clicks go to onClick.
     * Only without it, and with a pos_18 config present, is an SDK banner requested.
     */
    private fun loadMainisBannerAd() {
        sj_banner = FunUtils.getAdBean("sj_5")
        sj_banner?.apply {
            findViewById<FrameLayout>(R.id.flBannerContainer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBanner)?.visibility = View.VISIBLE
            ImageUtils.ImageLoader.loadImage(findViewById<ImageView>(R.id.ivBanner), this.pic_url)
            findViewById<ImageView>(R.id.ivBanner)?.setOnClickListener(this@ShujiaView)
        } ?: run {
            FunUtils.getAdBean("pos_18")?.let {
                setAdBanner()
            }
        }
    }

    override fun getPageName(): String {
        return "书架页"
    }



    /**
     * Loads the book's details, opens the reader with source "10004", then logs action 4 for that
     * book; a reply with no result opens nothing.
     */
    fun getRead(bookId: Int) {
        BookApiClient.getInstance().getNovelDetail(bookId).subscribe(object: SimpleEasySubscriber<BookResp>() {
            override fun onSuccess(data: BookResp?) {

                super.onSuccess(data)


                data?.apply {
                    result?.let {
                        ReadActivity.start(context, it, "10004")
                        LogUploadUtils.UploadLogger.collectBookAction(4, ScrollListenerUtils.defaultPosition, it.book_id.toString())

                    }
                }
            }
        })
    }


    /**
     * Handed to ScrollListenerUtils on each shelf load; its size is compared with the book count
     * to decide whether the listener is attached or cleared.
     */
    private var allMap = HashMap<Int, Int>()
    fun loadAdshujiaList() {
    }
}
