/*
 * Shows the user's feedback entries together with the service replies, in a paged list with
 * pull-to-refresh and load-more. page_index is the shared state: getRecordList resets it to 1 on a
 * refresh and requests that page, and updateData advances it after each accepted page, so
 * load-more asks for the page after the last one shown. onResume and FeedbackDialog reload through
 * the isFirst path, which swaps the list silently without touching the refresh animations. Each
 * row shows either the reply block or a top block, depending on whether a reply exists.
 */
package com.zalratec.hailiangxs.page.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.FeedBackResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.ad.EventPoster.postFeedBackFlag
import com.zalratec.hailiangxs.ad.AppCache.setFeedbackNotify
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageLoader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_feedbacklist.*

class FeedbackListActivity : BaseActivity()
{

    override fun initDatas()
    {
    }


    companion object Factory
    {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        // overridePendingTransition exists only on Activity, so the slide-in animation applies
        // only in that case.
        fun launch(context: Context)
        {
            context.startActivity(Intent(context, FeedbackListActivity::class.java)
                .addFlags(if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
            if (context is Activity)
            {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    override fun configViews()
    {
        mTitleBar.setOnClickLeftListener(object : TitleView.OnClickLeftListener
        {
            override fun onClick()
            {
                this@FeedbackListActivity.finish()
            }
        })
        // Opens the feedback writing screen and records a tracking event; coming back resumes this
        // activity, and onResume then reloads the list.
        feedbackImg.setOnClickListener({
            FeedbackActivity.launch(this)
            XsApp.getInstance().trackEventWithLabel("我的页", "写反馈点击")
        })
        // The adapter shows this view whenever its data is empty, for example after a replace with
        // an empty list.
        val view = LayoutInflater.from(this).inflate(R.layout.view_no_data, null)
        view.findViewById<ImageView>(cn.xiaoshuoyun.app.R.id.mImg).setImageResource(R.drawable.no_record_bg)
        view.findViewById<TextView>(R.id.tv_no_data).text = "暂时还没有反馈哦~"
        mAdapter.setEmptyView(view)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener
        {
            override fun onLoadMore(refreshLayout: RefreshLayout)
            {
                getRecordList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout)
            {
                getRecordList(true)
            }
        })
        postFeedBackFlag(5, false)
        setFeedbackNotify(5, false)
    }

    // Holds the next page to request; it stays 0 until the first getRecordList call sets it to 1.
    private var page_index = 0

    override fun onResume()
    {
        super.onResume()
        // Reloads on every return to this screen, so feedback just written shows up without a
        // manual pull.
        getRecordList(true, true)
    }

    // isRefresh restarts at page 1; otherwise the current page_index is requested. isFirst picks
    // the silent replace path in updateData.
    fun getRecordList(isRefresh: Boolean, isFirst: Boolean = false)
    {
        if (isRefresh)
        {
            page_index = 1
        }
        BookApiClient
                .getInstance()
                .getFeedBackList(page_index)
                .subscribe(object : ApiObserver<FeedBackResp>()
                {
                    override fun onResult(resp: FeedBackResp?)
                    {
                        super.onResult(resp)
                        if (FunUtils.isSuccess(resp?.code))
                        {
                            updateData(resp, isRefresh, isFirst)
                        }
                        else
                        {
                            // A refused or failed load still ends the refresh header and load-more footer.
                            mRefresh.finishRefresh()
                            mRefresh.finishLoadMore()
                        }
                    }
                })
    }

    private fun updateData(resp: FeedBackResp?, isRefresh: Boolean, isFirst: Boolean)
    {
        // The first-load path replaces the list with no delay, no toast, no refresh-layout finish
        // call and no total_page check, then moves page_index from 1 to 2.
        if (isFirst)
        {
            resp?.result?.list?.let { mAdapter.replaceData(it) }
            page_index++
            return
        }
        // If the response carries no total_page, it counts as 1, so the first load-more after one
        // page ends the paging.
        val totalPage = resp?.result?.total_page ?: 1
        if (isRefresh)
        {
            // The list swap waits 600 ms so the refresh header finishes its animation first;
            // setNoMoreData(false) resets the no-more-data state left by earlier paging.
            mRefresh.postDelayed({
                mRefresh.finishRefresh()
                mRefresh.setNoMoreData(false)
                ToastUtils.showShort("刷新成功")
                resp?.result?.list?.let { mAdapter.replaceData(it) }
            }, 600)
        }
        else
        {
            // The check runs after the page was already requested. With total_page 3, the first
            // load sets page_index to 2, and load-more fetches pages 2 and 3, ending at 4. The
            // next call requests page 4; since 3 < 4 it stops with no more data, appends nothing,
            // and page_index stays at 4.
            if (totalPage < page_index)
            {
                mRefresh.finishLoadMoreWithNoMoreData()
                ToastUtils.showShort("没有更多数据")
                return
            }
            else
            {
                mRefresh.postDelayed({
                    mRefresh.finishLoadMore()
                    resp?.result?.list?.let { mAdapter.addData(it) }
                }, 600)
            }
        }
        // The increment runs right away, not inside the 600 ms delay, so a request started during
        // the delay already targets the next page.
        page_index++
    }

    private val mAdapter = FeedBackAdapter()

    inner class FeedBackAdapter : BaseQuickAdapter<FeedBackResp.FeedBackResult.FeedBackBean, BaseViewHolder>(R.layout.item_feedback)
    {
        override fun convert(helper: BaseViewHolder, item: FeedBackResp.FeedBackResult.FeedBackBean)
        {
            helper.setText(R.id.service_content, item.reply)
                    .setText(R.id.service_time, FunUtils.timeStampToString(item.reply_at))
                    .setText(R.id.user_content, item.content)
                    .setText(R.id.user_time, FunUtils.timeStampToString(item.create_at))
            val service_avatar = helper.getView<ImageView>(R.id.service_avatar)
            ImageLoader.loadImage(service_avatar, item.service_avatar)
            val user_avatar = helper.getView<ImageView>(R.id.user_avatar)
            ImageLoader.loadImage(user_avatar, item.user_avatar)

            val serviceLayout = helper.getView<LinearLayout>(R.id.serviceLayout)
            val topLayout = helper.getView<LinearLayout>(cn.xiaoshuoyun.app.R.id.topLayout)
            // An empty or null reply hides the service block and shows the top block; a reply
            // reverses this. The reply text, time and avatar are set above in both cases.
            if (TextUtils.isEmpty(item.reply))
            {
                serviceLayout.visibility = View.GONE
                topLayout.visibility = View.VISIBLE
            }
            else
            {
                serviceLayout.visibility = View.VISIBLE
                topLayout.visibility = View.GONE
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_feedbacklist

    override fun getPageName() = "意见反馈列表页面"
}
