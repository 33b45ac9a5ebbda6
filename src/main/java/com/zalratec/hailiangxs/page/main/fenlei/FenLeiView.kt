/*
 * Builds a category screen where a boy/girl switch picks a list of category titles, and selecting
 * a title loads that category's paged books into a pull-to-refresh list with feed ads mixed in.
 * getType either reuses the titles already held in boyTitleList or girlTitleList, or fetches them
 * (falling back to AppCache on error); setTitleData and selectBoy then pick the first title and
 * call loadData(1). loadData hands each response to setData, which replaces the list for page one
 * and appends for later pages, advancing currentPage. selPosition, typeId, typeName, logPosition,
 * sexPos and currentPage carry the chosen state between these steps. onCreate must run first,
 * because it registers with EventBus and inflates the layout whose views every other method
 * touches.
 */
package com.zalratec.hailiangxs.page.main.fenlei

import android.app.Activity
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AdManager
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookTypeResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CateRankResp
import com.zalratec.hailiangxs.bean.FenLeiRefreshEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.fenlei.FenLeiActivity
import com.zalratec.hailiangxs.page.main.MultiBooksAdapter
import com.zalratec.hailiangxs.page.main.MultiBooksEntity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_fenlei.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosted by an Activity; only when that Activity is a FenLeiActivity does onCreate give the title
 * bar a back arrow that finishes it.
 */
class FenLeiView(val activity: Activity) : ContentView(activity) {

    /**
     * Index of the highlighted title row; TitleAdapter.convert compares each row's layout position
     * with it, and changeState keeps it current.
     */
    private var selPosition = 0
    /**
     * Category whose books loadData requests, and the key under which AppCache stores and reads
     * page one.
     */
    private var typeId: Int = 0
    private val titleAdapter = TitleAdapter()
    private var boyTitleList: List<CateRankResp.CateRankBean> = mutableListOf()
    private var girlTitleList: List<CateRankResp.CateRankBean> = mutableListOf()
    /**
     * 1 while the boy tab is active and 0 for the girl tab; it is set by getType before any
     * loading and picks which tracking labels are sent.
     */
    private var sexPos = 1
    /**
     * Last page that was shown. Load-more asks for currentPage + 1, and setData raises currentPage
     * only when that page had books, so an empty or failed page is asked for again next time.
     */
    private var currentPage = 1
    /**
     * Handed to ScrollListenerUtils for book-view logging and cleared on every page-one result.
     */
    private var allMap = HashMap<Int, Int>()
    private lateinit var mZoneAdapter: MultiBooksAdapter
    private var typeName = ""//一级分类名称
    /**
     * statistics_id of the chosen title, passed to the book detail screen and to view logging.
     */
    private var logPosition = ""

    override fun getPageName(): String {
        return "分类页"
    }

    override fun initStatusBar() {
        ImmersionBar.with(context as Activity)
            .reset()
            .navigationBarEnable(false)
            .statusBarDarkFont(true)
            .init()
    }


    /**
     * Starts with the sex saved by AppCache.getCateSex(); getType treats any value other than 1 as
     * the girl tab.
     */
    private fun initDatas() {
        getType(AppCache.getCateSex())
    }

    /**
     * Pairs with the register call in onCreate.
     */
    override fun onDestory() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: FenLeiRefreshEvent) {
        // autoRefresh fires the refresh listener set in initView, which reloads page one of the
        // current category.
        mZoneRll.autoRefresh()
        LogUtils.i("========>>> 分类免广告")
    }

    override fun onShow() {
    }

    override fun onDismiss() {
    }

    override fun initView() {
        // Top padding equal to the status-bar height keeps the header below the immersive status
        // bar set up in initStatusBar.
        topLayout.setPadding(0,BarUtils.getStatusBarHeight(),0,0)
        // The 7 given here is the same value getMultiEntityList puts in each ad entity's type.
        mZoneAdapter = MultiBooksAdapter(context, mutableListOf(), 7)
        layoutBoy.setOnClickListener {
            getType(1)
        }
        layoutGirl.setOnClickListener {
            getType(0)
        }
        mTitleRcView.layoutManager = LinearLayoutManager(context)
        titleAdapter.bindToRecyclerView(mTitleRcView)
        // Moves the highlight to the tapped row, switches to that category and reloads from page
        // one; the tracking label is chosen by sexPos.
        titleAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data as List<CateRankResp.CateRankBean>
                changeState(selPosition, false)
                changeState(position, true)
                typeId = data[position].type_id
                typeName = data[position].type_name ?: ""
                logPosition = data[position].statistics_id
                currentPage = 1
                loadData(currentPage)
                if (sexPos == 0) {
                    XsApp.getInstance().trackEventWithLabel(
                        "分类-女生各分类点击",
                        data[position].type_name
                    )
                } else {
                    XsApp.getInstance().trackEventWithLabel(
                        "分类-男生各分类点击",
                        data[position].type_name
                    )
                }
            }
        }
        // Rows whose getBook() returns null do nothing; a book row sends a tracking event and
        // opens the detail screen with logPosition.
        mZoneAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val book = (adapter.getItem(position) as MultiBooksEntity).getBook()
                if (book != null) {
                    if (sexPos == 0) {
                        XsApp.getInstance().trackEventWithLabel(
                            "分类-女生-$typeName-书籍",
                            "${book.book_name}-${book.book_id}"
                        )
                    } else {
                        XsApp.getInstance().trackEventWithLabel(
                            "分类-男生-$typeName-书籍",
                            "${book.book_name}-${book.book_id}"
                        )
                    }
                    BookDetailActivity.launcher.start(context as Activity, book.book_id, logPosition)
                }
            }
        }
        rvZone.layoutManager = LinearLayoutManager(context)
        mZoneAdapter.bindToRecyclerView(rvZone)
        // Resetting currentPage before the request sends the response down setData's page-one
        // branch.
        mZoneRll?.setOnRefreshListener(OnRefreshListener {
            currentPage = 1
            loadData(currentPage)
        })
        mZoneRll?.setOnLoadMoreListener(OnLoadMoreListener {
            // currentPage is left unchanged here; setData raises it only after a non-empty page
            // arrives.
            loadData(currentPage+1)
        })

    }

    /**
     * For example, 12 books give ad attempts after the 5th and 10th books, so at most 14 entities;
     * when popCataFeed returns null, that ad slot is dropped with no retry. An empty list gives an
     * empty result.
     */
    fun getMultiEntityList(books: List<Books.Book>): MutableList<MultiBooksEntity> {
        //数据源。
        val data: MutableList<MultiBooksEntity> = mutableListOf();
        for (i in books.indices) {
            val entity = MultiBooksEntity(1)
            entity.setBook(books[i])
            data.add(entity);
            // a feed ad after every fifth book
            if ((i + 1) % 5 == 0) {
                val feedAd = AdManager.popCataFeed(context as Activity)
                if (feedAd != null) {
                    val adEntity = MultiBooksEntity(2)
                    adEntity.ad = feedAd
                    adEntity.type = 7
                    data.add(adEntity)
                }
            }
        }
        return data
    }

    override fun onCreate() {
        EventBus.getDefault().register(this)
        // The layout is inflated before initView and initDatas, because they use the synthetic
        // view accessors that need these views in place.
        LayoutInflater.from(context).inflate(R.layout.activity_fenlei, this, true)
        if (activity is FenLeiActivity) {
            title_bar.setLeftSrc(R.drawable.ic_title_left)
            title_bar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
                override fun onClick() {
                    activity.finish()
                }
            })
        }
        initView()
        initDatas()
    }

    /**
     * The loading dialog is shown here and dismissed in onComplete, whether the request succeeds
     * or fails.
     */
    private fun loadData(pageIndex: Int) {
        (context as BaseActivity).showLoading()
        BookApiClient.getInstance().getBookTypeList(typeId, pageIndex)
            .subscribe(object : ApiObserver<BookTypeResp>() {
                override fun onError(error: Throwable?) {
                    super.onError(error)
                    // On failure of page one the cached first page of this typeId is shown. isCache
                    // is true, so setData neither re-saves it nor uploads the view log. A failed
                    // load-more keeps what is shown, and the next one asks for the same page.
                    if (pageIndex == 1) setData(AppCache.getCategoryType(typeId, 1), pageIndex, true)
                    mZoneRll.finishLoadMore()
                    mZoneRll.finishRefresh()

                }

                override fun onSuccess(resp: BookTypeResp?) {
                    super.onSuccess(resp)
                    // isCache is false, so a page-one result is saved to the cache and its views
                    // are logged; the action log with code 10 is sent only when the response has a
                    // statistics_id.
                    setData(resp, pageIndex, false)
                    resp?.result?.statistics_id?.let {
                        LogUploadUtils.collectBookAction(
                            10,
                            it,
                            list_id = typeId.toString()
                        )
                    }

                }

                override fun onComplete(success: Boolean, resp: BookTypeResp?, error: Throwable?) {
                    super.onComplete(success, resp, error)
                    (context as BaseActivity).dismissLoading()
                }
            })
    }


    //男生 女生点击事件
    private fun getType(sex: Int) {
        // Tab colours and sexPos change first. A title list that is already held is reused without
        // a request; otherwise the titles are fetched, with the cached copy used on error. If the
        // fetch fails and nothing is cached, the titles stay as they were and no book load starts.
        if (sex == 1) {
            sexPos = 1
            tvBoy.setTextColor(resources.getColor(R.color.colorPrimary))
            tagBoy.visibility = View.VISIBLE
            tvGirl.setTextColor(resources.getColor(R.color._333333))
            tagGirl.visibility = View.GONE
            XsApp.getInstance().trackEventWithLabel("分类页", "男生分类")
        } else {
            sexPos = 0
            tvGirl.setTextColor(resources.getColor(R.color.colorPrimary))
            tagGirl.visibility = View.VISIBLE
            tvBoy.setTextColor(resources.getColor(R.color._333333))
            tagBoy.visibility = View.GONE
            XsApp.getInstance().trackEventWithLabel("分类页", "女生分类")
        }
        if (sex == 0 && girlTitleList.isNotEmpty()) {
            selectBoy(false)
            return
        }
        if (sex == 1 && boyTitleList.isNotEmpty()) {
            selectBoy(true)
            return
        }
        (context as BaseActivity).showLoading()
        // The first argument, 1, is the same value passed as the last argument to
        // saveCategoryTitle and getCategoryTitle.
        BookApiClient.getInstance().getType(1, sex).subscribe(object : ApiObserver<CateRankResp>() {
                override fun onError(error: Throwable?) {
                    super.onError(error)
                    val resp = AppCache.getCategoryTitle(sex, 1)
                    if (resp != null) {
                        setTitleData(resp, sex)
                    }
                }

                override fun onSuccess(resp: CateRankResp?) {
                    super.onSuccess(resp)
                    // The response is cached before it is used, so a later failed fetch for this
                    // sex can fall back to it.
                    AppCache.saveCategoryTitle(resp, sex, 1)
                    setTitleData(resp, sex)
                }

                override fun onComplete(
                    success: Boolean,
                    resp: CateRankResp?,
                    error: Throwable?
                ) {
                    super.onComplete(success, resp, error)
                    (context as BaseActivity).dismissLoading()
                }
            })
    }


    private fun setData(resp: BookTypeResp?, page: Int, isCache: Boolean) {
        // Nothing happens unless FunUtils.isSuccess accepts the response code, so a null response
        // also leaves the list untouched.
        if(FunUtils.isSuccess(resp?.code)) {
            if (page == 1) {
                // A new first page drops the view-log record and any end-of-list footer left over
                // from the last category or refresh.
                allMap.clear()
                mZoneAdapter.removeAllFooterView()
                resp?.result?.book_list?.let { bookList ->
                    if (bookList.isEmpty()) {
                        mZoneAdapter.replaceData(getMultiEntityList(bookList))
                    } else {
                        val list: MutableList<MultiBooksEntity> = getMultiEntityList(bookList)
                        mZoneAdapter.replaceData(list)
                        rvZone.scrollToPosition(0)
                        if (!isCache) {
                            AppCache.saveCategoryType(resp, typeId, 1)
                            // The upload is posted to the main thread's queue, so it runs after
                            // this call returns and after the list has been handed its new rows.
                            Handler().post {
                                ScrollListenerUtils.getInstance().uploadMultiLog(rvZone, list, allMap, logPosition)
                            }
                        }

                    }
                }
                mZoneRll.finishRefresh()
                // This turns load-more back on after a previous category or refresh reached its
                // end.
                mZoneRll.setNoMoreData(false)
            } else {
                // For example, with currentPage 2 a request for page 3 that has no books leaves
                // currentPage at 2, marks no more data and adds the bottom-line footer; the next
                // page-one result removes that footer.
                if (resp?.result?.book_list?.size ?: 0 > 0) {
                    resp?.result?.book_list?.let {
                        mZoneAdapter.addData(getMultiEntityList(it))
                    }
                    currentPage = page
                    mZoneRll.finishLoadMore()
                } else {
                    mZoneRll.finishLoadMoreWithNoMoreData()
                    val footerView =
                        LayoutInflater.from(context).inflate(R.layout.view_footer_bottomline, null)
                    mZoneAdapter.addFooterView(footerView)
                }
            }
        }
    }

    private fun setTitleData(resp: CateRankResp?, sex: Int) {
        // A null response or result leaves both title lists unchanged and loads nothing.
        resp?.result?.let {
            if (sex == 0) {
                girlTitleList = it
                selectBoy(false)
            } else {
                boyTitleList = it
                selectBoy(true)
            }
        }
    }

    /**
     * getViewByPosition finds views only for rows that are currently bound. Any exception while
     * finding or styling them is ignored, and the row then takes its look from convert, which
     * reads selPosition when the row is bound.
     */
    private fun changeState(position: Int, sel: Boolean) {
        // The selection moves even to a row that is not laid out.
        if (sel) selPosition = position
        try {
            val tag = titleAdapter.getViewByPosition(position, R.id.titleTag) as TextView
            val title = titleAdapter.getViewByPosition(position, R.id.titleTv) as TextView
            if (sel) {
                tag?.setBackgroundResource(R.color.colorPrimary)
                title?.setBackgroundResource(R.color.white)
                title?.setTextColor(resources.getColor(R.color.colorPrimary))
            } else {
                tag?.setBackgroundResource(R.color.transparent)
                title?.setBackgroundResource(R.color._EEEEEE)
                title?.setTextColor(resources.getColor(R.color._333333))
            }
        } catch (e: Exception) {

        }
    }

    /**
     * An inner class, so convert can read selPosition; its two stylings match the ones changeState
     * applies.
     */
    inner class TitleAdapter :
        BaseQuickAdapter<CateRankResp.CateRankBean, BaseViewHolder>(R.layout.item_rank_title) {
        override fun convert(helper: BaseViewHolder, item: CateRankResp.CateRankBean) {
            val position = helper.layoutPosition
            helper.setText(R.id.titleTv, item.type_name)
            val title: TextView = helper.getView<TextView>(R.id.titleTv);
            val tag = helper.getView<TextView>(R.id.titleTag)
            if (position == selPosition) {
                title.setTextColor(resources.getColor(R.color.colorPrimary))
                title.setBackgroundResource(R.color.white)
                tag.setBackgroundResource(R.color.colorPrimary)
            } else {
                title.setTextColor(resources.getColor(R.color._333333))
                title.setBackgroundResource(R.color._EEEEEE)
                tag.setBackgroundResource(R.color.transparent)
            }
        }
    }

    /**
     * Always moves the highlight to the first row and loads page one. The titles and category
     * change only if the list for that sex is non-empty; otherwise the previous typeId is loaded
     * again.
     */
    private fun selectBoy(isBoy: Boolean) {//区分男女数据源
        changeState(selPosition, false)
        changeState(0, true)
        if (!isBoy && girlTitleList.isNotEmpty()) {
            titleAdapter.replaceData(girlTitleList)
            typeId = girlTitleList[0].type_id
            typeName = girlTitleList[0].type_name ?: ""
            logPosition = girlTitleList[0].statistics_id
        }
        if (isBoy && boyTitleList.isNotEmpty()) {
            titleAdapter.replaceData(boyTitleList)
            typeId = boyTitleList[0].type_id
            typeName = boyTitleList[0].type_name ?: ""
            logPosition = boyTitleList[0].statistics_id
        }
        currentPage = 1
        loadData(1)
        // selPosition is 0 at this point, so these labels name the first title of the list for the
        // current sex.
        if (sexPos == 0) {
            XsApp.getInstance().trackEventWithLabel("分类页", "分类-女生各分类点击")
            XsApp.getInstance().trackEventWithLabel("分类-女生各分类点击", girlTitleList[selPosition].type_name)
        } else {
            XsApp.getInstance().trackEventWithLabel("分类页", "分类-男生各分类点击")
            XsApp.getInstance().trackEventWithLabel("分类-男生各分类点击", boyTitleList[selPosition].type_name)
        }
        // Each call creates a new ScrollListenerUtils and passes it the adapter's live data list,
        // allMap and the current logPosition.
        ScrollListenerUtils().scrollMultiListener(rvZone, mZoneAdapter.data, allMap, logPosition)
    }
}
