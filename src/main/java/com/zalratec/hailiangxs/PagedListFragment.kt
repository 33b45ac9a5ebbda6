/*
 * The base fragment shows a pull-to-refresh list whose rows come from the subclass, one page at a
 * time. initView builds an adapter that hands each row to the subclass's convert, sets the empty
 * view, wires both gestures to loadData and loads page 1. loadData asks the subclass's request for
 * an Observable, turns the response into rows with rows, and either replaces or extends the
 * adapter's data. mAdapter and currentPage are shared by all of these, so initView must run before
 * any load; onViewCreated in BaseFragment makes sure it does.
 */
package com.zalratec.hailiangxs

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.FunUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_recyclerview.*
import rx.Observable

/**
 * Base of the record lists (coin orders, wallet records): rows of one kind, 20 to a page, with
 * pull to refresh and load more. A subclass asks for a page and shows a row.
 */
abstract class PagedListFragment<T, B : BaseBean> : BaseFragment() {

    override fun getLayoutRes() = R.layout.view_recyclerview

    /**
     * Set only in initView; every loadData callback uses it, so a load started before initView
     * would fail on the uninitialised property.
     */
    private lateinit var mAdapter: BaseQuickAdapter<T, BaseViewHolder>
    /**
     * The last page that brought rows. It starts at 1, so the first load-more asks for page 2.
     */
    private var currentPage: Int = 1

    abstract fun getItemLayout(): Int

    /**
     * params already holds page_index and page_num. Each load subscribes to the returned
     * Observable once.
     */
    abstract fun request(params: HashMap<String, String>): Observable<B>

    /**
     * A null result counts as an empty page.
     */
    abstract fun rows(resp: B?): List<T>?

    abstract fun convert(helper: BaseViewHolder, item: T)

    override fun initView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter's convert calls the fragment's abstract convert through
        // this@PagedListFragment. Both have the same signature, so an unqualified call would
        // recurse into the adapter's own method.
        mAdapter = object : BaseQuickAdapter<T, BaseViewHolder>(getItemLayout()) {
            override fun convert(helper: BaseViewHolder, item: T) {
                this@PagedListFragment.convert(helper, item)
            }
        }
        mAdapter.bindToRecyclerView(mRecyclerView)
        // The adapter shows this view while its data is empty.
        val empty = LayoutInflater.from(context).inflate(R.layout.view_no_data, null)
        empty.findViewById<TextView>(R.id.tv_no_data).text = "您还没有记录哦~"
        mAdapter.emptyView = empty
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always starts again from page 1, whatever page the list had reached.
                loadData(1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, with currentPage 3 this asks for page 4.
                loadData(currentPage + 1)
            }
        })
        // The first page loads as soon as the view exists, with no refresh gesture.
        loadData(1)
    }

    /**
     * Page 1 replaces the list, later pages append. currentPage only advances when a page brings
     * rows, so a failed load-more asks for the same page again.
     */
    private fun loadData(page: Int) {
        val params = HashMap<String, String>()
        params["page_index"] = page.toString()
        // The page size is fixed at 20 and is sent as a string, like every other parameter.
        params["page_num"] = "20"
        request(params).subscribe(object : ApiObserver<B>() {
            override fun onSuccess(resp: B?) {
                super.onSuccess(resp)
                // A response that is not a success leaves the list and currentPage as they were.
                // onFinish still stops the indicators.
                if (FunUtils.isSuccess(resp?.code)) {
                    val list = rows(resp) ?: ArrayList()
                    if (page == 1) {
                        mAdapter.replaceData(list)
                        // Clears a no-more-data state left by an earlier load-more, so load-more
                        // works again after a refresh.
                        mRefresh.setNoMoreData(false)
                    } else if (list.isEmpty()) {
                        // An empty later page marks the end. For example, if page 3 comes back
                        // with no rows, load-more stops offering itself.
                        mRefresh.finishLoadMoreWithNoMoreData()
                    } else {
                        mAdapter.addData(list)
                    }
                    // For example, 20 rows on page 2 set currentPage to 2, and an empty page 3
                    // leaves it at 2.
                    if (list.isNotEmpty()) currentPage = page
                }
            }

            // Both indicators are stopped here, because this one callback serves refreshes and
            // load-mores alike.
            override fun onFinish(success: Boolean, resp: B?, error: Throwable?) {
                super.onFinish(success, resp, error)
                mRefresh.finishRefresh()
                mRefresh.finishLoadMore()
            }
        })
    }
}
