/*
 * Shows one ranking list of books in a pull-to-refresh list, with the first three books in a
 * header view and ad entries mixed in after every fifth listed book. lazyLoad reads the ranking
 * type from rankView's list at the "position" argument and fetches page 1. loadData fetches a page
 * from BookApiClient and passes the response to handleRankResponse, which fills the header, list
 * and footer and stores the book list in rankView.loaderMap. When the request fails, page 1 falls
 * back to the copy AppCache saved from an earlier first page. dataList and allMap hold the books
 * and state that ScrollListenerUtils uses to report which items were seen.
 */
package com.zalratec.hailiangxs.page.main.paihang

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AdManager
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookTypeResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.MultiBooksAdapter
import com.zalratec.hailiangxs.page.main.MultiBooksEntity
import com.zalratec.hailiangxs.page.main.view.LazyLoadFragment
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils.UploadLogger
import com.zalratec.hailiangxs.utils.ImageLoader
import kotlinx.android.synthetic.main.layout_paihang_item_head.view.*
import kotlinx.android.synthetic.main.view_recyclerview.*

@SuppressLint("ValidFragment")
class RankFragment(val rankView: RankView) : LazyLoadFragment() {
    private lateinit var headView: View
    private lateinit var zoneAdapter: MultiBooksAdapter
    // Ranking type to fetch, set in lazyLoad; it is the key for rankView.loaderMap and AppCache
    // and is sent with the logged events.
    private var typeId = 0
    // Statistics id from the last response; while it is null, handleRankResponse sends the view
    // event itself, and once it is set, lazyLoad sends it on each later visit.
    private var statisticsId: String? = null
    var selectPosition = 0
    private var gender = 0
    // Last page loaded; load-more asks for currentPage + 1, and only a non-empty later page
    // advances it, so a failed page is asked for again.
    private var currentPage = 1
    private var titleStr: String = ""
    // Every book received for this type across pages, including the three shown in the header; it
    // is passed to scroll logging.
    private var dataList: ArrayList<Books.Book> = ArrayList()
    // Passed with dataList to ScrollListenerUtils and cleared whenever page 1 is reloaded.
    private var allMap: HashMap<Int, Int> = HashMap()

    /**
     * 埋点用
     */
    private var logPosition: String = ""

    override fun initView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        zoneAdapter = MultiBooksAdapter(context, ArrayList(),6)
        zoneAdapter.bindToRecyclerView(mRecyclerView)
        mRefresh.setOnRefreshLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {
            // 上拉加载下一页
            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                loadData(currentPage + 1)
            }

            // 下拉刷新，从第一页重新加载
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                currentPage = 1
                loadData(currentPage)
            }
        })
        // The rank_mode resource picks the header layout; setTopData looks up the same view ids in
        // either layout.
        headView = when (FunUtils.getResourceString(R.string.rank_mode)) {
            "2" -> {
                LayoutInflater.from(context).inflate(R.layout.layout_paihang_item_head2, null)
            }
            else -> {
                LayoutInflater.from(context).inflate(R.layout.layout_paihang_item_head, null)
            }
        }
        // Header views are not items, so position indexes only list entries; an entry without a
        // book, such as an ad, does nothing.
        zoneAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val book: Books.Book? = (adapter.getItem(position) as MultiBooksEntity).book
            book?.let {
                openBookDetail(book)
            }
        }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // State 0 is idle, so the visible range is reported once scrolling stops.
                    0 -> {
                        val array = IntArray(2)
                        val manager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                        array[0] = manager.findFirstVisibleItemPosition()
                        array[1] = manager.findLastVisibleItemPosition()
                        // With the header present, adapter position 1 is the first list entry,
                        // which is dataList[3], so both ends are shifted by 2; positions 1..4 are
                        // reported as 3..6.
                        if (zoneAdapter.headerLayoutCount > 0) {
                            array[0] = array[0] + 2
                            array[1] = array[1] + 2
                        }
                        ScrollListenerUtils().uploadLogShuJiaRecommend(array, dataList, allMap,logPosition)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

    }

    override fun lazyLoad() {
        // The "position" argument defaults to 0 and indexes rankView.mDataList, so it must lie
        // within that list.
        this.selectPosition = arguments?.getInt("position") ?: 0
        this.gender = rankView.gender
        this.typeId = rankView.mDataList[selectPosition].type_id
        this.titleStr = rankView.mDataList[selectPosition].type_name ?: ""
        this.logPosition = rankView.mDataList[selectPosition].statistics_id
        // The fetch is skipped when rankView already holds a book list for this type and this page
        // shows it, which avoids a reload when the fragment becomes visible again.
        if (!rankView.loaderMap.containsKey(typeId) || dataList.isEmpty()) {
            loadData(1)
        }
        // statisticsId is only set after a response, so the first visit logs from
        // handleRankResponse and later visits log here.
        statisticsId?.let {
            UploadLogger.collectBookAction(10, it, null, typeId.toString(), null)
        }
    }

    override fun setContentView(): Int {
        return R.layout.view_recyclerview
    }

    fun reportVisibleItems(){
        // Posting delays reading the visible range until the data just set has had a chance to be
        // laid out; the range runs from 0 to the last visible item, with the same +2 header shift
        // as the scroll listener.
        Handler().post {
            val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
            var lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            if (zoneAdapter.headerLayoutCount > 0 ) {
                lastVisibleItem = lastVisibleItem +2
            }
            val position = intArrayOf(0, lastVisibleItem)
            ScrollListenerUtils.getInstance().uploadLogShuJiaRecommend(position, dataList, allMap,logPosition)
        }


    }

    /**
     * 加载数据
     */
    private fun loadData(page: Int) {
        (context as BaseActivity).showLoading()
        // The loading view needs context to be a BaseActivity; it is hidden again in onFinish.
        BookApiClient.getInstance().getBookTypeList(typeId,page)
                .subscribe(object : ApiObserver<BookTypeResp>() {
                    override fun onSuccess(t: BookTypeResp?) {
                        super.onSuccess(t)
                        if (mRefresh == null) return   // the page is gone
                        // A non-success code on page 1 clears the header and list and shows the
                        // no-data view; on a later page it only stops the spinners and leaves
                        // currentPage as it is.
                        if (FunUtils.isSuccess(t?.code)) {
                            handleRankResponse(t,page)
                        } else {
                            if (page == 1) {
                                zoneAdapter.removeAllHeaderView()
                                zoneAdapter.replaceData(ArrayList())
                                zoneAdapter.setEmptyView(R.layout.view_no_data)
                            }
                            mRefresh.finishLoadMore()
                            mRefresh.finishRefresh()
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        if (mRefresh == null) return   // the page is gone
                        // On error, a first page shows the cached first page; a later page keeps
                        // what is shown, and the next load-more asks for it again.
                        val data = AppCache.getCategoryType(typeId, 2)
                        if (page == 1) handleRankResponse(data,1) else mRefresh.finishLoadMore()
                    }

                    override fun onFinish(success: Boolean, t: BookTypeResp?, e: Throwable?) {
                        // Runs after both success and error; the as? cast skips hiding when the
                        // fragment has no BaseActivity context.
                        super.onFinish(success, t, e)
                        (context as? BaseActivity)?.dismissLoading()
                    }
                })
    }

    /**
     * 生成多类型数据实体
     */
    fun getMultiEntityList(books: List<Books.Book>): List<MultiBooksEntity> {
        // Each book becomes a type-1 entry, and after every fifth book one type-2 ad entry is
        // tried; 12 books give books 1-5, ad, books 6-10, ad, books 11-12, and an ad is left out
        // when popRankFeed returns null.
        val newList = mutableListOf<MultiBooksEntity>()
        for ((index, value) in books.withIndex()) {
            val entity = MultiBooksEntity(1)
            entity.book = value
            newList.add(entity)
            if (index + 1 != 0 && (index + 1) % 5 == 0) {
                //添加广告
                val ad = AdManager.popRankFeed(activity as Activity)
                if (ad != null) {
                    val entity = MultiBooksEntity(2)
                    entity.ad = ad
                    entity.type = 6
                    newList.add(entity)
                }
            }
        }
        return newList
    }

    fun setTopData(books: List<Books.Book>) {
        // Fills up to three header slots in order; with fewer books the loop returns early and the
        // remaining slots keep whatever they showed before.
        for (index in 0..2) {
            if (index >= books.size) {
                return
            }
            val book = books[index]
            when (index) {
                0 -> {
                    val tv = headView.title1
                    tv.text = book.book_name
                    val author = headView.author1
                    author.text = book.author_name
                    ImageLoader.loadImage(headView.img1, book.book_cover)
                    headView.layout1.setOnClickListener {
                        openBookDetail(book)
                    }
                }
                1 -> {
                    val tv = headView.title2
                    tv.text = book.book_name
                    val author = headView.author2
                    author.text = book.author_name
                    ImageLoader.loadImage(headView.img2, book.book_cover)
                    headView.layout2.setOnClickListener {
                        openBookDetail(book)
                    }
                }
                2 -> {
                    val tv = headView.title3
                    tv.text = book.book_name
                    val author = headView.author3
                    author.text = book.author_name
                    ImageLoader.loadImage(headView.img3, book.book_cover)
                    headView.layout3.setOnClickListener {
                        openBookDetail(book)
                    }
                }
            }
        }
    }

    private fun handleRankResponse(t: BookTypeResp?, page:Int ) {
        // Only the first response in this fragment's life sends the view event here, because
        // statisticsId is set right after.
        if (statisticsId == null) {
            t?.result?.statistics_id?.let {
                UploadLogger.collectBookAction(10,it,null,typeId.toString(),null)
            }
        }
        statisticsId = t?.result?.statistics_id
        // Every non-null book list, from any page, replaces rankView.loaderMap[typeId], which
        // lazyLoad checks before fetching.
        val books = t?.result?.book_list?.also { rankView.loaderMap[typeId] = it }
        val size = (books?.size ?: 0)
        if (page == 1 ) {
            // Only a page-1 response is cached, which is the one onError reads back.
            AppCache.saveCategoryType(t, typeId, 2)
            //填充头部
            if (books != null) {
                zoneAdapter.removeAllHeaderView()
                zoneAdapter.addHeaderView(headView)
                dataList = books as ArrayList<Books.Book>
            } else {
                dataList = ArrayList()   // no list: nothing is shown, and nothing is kept for scroll logging
            }
            allMap.clear()

            // Page 1 resets paging: load-more is allowed again and the end-of-list footer is
            // removed.
            mRefresh.finishRefresh()
            mRefresh.setNoMoreData(false)
            zoneAdapter.removeAllFooterView()
            if (size == 0) {
                zoneAdapter.replaceData(ArrayList())
                zoneAdapter.setEmptyView(R.layout.view_no_data)
            }
            //前三本显示在头部
            setTopData(books?.subList(0, if (size < 3) size else 3) ?: emptyList())
            // Mode "3" drops the header and lists every book from index 0, so headerLayoutCount is
            // 0 and no +2 shift is applied; other modes list only books from index 3 on.
            when(FunUtils.getResourceString(R.string.rank_mode)){
                "3" -> {
                    zoneAdapter.removeAllHeaderView()
                    books?.let { zoneAdapter.replaceData(getMultiEntityList(it)) }
                }
                else -> {
                    //前三本之外的书进入列表
                    if (size > 3) {
                        zoneAdapter.replaceData(getMultiEntityList(books?.subList(3, books.size)
                                ?: emptyList()))
                    } else {
                        zoneAdapter.replaceData(ArrayList())   // the header holds them all
                    }
                }
            }

            // Logs the items visible on the new first page without waiting for a scroll.
            reportVisibleItems()
        } else {
            //加载更多
            if (size > 0) {
                zoneAdapter.addData(getMultiEntityList(books ?: emptyList()))
                dataList.addAll(books as List<Books.Book>)
                currentPage = page
                mRefresh.finishLoadMore()
            } else {
                mRefresh.finishLoadMoreWithNoMoreData()
                zoneAdapter.addFooterView(LayoutInflater.from(activity).inflate(R.layout.view_footer_bottomline, null))
            }

        }
    }

    /**
     * 打开书籍详情
     */
    private fun openBookDetail(book: Books.Book) {
        // Gender 0 is tagged as the female list and any other value as the male list; the detail
        // page then gets the book id and logPosition.
        if (gender == 0) {
            XsApp.getInstance().trackEventWithLabel("排行-女生-${titleStr}书籍", "${book.book_name}-${book.book_id}")
        } else {
            XsApp.getInstance().trackEventWithLabel("排行-男生-${titleStr}书籍", "${book.book_name}-${book.book_id}")
        }
        BookDetailActivity.launcher.start(context as Activity,book.book_id,logPosition)
    }
}
