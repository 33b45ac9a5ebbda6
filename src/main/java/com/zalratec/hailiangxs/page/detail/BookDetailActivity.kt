/*
 * Shows one book's detail page: it reads a book id from the intent, fetches the book, and then
 * starts several follow-up loads from that result: the catalog parse, hot comments, two
 * recommendation lists and a banner ad. configViews must run first, because it inflates the header
 * into DetailAdapter as its first row and stores the header's child views in lateinit fields that
 * initBookData, setBookPrice and the click wiring use later. FunUtils.getTmpBookDetail picks a
 * layout variant, which decides which join and read buttons exist, whether the bottom bar shows,
 * and whether scrolling fades in the title bar. mBook is the shared state that click handlers, ad
 * callbacks and share handling read; it stays null until a detail response arrives. EventBus
 * subscribers refresh the price text, the banner and the bookshelf button when VIP, reward or
 * shelf events arrive.
 */
package com.zalratec.hailiangxs.page.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.GetCommentsResp
import com.zalratec.hailiangxs.bean.MultiBooksResp
import com.zalratec.hailiangxs.bean.OpenVipEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.bean.ShareEvent
import com.zalratec.hailiangxs.bean.ShareResp
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent
import com.zalratec.hailiangxs.commonViews.SecondsKillTimeView
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageUtils
import com.zalratec.hailiangxs.utils.RecyclerViewUtils
import com.zalratec.hailiangxs.utils.ScreenUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.ToastUtil
import com.zalratec.hailiangxs.utils.LogUploadUtils.UploadLogger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * Book detail screen: loads one book by id, shows its header, hot comments, similar-book lists,
 * chapter catalog drawer and a banner ad, and keeps the bookshelf button in step with shelf events.
 */
class BookDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Flipped by each tap on the intro text; true means the intro is expanded to 1000 lines with
     * an up arrow, and false means two lines with a down arrow.
     */
    protected var isIntroSpread: Boolean = false
    lateinit var mDetailAdapter: DetailAdapter
    lateinit var mCatalogAdapter: CatalogAdapter
    lateinit var mCatalogLayoutManager: LinearLayoutManager
    private var isTop = true
    private var from_source = ""
    /**
     * Holds the first page of similar books from changeBookList in loadBookDetail. It stays null
     * until that request succeeds, so the scroll listener reports nothing before then.
     */
    private var seeBookList: List<Books.Book>? = null
    /**
     * This one map instance is passed to every uploadLogShuJiaRecommend call from the scroll
     * listener, so whatever that utility records in it persists for the life of this screen.
     */
    private var allMap = HashMap<Int, Int>()

    /**
     * Set only from a successful getNovelDetail response; until then the share, read and
     * second-chapter handlers that go through mBook?.let do nothing.
     */
    private var mBook: Books.Book? = null
    /**
     * Read from the intent in getLayoutId and again in onNewIntent; it is 0 when the extra is
     * absent.
     */
    private var mBookId = 0

    /**
     * Holds the express ad from the latest load so that onDestroy can release it.
     */
    var ad: TTNativeExpressAd? = null

    /**
     * Asks the server for the share reward and toasts the coin amount when FunUtils.isSuccess
     * accepts the code; otherwise it toasts the server's message. It is only called from
     * getShareParams, after a share that carried text completes.
     */
    private fun getShareReward() {
        val map = mutableMapOf<String, String>()
        map["task_id"] = "13"
        BookApiClient.getInstance().getShareFuli(map).subscribe(object : ApiObserver<ShareResp>() {
            override fun onSuccess(t: ShareResp) {
                if (FunUtils.isSuccess(t.code)) {
                    t.result?.coin?.let {
                        ToastUtil.show(this@BookDetailActivity, "分享成功\n恭喜获得${it.toInt()}积分")
                    }
                } else {
                    ToastUtil.show(this@BookDetailActivity, t.message)
                }
            }

            override fun onFinish(isFromCache: Boolean, t: ShareResp?, e: Throwable?) {
                super.onFinish(isFromCache, t, e)
            }
        })
    }

    /**
     * Besides returning the layout, this reads mBookId and from_source from the intent;
     * configViews later passes both into DetailAdapter and CatalogAdapter.
     */
    override fun getLayoutId(): Int {
        mBookId = intent.getIntExtra(bookIdExtra, 0)
        from_source = intent.getStringExtra(FROM_SOURE)
        return R.layout.activity_book_detail
    }

    override fun getPageName(): String {
        return "书籍详情页"
    }

    /**
     * Builds the whole view tree once: the status-bar spacer, the detail list with its header, the
     * catalog drawer, the title-bar buttons, the variant-specific buttons, the shared click
     * listeners and the offline layout.
     */
    override fun configViews() {
        // -1 is MATCH_PARENT for the width; the height comes from BarUtils.getStatusBarHeight().
        var params = RelativeLayout.LayoutParams(-1, BarUtils.getStatusBarHeight())
        findViewById<View>(R.id.top_view).layoutParams = params
        // No layout manager is set on rvDetail here because DetailAdapter installs its own
        // GridLayoutManager on the RecyclerView it receives.
        mDetailAdapter = DetailAdapter(this, mBookId, findViewById(R.id.rvDetail))
        findViewById<RecyclerView>(R.id.rvDetail).apply {
            adapter = mDetailAdapter
        }

        // The header is inflated with rvDetail as the parent only to get layout params (attach is
        // false); setHeader then puts it in the adapter as the first row.
        val headerView = when (FunUtils.getTmpBookDetail()) {
            "3" -> {
                LayoutInflater.from(this).inflate(R.layout.header_detail3, findViewById(R.id.rvDetail), false)
            }
            else -> {
                LayoutInflater.from(this).inflate(R.layout.header_detail3, findViewById(R.id.rvDetail), false)
            }
        }
        mDetailAdapter.setHeader(headerView)

        // Each header child is looked up once here and kept in a field. initBookData, setBookPrice
        // and initOnClickListener assume these fields are already assigned.
        mTopIv = headerView.findViewById(R.id.iv_top)
        mBookCoverIv = headerView.findViewById(R.id.iv_book_cover)
        mBookNameTv = headerView.findViewById(R.id.tv_book_name)
        mBookAuthorTv = headerView.findViewById(R.id.tv_book_author)
        mBookDescTv = headerView.findViewById(R.id.tv_book_desc)
        tvWordNum = headerView.findViewById(R.id.tvWordNum)
        mBookIntroTv = headerView.findViewById(R.id.tv_book_intro)
        adContainer = headerView.findViewById<FrameLayout>(R.id.adContainer)
        mStatusLl = headerView.findViewById(R.id.ll_status)
        mUpdateTv = headerView.findViewById(R.id.tv_book_update)
        llFirstChapter = headerView.findViewById(R.id.llFirstChapter)
        llSecondChapter = headerView.findViewById(R.id.llSecondChapter)
        tvFirstChapter = headerView.findViewById(R.id.tvFirstChapter)
        llMoreChapter = headerView.findViewById(R.id.llMoreChapter)
        tvSecondChapter = headerView.findViewById(R.id.tvSecondChapter)
        mSpreadIv = headerView.findViewById(R.id.iv_spread)
        tv_open_vip = headerView.findViewById(R.id.tv_open_vip)

        // The manager is kept in a field because the catalog sort toggle in onClick flips its
        // reverseLayout.
        mCatalogLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvCatalog).layoutManager = mCatalogLayoutManager
        mCatalogAdapter = CatalogAdapter(this, from_source)
        findViewById<RecyclerView>(R.id.rvCatalog).adapter = mCatalogAdapter
        RecyclerViewUtils.setup(findViewById(R.id.rvCatalog))

        // post runs after layout, so width and height hold the view's laid-out size. The
        // fg_detail_top drawable is then added as an overlay covering the whole image and is drawn
        // above the background that initBookData loads.
        mTopIv.post {
            val w = mTopIv.width
            val h = mTopIv.height
            val d = ResourcesCompat.getDrawable(resources, R.drawable.fg_detail_top, theme) ?: throw NullPointerException()
            d.setBounds(0, 0, w, h)
            mTopIv.overlay.add(d)
        }

        // The drawer starts locked closed so a swipe cannot open it; only llMoreChapter opens it.
        // The listener unlocks it while it is open, so it can be swiped shut, and locks it again
        // once it closes.
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        })

        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }
        // Nothing happens until mBook is loaded. The share URL is the SHARE_BOOK_URL string
        // followed by book_id and a query carrying FunUtils.getAppID().
        findViewById<ImageView>(R.id.titleShare).setOnClickListener {
            mBook?.let {
                val shareUrl = "${FunUtils.getResourceString(R.string.SHARE_BOOK_URL)}${it.book_id}?td_channelid=android&appid=${FunUtils.getAppID()}"
                DialogUtils.showShareDialog(this, shareUrl, "发现一本好书《${it.book_name}》", "我在${FunUtils.getResourceString(R.string.app_name)}看这本书，推荐给你", "${it.book_cover}")
                XsApp.getInstance().trackEventWithLabel("书籍详情页", "书籍分享")
            }
        }

        // The extra is true when ActivityUtils.isActivityExistsInStack reported this activity class at launch time; the home
        // button is then hidden and its click does nothing.
        if (intent.getBooleanExtra(showHomeGuideExtra, false)) {
            findViewById<ImageView>(R.id.titleHome).visibility = View.GONE
            findViewById<ImageView>(R.id.titleHome).setOnClickListener { }
        }

        // The intro starts collapsed at two lines with a down arrow, matching isIntroSpread =
        // false.
        mSpreadIv.setImageResource(R.drawable.arrow_bottom)
        mBookIntroTv.maxLines = 2
        mBookIntroTv.setOnClickListener {
            isIntroSpread = !isIntroSpread
            if (isIntroSpread) {
                mSpreadIv.setImageResource(R.drawable.arrow_top)
                mBookIntroTv.maxLines = 1000
            } else {
                mSpreadIv.setImageResource(R.drawable.arrow_bottom)
                mBookIntroTv.maxLines = 2
            }
        }

        // Variant "2" uses its own header join and read buttons, gives the title bar a fixed white
        // background with dark icons and no scroll listener, and hides the bottom bar. Variant "3"
        // uses header buttons plus the VIP countdown views and adds the scroll listener. Every
        // other value keeps the bottom bar with tvJoin and tvRead and adds the scroll listener.
        when (FunUtils.getTmpBookDetail()) {
            "2" -> {
                tvjoin2 = headerView.findViewById(R.id.tvjoin2)
                tvjoin2?.setOnClickListener(this)
                tvRead2 = headerView.findViewById(R.id.tvRead2)
                tvRead2?.setOnClickListener(this)
                findViewById<RelativeLayout>(R.id.titleLayout).post {
                    findViewById<RelativeLayout>(R.id.titleLayout).setBackgroundResource(R.color.white)
                    findViewById<TextView>(R.id.titleView).text = "书籍详情"
                    findViewById<ImageView>(R.id.titleBack).setImageResource(R.drawable.ic_back_black)
                    findViewById<ImageView>(R.id.titleShare).setImageResource(R.drawable.ic_share_black)
                    findViewById<ImageView>(R.id.titleHome).setImageResource(R.drawable.ic_to_home_black)
                }
                findViewById<LinearLayout>(R.id.llBottomFun).visibility = View.GONE
            }
            "3" -> {
                linFreeVip = headerView.findViewById(R.id.linFreeVip)
                tv_open_vip3 = headerView.findViewById(R.id.tv_open_vip3)
                killTimeView = headerView.findViewById(R.id.secondKillTimeView)

                tvjoin3 = headerView.findViewById(R.id.tvjoin3)
                tvjoin3?.setOnClickListener(this)
                tvRead3 = headerView.findViewById(R.id.tvRead3)
                tvRead3?.setOnClickListener(this)
                addDetailScrollListener()
                findViewById<LinearLayout>(R.id.llBottomFun).visibility = View.GONE
            }
            else -> {
                findViewById<LinearLayout>(R.id.llBottomFun).visibility = View.VISIBLE
                addDetailScrollListener()
            }
        }

        // Called after the variant block so that the optional header views are looked up first;
        // tv_open_vip is wired through ?. because it may be absent from the header.
        initOnClickListener()
        // When there is no connection at start-up, the no-network layout covers the page and its
        // button retries loadBookDetail. Only a detail response that carries a result hides that
        // layout again.
        if (!NetworkUtils.isConnected()) {
            findViewById<View>(R.id.layoutNoNet).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvbutton)
                .setOnClickListener {
                    loadBookDetail()
                }
        } else {
            findViewById<View>(R.id.layoutNoNet).visibility = View.GONE
        }
    }

    lateinit var mTopIv: ImageView
    lateinit var mBookCoverIv: ImageView
    lateinit var mBookNameTv: TextView
    lateinit var mBookAuthorTv: TextView
    lateinit var mBookDescTv: TextView
    lateinit var tvWordNum: TextView
    lateinit var mBookIntroTv: TextView
    var tvjoin2: TextView? = null
    var tvRead2: TextView? = null

    var tvjoin3: TextView? = null
    var tvRead3: TextView? = null
    lateinit var adContainer: FrameLayout
    lateinit var mStatusLl: View
    var tv_open_vip: TextView? = null
    var tv_open_vip3: TextView? = null

    /**
     * Every listener here goes to onClick. tvJoin and tvRead are wired in all variants, including
     * the ones where their bottom bar is hidden.
     */
    private fun initOnClickListener() {
        llMoreChapter.setOnClickListener(this)
        mStatusLl.setOnClickListener(this)
        llFirstChapter.setOnClickListener(this)
        llSecondChapter.setOnClickListener(this)
        tv_open_vip?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvJoin).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRead).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCatalogSort).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCatalogSort).setOnClickListener(this)
    }

    override fun initDatas() {
        loadBookDetail()
    }

    /**
     * showLoading is paired with dismissLoading in onFinish, so the spinner closes after both
     * success and error. Only a response with a non-null result fills the page; a null result
     * leaves the screen as it was.
     */
    private fun loadBookDetail() {
        showLoading()
        BookApiClient.getInstance().getNovelDetail(mBookId)
            .subscribe(object : ApiObserver<BookResp>() {
                override fun onSuccess(t: BookResp?) {
                    super.onSuccess(t)
                    t?.let {
                        if (it.result != null) {
                            mBook = it.result
                            // Replaces the titleType row text with the book's category name. The
                            // row is redrawn on the adapter's next notifyDataSetChanged, which the
                            // later setters trigger.
                            mDetailAdapter.setSimilarTitle(mBook!!.category_name)
                            // Runs after mBook is assigned, because getChapterList parses mBook's
                            // chapter_list.
                            getChapterList()
                            // Loads the cached map of bought chapters, replaces this book's entry
                            // (keyed by book_id as a string) with the list from this response, and
                            // saves it back; entries for other books are kept.
                            val map = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                            map["" + mBook!!.book_id] = mBook!!.user_book_chapter_list
                            AppCache.saveBuyChapters(map)
                            XsApp.getInstance().trackEventWithLabel("书籍详情页排行", "${mBook!!.book_name}-${mBook!!.book_id}")
                            // initBookData and the ad load come after mBook is set, because the ad
                            // callbacks pass mBook's book_id to the log uploads.
                            initBookData(mBook)
                            loadMainisBannerAd()
                            // Keeps the adapter's id in step with this activity, which matters
                            // after onNewIntent switches to another book, so the adapter's swap
                            // requests use the current book.
                            mDetailAdapter.setNewBookId(mBookId)
                            // Only a code of 200 updates the comment rows; any other response
                            // leaves them as they were.
                            BookApiClient.getInstance().getHotComments(mBookId).subscribe(object : ApiObserver<GetCommentsResp>() {
                                override fun onSuccess(t: GetCommentsResp) {
                                    if (t.code == 200) mDetailAdapter.setHotComments(t.rows)
                                }
                            })
                            // The adapter uses this category id when the user swaps the all-look
                            // recommendations.
                            mDetailAdapter.categoryId = mBook!!.category_id
                            UploadLogger.collectBookAction(4, from_source, mBookId.toString())
                            // Called directly with a null event to set the bookshelf button for
                            // the newly loaded mBook.
                            updateCollectView(null)
                            BookApiClient.getInstance().getMultiBooks(mBookId, mBook?.category_id)
                                .subscribe(object : ApiObserver<MultiBooksResp>() {
                                    override fun onError(e: Throwable?) {
                                        super.onError(e)
                                        LogUtils.i(e)
                                    }

                                    override fun onSuccess(t: MultiBooksResp?) {
                                        super.onSuccess(t)
                                        t?.let {
                                            if (it.result != null) {
                                                mDetailAdapter.setAllLookData(it.result)
                                            }
                                        }
                                    }
                                })

                            // Requests page 1 of similar books with a count of 6. The adapter's
                            // own page counter starts at 2, so its first swap fetches the next
                            // page.
                            var similarParams = mutableMapOf<String, String>()
                            similarParams["book_id"] = mBookId.toString()
                            similarParams["type_id"] = "11"
                            similarParams["count"] = "6"
                            similarParams["pn"] = "1"

                            BookApiClient.getInstance().changeBookList(similarParams).subscribe(object : ApiObserver<MultiBooksResp>() {
                                override fun onSuccess(t: MultiBooksResp?) {
                                    super.onSuccess(t)
                                    if (FunUtils.isSuccess(t?.code)) {
                                        t?.result?.let {
                                            mDetailAdapter.setSimilarData(it)
                                            seeBookList = it
                                        }
                                    }
                                }
                            })

                            // The offline layout is hidden only here, on a successful load.
                            findViewById<View>(R.id.layoutNoNet).visibility = View.GONE
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    LogUtils.i(e)
                }

                override fun onFinish(isFromCache: Boolean, t: BookResp?, e: Throwable?) {
                    super.onFinish(isFromCache, t, e)
                    dismissLoading()
                }
            })
    }

    /**
     * If FunUtils has no ad entry for the slot, the container is cleared and nothing loads.
     * Otherwise FunUtils.getFreedType chooses between an express ad and a classic banner. The
     * dislike callback and RewardVideoEvent both re-enter this method to reload.
     */
    private fun loadMainisBannerAd() {
        if (FunUtils.getAdBean("pos_10") == null) {
            adContainer.removeAllViews()
            return
        }
        TTAdSdk.getAdManager().createAdNative(this).apply {
            val adSlot = AdSlot.Builder()
                .setCodeId(FunUtils.channelMainisCodeAd("pos_10"))
                .setSupportDeepLink(true)
            if (FunUtils.getFreedType("pos_10")) {
                // Express size is the full screen width and a quarter of it for the height,
                // both in dp; for example a 1080px width asks for a 1080px by 270px area,
                // converted to dp.
                loadBannerExpressAd(adSlot.setExpressViewAcceptedSize(ScreenUtils.px2dp(com.blankj.utilcode.util.ScreenUtils.getScreenWidth()), ScreenUtils.px2dpFloat(com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 4.0f))
                    .build(), object : TTAdNative.NativeExpressAdListener {
                    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                        LogUtils.i("书籍详情页加载")
                        // Only the first ad in the list is kept, both for rendering through
                        // AdManager.bindAdListener and for destroy in onDestroy.
                        ad = ads[0]
                        ad?.let {
                            com.zalratec.hailiangxs.ad.AdManager.bindAdListener(it, this@BookDetailActivity, mBook!!, adContainer)
                        }
                    }

                    // A failed express load is reported through postAdInfoLog with ad_success = 0.
                    override fun onError(code: Int, message: String?) {
                        LogUtils.i("书籍详情页失败")
                        LogUtils.i(message)
                        UploadLogger.postAdInfoLog(1, 10, 1, 2, mBook?.book_id!!, ad_success = 0)
                    }
                })
            } else {
                loadBannerAd(adSlot.setImageAcceptedSize(600, 150).build(), object : TTAdNative.BannerAdListener {
                    override fun onBannerAdLoad(bannerAd: TTBannerAd?) {
                        // 30 * 1000 = 30000 ms between banner slides.
                        bannerAd?.setSlideIntervalTime(30 * 1000)
                        bannerAd?.setShowDislikeIcon(object : TTAdDislike.DislikeInteractionCallback {
                            override fun onRefuse() {
                            }

                            // Picking a dislike reason reloads a fresh banner into the same
                            // container.
                            override fun onSelected(position: Int, value: String?) {
                                loadMainisBannerAd()
                            }

                            override fun onCancel() {
                            }

                        })
                        val adView = bannerAd?.bannerView
                        // The load is reported as soon as the banner arrives, before its view is
                        // added to the container.
                        UploadLogger.postAdInfoLog(1, 10, 1, 2, mBook?.book_id!!)
                        adView?.let {
                            adContainer.removeAllViews()
                            // The container height is a quarter of the screen width, matching the 4:1 ad
                            // size.
                            adContainer.layoutParams.height = (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 4)
                            adContainer.addView(it)
                        }

                        bannerAd?.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                            override fun onAdShow(view: View, type: Int) {
                                // The R.id.tag_show and R.id.tag_click tags mark the banner view,
                                // so a show and a click are each reported at most once per view
                                // however often the SDK calls back.
                                if (view.getTag(R.id.tag_show) == null) {
                                    UploadLogger.postAdInfoLog(2, 10, 1, 2, mBook?.book_id!!)
                                    view.setTag(R.id.tag_show, 1)
                                }
                            }

                            override fun onAdClicked(view: View, type: Int) {
                                if (view.getTag(R.id.tag_click) == null) {
                                    UploadLogger.postAdInfoLog(3, 10, 1, 2, mBook?.book_id!!)
                                    view.setTag(R.id.tag_click, 1)
                                }
                            }
                        })
                    }

                    override fun onError(code: Int, message: String?) {
                        LogUtils.i(message)
                        UploadLogger.postAdInfoLog(1, 10, 1, 2, mBook?.book_id!!, ad_success = 0)
                    }
                })
            }

        }
    }

    /**
     * vip价格显示
     */
    private fun setBookPrice() {
        // Fills the price and VIP texts for paid books (any pay_type other than 0), with different
        // text for pay_type 2 and pay_type 1 and for VIP versus non-VIP users. Any exception
        // inside is caught and logged, so a price problem does not stop the rest of the page.
        try {
            if (mBook?.pay_type != 0) {
                tv_open_vip?.visibility = View.VISIBLE
                // Falls back to 0 when the system config or its discount value is missing.
                var discount = XsApp.getInstance().sysInitBean.sys_conf?.vip_book_discount ?: 0
                val isVip = UserManager.isVip()
                if (isVip) {
                    if (mBook?.pay_type == 2) {
                        findViewById<TextView>(R.id.tvOldPrice).text = "${mBook?.word_price}书币/千字"
                        findViewById<TextView>(R.id.tvOldPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        // Integer arithmetic; for example a word_price of 5 at discount 8 gives 5
                        // * 8 / 10 = 4, and 7 at discount 8 gives 56 / 10 = 5.
                        val vipPrice = (mBook?.word_price ?: 0) * discount / 10
                        findViewById<TextView>(R.id.tvVipPrice).text = "${vipPrice}书币/千字"
                        tv_open_vip?.text = "您已开通VIP，可享${discount}折优惠"
                    } else if (mBook?.pay_type == 1) {
                        tv_open_vip?.text = "您已开通VIP，会员书免费畅读"
                    }
                } else {
                    // Non-VIP users see no VIP price; only the plain per-thousand-words price is
                    // shown.
                    findViewById<TextView>(R.id.tvVipPrice).text = ""
                    findViewById<TextView>(R.id.tvOldPrice).text = "${mBook?.word_price}书币/千字"
                    if (mBook?.pay_type == 2) {
                        tv_open_vip?.text = "会员享${discount}折优惠，前往开通"
                    } else if (mBook?.pay_type == 1) {
                        tv_open_vip?.text = "开通会员全本免费看,可省${mBook?.total_price}书币"
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.i(e.printStackTrace())
        }

    }

    /**
     * A null book returns at once and leaves the header untouched. Otherwise it hands the book to
     * the catalog adapter, loads the cover into both the cover image and the top background, and
     * fills the header texts.
     */
    private fun initBookData(book: Books.Book?) {
        if (book == null) {
            return
        }
        mCatalogAdapter.setBook(book)
        ImageUtils.ImageLoader.loadImage(mBookCoverIv, book.book_cover)
        ImageUtils.ImageLoader.loadBackground(mTopIv, book.book_cover)

        mBookNameTv.text = book.book_name
        mBookAuthorTv.text = book.author_name
        // The first field reads 完结 when book_is_action is true and 连载 otherwise; the read count
        // goes through FunUtils.numberToString.
        mBookDescTv.text = String.format("%s | %s | %s人阅读",
            if (book.book_is_action) "完结" else "连载",
            book.category_name,
            FunUtils.numberToString(book.book_read_num.toString()))
        mBookIntroTv.text = book.book_brief
        tvWordNum.text = String.format("%s字", FunUtils.numberToString(book.book_word_num.toString()))

        findViewById<TextView>(R.id.tvDrawerStatus)
            .text = String.format("%s 本书共%d章", if (book.book_is_action) "完结" else "连载", book.chapter_count)

        // With a chapter list present, the first chapter name is always shown and the second only
        // when the list has more than one entry. With no list, both chapter texts are hidden.
        if (book.chapters != null) {
            tvFirstChapter.text = book.chapters[0].chapter_name.toString()
            if (book.chapters.size > 1) {
                tvSecondChapter.text = book.chapters[1].chapter_name.toString()
            }
        } else {
            tvFirstChapter.visibility = View.GONE
            tvSecondChapter.visibility = View.GONE
        }
        mUpdateTv.text = String.format("更新至 %s", book.chapter_new_name)

        // Variant "3" shows the free-VIP countdown instead of prices; all other variants go
        // through setBookPrice.
        if(FunUtils.getTmpBookDetail() == "3"){
            linFreeVip?.visibility = View.VISIBLE
            if(UserManager.isVip()){
                tv_open_vip3?.text = "VIP用户限时免费"
            }

            //判断是否不限时免费
            if(book.expire_time == 0L){
                linFreeVip?.visibility = View.GONE
                killTimeView?.stop()
            }else{
                // The timer starts from the value DateUtils.downTime derives from expire_time.
                // When it runs out, loadBookDetail refetches the book, which runs this method
                // again with the new expire_time.
                killTimeView?.let {
                    it.start(DateUtils.downTime(book.expire_time)!!.toLong())
                }

                killTimeView?.setOnTimeFinishListener(object: SecondsKillTimeView.OnTimeoutListener{
                    override fun onTimeout() {
                       loadBookDetail()
                    }
                })
            }
        }else{
            setBookPrice()
        }
    }
    var killTimeView: SecondsKillTimeView?=null
    var linFreeVip: LinearLayout?=null
    lateinit var mUpdateTv: TextView
    lateinit var tvFirstChapter: TextView
    lateinit var tvSecondChapter: TextView
    lateinit var llFirstChapter: LinearLayout

    /**
     * Parses mBook's chapter_list on the io scheduler and delivers the result on the main thread.
     * A null catalog is ignored; a non-empty one replaces the drawer list, which is then scrolled
     * back to its first row.
     */
    fun getChapterList() {
        val chapterList = mBook?.chapter_list
        Observable.just(chapterList).map { BookCatalogs.parseCatalog(chapterList) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { catalog ->
                catalog?.let {
                    mCatalogAdapter.setCatalogs(catalog)
                    if (mCatalogAdapter.itemCount > 0) {
                        findViewById<RecyclerView>(R.id.rvCatalog).scrollToPosition(0)
                    }
                }
            }
    }

    lateinit var llSecondChapter: LinearLayout
    lateinit var llMoreChapter: LinearLayout
    lateinit var mSpreadIv: ImageView

    /**
     * Each action that needs the book goes through mBook, so taps made before the detail loads
     * either do nothing or pass a null book, depending on the branch.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.llFirstChapter -> {
                // Starts the reader at chapter 1.
                ReadActivity.factory.start(this, mBook, 1, from_source)
            }
            // Looks up the index of the book's second listed chapter in the parsed catalog and
            // opens the reader at that 1-based position. For example, a match at index 1 opens
            // chapter 2. An empty catalog or no match does nothing.
            R.id.llSecondChapter -> {
                mBook?.let {
                    if (mCatalogAdapter.data.size > 0) {
                        for (i in 0 until mCatalogAdapter.data.size) {
                            val catalog = mCatalogAdapter.data[i]
                            if (catalog._id == it.chapters[1]._id) {
                                ReadActivity.factory.start(this, mBook, i + 1, from_source)
                                break
                            }
                        }
                    }
                }
            }
            R.id.llMoreChapter -> {
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.RIGHT)
            }
            // The status row opens the reader with -1 as the chapter argument.
            R.id.ll_status -> {
                ReadActivity.factory.start(this, mBook, -1, from_source)
            }
            // Joins the shelf only when the book is not already in XsApp's book list; a second tap
            // on a book already on the shelf is ignored.
            R.id.tvJoin, R.id.tvjoin2, R.id.tvjoin3 ->
                if (!(XsApp.getInstance().books.contains(mBook))) {
                    FunUtils.joinShuJia(this, mBook, from_source)
                }
            R.id.tvRead, R.id.tvRead3, R.id.tvRead2-> {
                mBook?.let {
                    ReadActivity.factory.start(this, it, from_source)
                    UploadLogger.statistiClick(15, from_source, mBook?.category_name ?: "", mBook?.book_id.toString())
                }
            }
            R.id.tv_open_vip -> VipActivity.launch(this)
            R.id.ivCatalogSort,
            R.id.tvCatalogSort -> {
                // reverseLayout flips the drawer's order. The label and icon show the action the
                // next tap will take. The scroll goes to position 0 or to itemCount - 1, because
                // with a reversed layout the last adapter position is drawn at the top.
                if (mCatalogLayoutManager.reverseLayout) {
                    mCatalogLayoutManager.reverseLayout = false
                    findViewById<TextView>(R.id.tvCatalogSort).text = "倒序"
                    findViewById<ImageView>(R.id.ivCatalogSort).rotation = 0f
                    mCatalogLayoutManager.scrollToPosition(0)
                } else {
                    mCatalogLayoutManager.reverseLayout = true
                    findViewById<TextView>(R.id.tvCatalogSort).text = "正序"
                    findViewById<ImageView>(R.id.ivCatalogSort).rotation = 180f
                    mCatalogLayoutManager.scrollToPosition(mCatalogAdapter.itemCount - 1)
                }
            }
        }
    }

    /**
     * Adds the slide-out-to-right exit animation, which pairs with the slide-in that start()
     * applies.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    /**
     * totalDy accumulates vertical scroll since the listener was added. The title bar's alpha is
     * totalDy / 500, so 250 px of scroll gives 0.5. Past 200 px the title shows the book name with
     * dark icons; at 200 or less it is blank with white icons.
     */
    private fun addDetailScrollListener() {
        findViewById<RecyclerView>(R.id.rvDetail).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var totalDy = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalDy += dy
                findViewById<RelativeLayout>(R.id.alpha_layout).alpha = totalDy.toFloat() / 500
                if (totalDy > 200) {
                    findViewById<TextView>(R.id.titleView).text = if (mBook != null) mBook!!.book_name else ""
                    findViewById<ImageView>(R.id.titleBack).setImageResource(R.drawable.ic_back_black)
                    findViewById<ImageView>(R.id.titleShare).setImageResource(R.drawable.ic_share_black)
                    findViewById<ImageView>(R.id.titleHome).setImageResource(R.drawable.ic_to_home_black)
                } else {
                    findViewById<TextView>(R.id.titleView).text = ""
                    findViewById<ImageView>(R.id.titleBack).setImageResource(R.drawable.ic_back_white)
                    findViewById<ImageView>(R.id.titleShare).setImageResource(R.drawable.ic_share_white)
                    findViewById<ImageView>(R.id.titleHome).setImageResource(R.drawable.ic_to_home_white)
                }
            }

            // Reports only when scrolling stops with an item beyond position 7 visible, and only
            // once seeBookList has loaded; each such stop reports again with the same allMap.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动停止时才上报
                    if ((recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() > 7) {
                        seeBookList?.let { list ->
                            ScrollListenerUtils.getInstance().uploadLogShuJiaRecommend(intArrayOf(0, 2), list, allMap, ScrollListenerUtils.shuJiaPosition)
                        }
                    }
                }

            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun getShareParams(event: ShareEvent) {
        // EventBus delivers the event to every registered screen, and only the activity currently
        // on top performs the share.
        if (ActivityUtils.getTopActivity() !== this) return   // the screen on top shares, as in BaseActivity
        JShareInterface.share(event.platName, event.params, object : PlatActionListener {
            override fun onComplete(platform: Platform?, errorCode: Int, data: HashMap<String, Any>?) {
                // The daily flag and the reward request happen only when the share params carry
                // text. The key is suffixed with the current date in yyyy-MM-dd form, so there is
                // one key per day.
                if(!TextUtils.isEmpty(event.params.text)){//只有文字分享才上报
                    val key = "dailyShareBook"+SimpleDateFormat("yyyy-MM-dd").format(Date())
                    SPUtils.getInstance().put(key, true)
                    getShareReward()
                }
                // Every completed share is counted, with or without text.
                UploadLogger.statistiClick(11,from_source,mBook?.category_name?:"",mBookId.toString())
            }

            override fun onError(platform: Platform?, errorCode: Int, error: Int, throwable: Throwable?) {
                ToastUtils.showShort("分享失败")
            }

            override fun onCancel(platform: Platform?, errorCode: Int) {
                ToastUtils.showShort("分享取消")
            }
        })
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The three extra keys are shared by start(), which writes them, and getLayoutId, configViews
     * and onNewIntent, which read them.
     */
    companion object launcher {
        private var bookIdExtra = "BOOK_ID"
        private var FROM_SOURE = "FROM_SOURE"
        private var showHomeGuideExtra = "show_home_guide"

        /**
         * from_source defaults to an empty string, so the FROM_SOURE extra is always written.
         */
        fun start(activity: Context, bookId: Int, from_source: String = "") {
            // Logs the caller's stack trace under the error_push tag on every launch.
            Log.e("error_push",Log.getStackTraceString(Throwable("")))
            val intent = Intent(activity, BookDetailActivity::class.java)
            intent.putExtra(bookIdExtra, bookId)
            intent.putExtra(FROM_SOURE, from_source)
            // Records at launch whether ActivityUtils.isActivityExistsInStack reports this activity class; configViews hides the
            // home button when true.
            intent.putExtra(showHomeGuideExtra, ActivityUtils.isActivityExistsInStack(BookDetailActivity::class.java))
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (activity !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)

            // Only an Activity can apply a transition, so the slide-in is skipped for other
            // contexts.
            if (activity is Activity) {
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    /**
     * Releases the express ad held in ad, if one loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        ad?.destroy()
    }

    /**
     * Back first closes an open catalog drawer and consumes the key; with the drawer closed it
     * falls through to normal back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.RIGHT)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.RIGHT)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Reuses this screen for another book: it reads the new id and source, reloads everything
     * through loadBookDetail, and scrolls the list back to the top. The home-button extra is not
     * read again here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mBookId = intent.getIntExtra(bookIdExtra, 0)
        from_source = intent.getStringExtra(FROM_SOURE)
        loadBookDetail()

        findViewById<RecyclerView>(R.id.rvDetail).smoothScrollToPosition(0)
    }

    /**
     * Closes the catalog drawer whenever the screen resumes, so returning to it never shows the
     * drawer still open.
     */
    override fun onResume() {
        super.onResume()
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.RIGHT)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.RIGHT)
        }
    }


    /**
     * Recomputes the price texts after a VIP change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openvip(event: OpenVipEvent) {
        setBookPrice()
    }

    /**
     * Reloads the banner after a reward video event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rewardEvent(event: RewardVideoEvent) {
        loadMainisBannerAd()
    }

    /**
     * Also called directly with null after each load. Membership is tested with contains on
     * XsApp's book list. setBounds is required because setCompoundDrawables draws each drawable at
     * its own bounds, here its minimum size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCollectView(event: UpdateShuJiaEvent?) {
        if (XsApp.getInstance().books.contains(mBook)) {
            findViewById<TextView>(R.id.tvJoin).text = "已加入书架"
            tvjoin2?.let {
                it.text = "已加入书架"
                var b = ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.ic_shujia_joined2)
                b?.setBounds(0,0,b.minimumWidth,b.minimumHeight)
                it.setCompoundDrawables(b,null,null,null)
            }
            tvjoin3?.let {
                it.text = "已加入书架"
                var b = ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.ic_shujia_joined3)
                b?.setBounds(0,0,b.minimumWidth,b.minimumHeight)
                it.setCompoundDrawables(b,null,null,null)
            }
        } else {
            findViewById<TextView>(R.id.tvJoin).text = "加入书架"
            tvjoin2?.let {
                it.text = "加入书架"
                var b = ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.ic_shujia_join)
                b?.setBounds(0,0,b.minimumWidth,b.minimumHeight)
                it.setCompoundDrawables(b,null,null,null)
            }
            tvjoin3?.let {
                it.text = "加入书架"
                var b = ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.ic_shujia_join3)
                b?.setBounds(0,0,b.minimumWidth,b.minimumHeight)
                it.setCompoundDrawables(b,null,null,null)
            }
        }
    }

    /**
     * A shared click listener that closes BookDetailActivity through ActivityUtils.finishActivity
     * by class.
     */
    object OpenDetailClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            ActivityUtils.finishActivity(BookDetailActivity::class.java)
        }
    }
    /**
     * Ignores its string input. It calls BookApiClient.downloadText for bookId and parses the text
     * as a JSON array of catalog entries; empty or null text yields null.
     */
    class CatalogFetcher(private val bookId: String) : Func1<String?, List<BookCatalogs.BookCatalog>?> {
        override fun call(s: String?): List<BookCatalogs.BookCatalog>? {
            var catalogList: List<BookCatalogs.BookCatalog>? = null
            val jsonString = BookApiClient.getInstance().downloadText(bookId)
            if (!TextUtils.isEmpty(jsonString)) {
                catalogList = Gson().fromJson<List<BookCatalogs.BookCatalog>>(jsonString, object : TypeToken<List<BookCatalogs.BookCatalog>>() {

                }.getType())
            }
            return catalogList
        }
    }
}
