/*
 * Shows a paged list of books for one category id taken from the launching intent, fetched from
 * the book API into a RecyclerView inside a pull-to-refresh layout. configViews wires refresh,
 * load-more and item clicks, initDatas asks for page 1, and loadData's observer passes each
 * response to setData, which replaces or appends rows and rebuilds the header or footer.
 * currentPage moves forward only when a later page returns books, so an empty or failed load-more
 * asks for the same page next time. After each page-1 list arrives, uploadVisibleBooks reports the
 * visible books, and it reports again each time scrolling stops, sharing allMap and statisticsId
 * across those reports.
 */
package com.zalratec.hailiangxs.page.zone

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookTypeResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.view_recyclerview.*
import java.util.HashMap

class ZoneActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Only typeId reaches the new screen through the intent; fromSource and list_id are used
         * just for the collectBookAction log call.
         */
        fun start(context: Activity, typeId: Int, fromSource: String = "", list_id: String = "") {
            val i = Intent(context, ZoneActivity::class.java)
            i.putExtra("type_id", typeId)
            context.startActivity(i)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)

            LogUploadUtils.collectBookAction(10, fromSource, list_id = list_id)
        }
    }

    private lateinit var mZoneAdapter: ZoneListAdapter
    private var typeId = 0
    /**
     * Number of the last page that has been applied to the list; a refresh sets it back to 1
     * before loading.
     */
    private var currentPage = 1
    /**
     * Stays empty until a page-1 response carries statistics_id, then goes with every detail
     * launch and visibility report.
     */
    private var statisticsId = ""

    /**
     * Cleared at the start of each post-load report and then handed to every later scroll report,
     * so it carries state between reports until the next page-1 load.
     */
    private var allMap = HashMap<Int, Int>()

    override fun getLayoutId(): Int {
        return R.layout.view_recyclerview
    }

    override fun configViews() {
        // Falls back to 0 when the extra is missing, and that 0 is still sent to the API.
        typeId = intent.getIntExtra("type_id", 0)
        mTitleBar.visibility = View.VISIBLE
        mTitleBar.setShowLine(true)
        mTitleBar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })

        mRecyclerView.layoutManager = manager
        mZoneAdapter = ZoneListAdapter()
        mZoneAdapter.bindToRecyclerView(mRecyclerView)

        mRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting first makes setData take its page-1 branch, which replaces the data
                // instead of appending to it.
                currentPage = 1
                loadData(currentPage)
            }
        })

        mRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // currentPage is not changed here; setData raises it only once the next page comes
                // back non-empty.
                loadData(currentPage + 1)
            }
        })

        mZoneAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val b = adapter?.getItem(position) as Books.Book
                BookDetailActivity.start(this@ZoneActivity, b.book_id, statisticsId)
            }
        })

    }

    private fun uploadVisibleBooks() {
        // The 100 ms delay gives the RecyclerView time to lay out the replaced data before visible
        // positions are read.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                allMap.clear()

                val arr = intArrayOf(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition())
                // Layout positions count the header row, so both ends move down by one to match
                // data indexes. For example, with a header, visible positions 0..5 become -1..4.
                // Without a header, they stay as they are.
                if (mZoneAdapter.headerLayoutCount == 1) {
                    arr[0]--
                    arr[1]--
                }

                ScrollListenerUtils.getInstance()
                        .uploadLogShuJiaRecommend(arr, mZoneAdapter.data, allMap, statisticsId)

                //滚动时
                // Page 1 loads again on every refresh, so the last load's listener is replaced, not added to.
                mRecyclerView.clearOnScrollListeners()
                mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // Reports are sent only when scrolling settles, not on every scroll step.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                        //静止时
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // The same header shift as the first report, done on fresh positions
                            // each time the list comes to rest.
                            val arr = intArrayOf(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition())
                            if (mZoneAdapter.headerLayoutCount == 1) {
                                arr[0]--
                                arr[1]--
                            }

                            ScrollListenerUtils.getInstance()
                                    .uploadLogShuJiaRecommend(arr, mZoneAdapter.data, allMap, statisticsId)
                        }
                    }
                })

            }
        }, 100)
    }

    override fun initDatas() {
        loadData(1)
    }

    override fun getPageName(): String {
        return "书城各栏目查看更多页面"
    }

    private fun setData(page: Int, resp: BookTypeResp?) {
        // Responses whose code FunUtils does not accept are dropped without touching the list or
        // the refresh state.
        if (FunUtils.isSuccess(resp?.code)) {
            val data = resp?.result
            if (page == 1) {
                mTitleBar.setTitle(data?.name)
                // A page-1 response with no statistics_id keeps the previous value.
                data?.statistics_id?.let { statisticsId = it }

                data?.book_list?.let {
                    mZoneAdapter.replaceData(it)
                    // Visibility reporting, and the scroll listener it installs, start only when a
                    // page-1 book_list is present.
                    uploadVisibleBooks()
                }
                mRefresh.finishRefresh()
                // This turns load-more back on after an earlier end-of-list.
                mRefresh.setNoMoreData(false)

                // Both are cleared so that refreshing never stacks a second header or leaves the
                // end-of-list footer in place.
                mZoneAdapter.removeAllFooterView()
                mZoneAdapter.removeAllHeaderView()
                // Author plus intro gives the larger header with the author photo, intro alone
                // gives the smaller header, and neither gives no header, so headerLayoutCount is
                // 0.
                if (!TextUtils.isEmpty(data?.author) && !TextUtils.isEmpty(data?.intro)) {
                    val top2 = LayoutInflater.from(this).inflate(R.layout.activity_zone_top2, null)
                    mZoneAdapter.addHeaderView(top2)
                    val contentTv = top2.findViewById<TextView>(R.id.tv_content2)
                    contentTv.text = data?.intro
                    val speakTv = top2.findViewById<TextView>(R.id.mSpeakTv)
                    speakTv.text = data?.author
                    val userIconIv = top2.findViewById<ImageView>(R.id.mUserIconIv)
                    ImageUtils.ImageLoader.load(userIconIv, data?.author_photo)
                } else if (!TextUtils.isEmpty(data?.intro)) {
                    val top1 = LayoutInflater.from(this).inflate(R.layout.activity_zone_top1, null)
                    mZoneAdapter.addHeaderView(top1)
                    val contentTv = top1.findViewById<TextView>(R.id.tv_content1)
                    contentTv.text = data?.intro
                }
            } else {
                // data = 0 表示到底了
                val size = data?.book_list?.size ?: 0
                // An empty or missing list counts as the end, and currentPage keeps its old value.
                if (size > 0) {
                    data?.book_list?.let { mZoneAdapter.addData(it) }
                    currentPage = page
                    mRefresh.finishLoadMore()
                } else {
                    mRefresh.finishLoadMoreWithNoMoreData()
                    val footer = LayoutInflater.from(this).inflate(R.layout.view_footer_bottomline, null)
                    // This footer stays until the next page-1 load removes it.
                    mZoneAdapter.addFooterView(footer)
                }
            }
        }
    }

    private fun loadData(page: Int) {
        showLoading()
        // Every call shows the loading indicator, and onFinish hides it whether the call succeeded
        // or failed.
        BookApiClient.getInstance().getBookTypeList(typeId, page).subscribe( object: ApiObserver<BookTypeResp>(){
            override fun onError(e: Throwable?) {
                super.onError(e)
                // Both are finished because the error path cannot tell whether a refresh or a
                // load-more started the request.
                mRefresh.finishLoadMore()
                mRefresh.finishRefresh()
            }

            override fun onSuccess(resp: BookTypeResp?) {
                super.onSuccess(resp)
                setData(page, resp)
            }

            override fun onFinish(isSuccess: Boolean, data: BookTypeResp?, e: Throwable?) {
                super.onFinish(isSuccess, data, e)
                dismissLoading()
            }
        })
    }

    private val manager = LinearLayoutManager(this)

    /**
     * Binds one book per row. A null item skips only the status label, while the text fields,
     * cover and free tag are still given null values.
     */
    class ZoneListAdapter : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.item_book_info) {
        override fun convert(helper: BaseViewHolder, item: Books.Book?) {
            helper.setText(cn.xiaoshuoyun.app.R.id.tv_book_title, item?.book_name)
                    .setText(cn.xiaoshuoyun.app.R.id.tv_book_intro, item?.book_brief)
                    .setText(cn.xiaoshuoyun.app.R.id.tv_book_author, item?.author_name)
                    .setText(cn.xiaoshuoyun.app.R.id.tv_book_cate_name, item?.category_name)

            item?.let { FunUtils.setBookType(helper.getView<TextView>(cn.xiaoshuoyun.app.R.id.tv_book_status), it.book_is_action) }
            ImageUtils.ImageLoader.loadCover(helper.getView(cn.xiaoshuoyun.app.R.id.iv_book_icon), item?.book_cover)
            FunUtils.setBookImgState(helper.getView(cn.xiaoshuoyun.app.R.id.img_tag_free), item?.pay_type)
        }
    }

}
