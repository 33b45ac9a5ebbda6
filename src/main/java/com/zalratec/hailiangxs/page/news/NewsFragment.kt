/*
 * Lists message rows for one NewsActivity tab, chosen by the "type" argument. initView reads type,
 * binds RecordAdapter to the RecyclerView with an empty-state view, wires refresh and load-more to
 * loadData, and fills the list. convert then styles every row from the shared type, so type must
 * be set before any row is bound.
 */
package com.zalratec.hailiangxs.page.news

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseFragment
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.ImageUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_recyclerview.*

class NewsFragment : BaseFragment() {

    override fun getLayoutRes() = R.layout.view_recyclerview

    private lateinit var mAdapter: RecordAdapter
    // 0, 1 or 2 following the tab order; any other value leaves every row view visible.
    private var type: Int = 0
    // Reset to 1 on each pull-to-refresh.
    private var currentPage: Int = 1

    override fun initView() {
        // Falls back to 0 when the fragment has no arguments.
        type = arguments?.getInt("type") ?: 0
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = RecordAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        val empty = LayoutInflater.from(context).inflate(R.layout.view_no_data, null)
        empty.findViewById<TextView>(R.id.tv_no_data).text = "您还没有记录哦~"
        // The adapter shows this view in place of rows whenever its data list is empty.
        mAdapter.emptyView = empty
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                loadData(currentPage)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(currentPage + 1)
            }
        })
        // Adds four items. convert never reads the item, so all four rows look alike within one
        // tab.
        mAdapter.replaceData(arrayListOf("", "", "", ""))
    }

    private fun loadData(page: Int) {
        // Both indicators are ended whatever page was asked for, so neither a refresh nor a
        // load-more spinner is left running.
        mRefresh.finishRefresh()
        mRefresh.finishLoadMore()

    }

    inner class RecordAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_news) {

        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.nameTv, "" + type)

            val headImg = helper.getView<ImageView>(R.id.headImg)
            val moreImg = helper.getView<ImageView>(R.id.moreImg)
            val likeImg = helper.getView<ImageView>(R.id.likeImg)
            val typeTv = helper.getView<TextView>(R.id.typeTv)

            // Each tab hides the views it does not use. For example, type 1 hides moreImg and
            // typeTv and keeps likeImg. Type 0 also loads a fixed icon into headImg.
            when (type) {
                0 -> {
                    ImageUtils.ImageLoader.loadImage(headImg,R.drawable.ic_news_msg)
                    likeImg.visibility = View.GONE
                    typeTv.visibility = View.GONE
                }
                1 -> {
                    moreImg.visibility = View.GONE
                    typeTv.visibility = View.GONE
                }
                2 -> {
                    moreImg.visibility = View.GONE
                    likeImg.visibility = View.GONE
                }
            }

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
