/*
 * Shows one category's books page by page in a refreshable RecyclerView, and may insert a feed ad
 * after every fifth book of each page. lazyLoad takes the category's type id, name and statistics
 * id from the parent FenLeiView3 entry at the argument position, then calls loadData. loadData
 * fetches a page, and setData either replaces the list (page one, also cached) or appends to it.
 * dataList and allMap hold the raw books for the log uploads that run after page one and when
 * scrolling stops, while view.loaderMap is shared with the parent. Pull-to-refresh goes back to
 * page one, and load-more asks for currentPage + 1.
 */
package com.zalratec.hailiangxs.page.main.fenlei

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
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
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_recyclerview.*

@SuppressLint("ValidFragment")
class FenLeiFragment3(@get:JvmName("getFenLeiView") val view: FenLeiView3) : LazyLoadFragment() {

    // Category id from the parent entry; it is the request key, the cache key and the loaderMap
    // key.
    private var typeId = 0
    private lateinit var mZoneAdapter: MultiBooksAdapter
    // Null until a response carries one. setData logs the action only while this is null, and each
    // later lazyLoad logs it again.
    private var statistics_id: String? = null
    var selectPosition = 0
    private var gender = 0
    private var titleStr = ""
    // Last page that was shown. It moves forward only in setData when a later page brings books,
    // so a failed load-more asks for the same page again.
    private var currentPage = 1
    // Only books, never ad entries. Page one replaces it and later pages add to it.
    private var dataList: ArrayList<Books.Book> = ArrayList()
    // Cleared whenever page one replaces dataList, so it starts fresh with the new list.
    private var allMap: HashMap<Int, Int> = HashMap()

    private var logPosition: String = ""

    // The post runs the position lookup after the current message, once the adapter has the data
    // that setData just set.
    fun uploadeLog() {
        Handler().post {
            val linearLayoutManager = mRecyclerView.layoutManager as LinearLayoutManager
            val visiblePos = IntArray(2)
            // Counts from position 0 rather than the first visible item, since this runs after
            // page one is shown.
            visiblePos[0] = 0
            visiblePos[1] = linearLayoutManager.findLastVisibleItemPosition()
            ScrollListenerUtils.getInstance().uploadLogShuJiaRecommend(visiblePos, dataList, allMap, logPosition)
        }
    }

    override fun initView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mZoneAdapter = MultiBooksAdapter(context, ArrayList(), 6)
        mZoneAdapter.bindToRecyclerView(mRecyclerView)

        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts from page one, and setData then clears the
                // no-more-data state and the footer.
                currentPage = 1
                loadData(currentPage)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // currentPage is not changed here; setData sets it only once that page actually
                // returns books.
                loadData(currentPage + 1)
            }
        })
        // Only entries that carry a book open the detail page; ad entries get no book in
        // getMultiEntityList.
        mZoneAdapter.setOnItemClickListener { adapter, _, position ->
            val book = (adapter.getItem(position) as MultiBooksEntity).getBook()
            book?.let { setClick(it) }
        }

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 0 is RecyclerView's idle state, so positions are logged once per scroll, when it
                // stops.
                if (newState == 0) {
                    val visiblePos = IntArray(2)
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    visiblePos[0] = linearLayoutManager.findFirstVisibleItemPosition()
                    visiblePos[1] = linearLayoutManager.findLastVisibleItemPosition()
                    ScrollListenerUtils().uploadLogShuJiaRecommend(visiblePos, dataList, allMap, logPosition)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    override fun lazyLoad() {
        // Falls back to position 0 without arguments; view.mDataList must have an entry at that
        // index.
        selectPosition = arguments?.getInt("position") ?: 0
        gender = view.gender
        typeId = view.mDataList[selectPosition].type_id
        titleStr = view.mDataList[selectPosition].type_name ?: ""
        logPosition = view.mDataList[selectPosition].statistics_id

        // The network is skipped when the view already holds a list for this type and this page
        // shows it; setData fills that map on every response that carries a book list.
        if (!view.loaderMap.containsKey(typeId) || dataList.isEmpty()) {
            loadData(1)
        }

        // On the first lazyLoad this is still null, and setData logs it when the response arrives.
        statistics_id?.let {
            LogUploadUtils.collectBookAction(10, it, list_id = typeId.toString())
        }
    }

    override fun setContentView() = R.layout.view_recyclerview


    private fun loadData(page_index: Int) {
        (context as BaseActivity).showLoading()
        BookApiClient.getInstance()
                .getBookTypeList(typeId, page_index)
                .subscribe(object : ApiObserver<BookTypeResp>() {
                    override fun onSuccess(result: BookTypeResp?) {
                        super.onSuccess(result)
                        if (mRefresh == null) return   // the page is gone
                        if (FunUtils.isSuccess(result?.code)) {
                            setData(result, page_index)
                        } else {
                            // A non-success code on page one clears the list and headers and shows
                            // the empty view. On a later page it only stops the spinners, so
                            // currentPage stays put.
                            if (page_index == 1) {
                                mZoneAdapter.removeAllHeaderView()
                                mZoneAdapter.replaceData(arrayListOf())
                                mZoneAdapter.setEmptyView(R.layout.view_no_data)
                            }
                            mRefresh.finishLoadMore()
                            mRefresh.finishRefresh()
                        }
                    }

                    // Uses a safe cast because the fragment may be detached by the time the
                    // request ends.
                    override fun onFinish(success: Boolean, result: BookTypeResp?, error: Throwable?) {
                        super.onFinish(success, result, error)
                        (context as? BaseActivity)?.dismissLoading()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        if (mRefresh == null) return   // the page is gone
                        // On a network error, page one shows the cached copy for this type; a
                        // failed load-more keeps what is shown and asks for the same page next.
                        if (page_index == 1) setData(AppCache.getCategoryType(typeId, 2), 1) else mRefresh.finishLoadMore()
                    }
                })
    }

    // t is null when neither the response nor the cache has data. size is then 0, so page one
    // shows the empty view.
    private fun setData(t: BookTypeResp?, page_index: Int) {
        if (statistics_id == null && t != null) {
            t.result?.statistics_id?.let { LogUploadUtils.collectBookAction(10, it, list_id = typeId.toString()) }
        }
        // Overwritten on every call and becomes null if this response has no statistics id.
        statistics_id = t?.result?.statistics_id
        val data = t?.result?.book_list
        val size = data?.size ?: 0

        data?.let {
            // Only non-null lists are stored, which is what lazyLoad checks before skipping the
            // request.
            view.loaderMap[typeId] = it
        }

        if (page_index == 1) {
            // Also runs for the cached copy from onError, rewriting the same entry that onError
            // reads.
            AppCache.saveCategoryType(t, typeId, 2)
            // dataList now refers to the response's own list, so later pages' addAll grows that
            // same list.
            dataList = (data ?: ArrayList<Books.Book>()) as ArrayList<Books.Book>
            allMap.clear()
            //新数据刷新列表
            mRefresh.finishRefresh()
            mRefresh.setNoMoreData(false)
            mZoneAdapter.removeAllFooterView()
            if (size == 0) {
                mZoneAdapter.replaceData(arrayListOf())
                mZoneAdapter.setEmptyView(R.layout.view_no_data)
            }

            // With an empty list this also runs and replaces the data with nothing, leaving the
            // empty view shown.
            data?.let {
                mZoneAdapter.replaceData(getMultiEntityList(it))
            }
            uploadeLog()
        } else {
            if (size > 0) {
                //数据不为空，加载更多
                data?.let {
                    mZoneAdapter.addData(getMultiEntityList(it))
                    dataList.addAll(it)
                }

                // Moves forward only here, so the next load-more asks for the page after this one.
                currentPage = page_index
                mRefresh.finishLoadMore()
            } else {
                //结束加载更多
                mRefresh.finishLoadMoreWithNoMoreData()

                // Marks the end of the list; removeAllFooterView removes it again on the next
                // page-one load.
                val footerView = LayoutInflater.from(activity).inflate(R.layout.view_footer_bottomline, null)
                mZoneAdapter.addFooterView(footerView)
            }
        }
    }

    // Ad counting restarts with each call. For example, 12 books give book 1 to 5, ad, book 6 to
    // 10, ad, book 11, book 12, which is 14 entries when both ads are present. A later page of 7
    // books gets one ad after its fifth book.
    fun getMultiEntityList(books: List<Books.Book>): List<MultiBooksEntity> {
        val tempList = ArrayList<MultiBooksEntity>()
        for ((index, item) in books.withIndex()) {
            val entity = MultiBooksEntity(1)
            entity.setBook(item)
            tempList.add(entity)

            // one feed ad after every five books
            if ((index + 1) % 5 == 0) {
                // When no feed ad is available this returns null, and the list simply continues
                // with no ad entry.
                val feedAd = AdManager.popRankFeed(activity as Activity)
                if (feedAd != null) {
                    val adEntity = MultiBooksEntity(2)
                    adEntity.ad = feedAd
                    adEntity.type = 6
                    tempList.add(adEntity)
                }
            }

        }
        return tempList
    }

    private fun setClick(book: Books.Book) {
        // gender 0 is tracked under the 女生 label and any other value under 男生, with the category
        // name in both.
        if (gender == 0) {
            XsApp.getInstance().trackEventWithLabel("分类-女生-${titleStr}书籍", "${book.book_name}-${book.book_id}")
        } else {
            XsApp.getInstance().trackEventWithLabel("分类-男生-${titleStr}书籍", "${book.book_name}-${book.book_id}")
        }
        // Passes the category entry's statistics id as the source for the detail page.
        BookDetailActivity.launcher.start(context as Activity, book.book_id, logPosition)
    }

    // Nothing extra is torn down here. Requests still in flight check mRefresh for null before
    // they touch the views.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
