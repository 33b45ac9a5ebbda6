/*
 * Shows a book's comments in two sections, hot and newest, through a MoreCommentAdapter inside a
 * refresh/load-more container. The book id travels as an intent extra: start() puts it under
 * BOOK_ID_EXTRA, and getLayoutId reads it back into mBookId, which the requests and the comment
 * dialog then use. Hot comments are fetched as a whole list. Newest comments are paged by passing
 * the id of the adapter's last comment as a cursor, where 0 means start over. Pull-to-refresh and
 * a RefreshCommentEvent for the same book both reload both sections.
 */
package com.zalratec.hailiangxs.page.detail.moreComment

import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.GetCommentsResp
import com.zalratec.hailiangxs.bean.support.RefreshCommentEvent
import com.zalratec.hailiangxs.commonViews.RefreshLoadLayout
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.detail.dialog.CommentBottomDialog
import com.zalratec.hailiangxs.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_more_comment.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MoreCommentActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key shared by start() and getLayoutId; only the companion object can
         * reassign it.
         */
        var BOOK_ID_EXTRA = "BOOK_ID"
            private set

        fun start(context: android.app.Activity, bookId: Int?) {
            // A null bookId starts nothing, so the screen is never opened without an id.
            bookId?.let { id ->
                context.startActivity(
                    android.content.Intent(context, MoreCommentActivity::class.java).
                        putExtra(BOOK_ID_EXTRA, id))
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    private var mMoreCommentAdapter: MoreCommentAdapter? = null
    private var mBookId: Int = 0

    override fun getLayoutId(): Int {
        // A missing extra yields 0, which is then sent as the book id in every request.
        mBookId = intent.getIntExtra(BOOK_ID_EXTRA, 0)
        return com.zalratec.hailiangxs.R.layout.activity_more_comment
    }

    override fun getPageName() = "更多评论页面"

    override fun initDatas() {
        getHotComments()
        getNewComments(0)
    }

    override fun configViews() {
        mMoreCommentAdapter = MoreCommentAdapter(this, mBookId, mMoreCommentRv)
        mMoreCommentRv.adapter = mMoreCommentAdapter
        mMoreCommentContainer.setRefreshLoadListener(object: RefreshLoadLayout.OnRefreshLoadListener{
            override fun onLoadMore() {
                // A null adapter, or a new-comment section with no comments, gives cursor 0, which
                // getNewComments treats as a full reload rather than an append.
                val lastCommentId = mMoreCommentAdapter?.getLastCommentId() ?: 0
                getNewComments(lastCommentId)
                // The loading indicator is stopped after a fixed 600 ms, whether or not the
                // request has answered.
                mMoreCommentContainer.postDelayed({
                    mMoreCommentContainer.stopLoading()
                }, 600)
            }

            override fun onRefresh() {
                getNewComments(0)
                getHotComments()
                mMoreCommentContainer.postDelayed({
                    mMoreCommentContainer.stopLoading()
                }, 600)
            }
        })

        mMoreCommentTitleView.setOnClickLeftListener(object: TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }

        })

        mBottomView.setOnClickListener {
            CommentBottomDialog(mBookId, this).show()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshComment(event: RefreshCommentEvent) {
        // Events for other books are ignored, so only this book's two sections are reloaded.
        if (event.bookId == mBookId) {
            getHotComments()
            getNewComments(0)
        }
    }

    private fun getHotComments() {
        BookApiClient.getInstance().getHotComments(mBookId)
                .subscribe(object : ApiObserver<GetCommentsResp>() {
                    override fun onSuccess(getCommentsResp: GetCommentsResp) {
                        // A response with any code other than 200 leaves the current hot list
                        // untouched.
                        if (getCommentsResp.code == 200) {
                            mMoreCommentAdapter?.setHotComments(getCommentsResp.rows)
                        }
                    }
                })
    }

    // lastCid == 0 reloads the newest comments, otherwise the next page after that comment is appended
    private fun getNewComments(lastCid: Int) {
        BookApiClient.getInstance().getNewComments(mBookId, lastCid)
                .subscribe(object : ApiObserver<GetCommentsResp>() {
                    override fun onSuccess(getCommentsResp: GetCommentsResp) {
                        if (getCommentsResp.code == 200) {
                            // Null rows skip the toast, because null size is not equal to 0; an
                            // empty page while the adapter already ends on a comment means the
                            // list is exhausted.
                            if (getCommentsResp.rows?.size == 0 && mMoreCommentAdapter?.getLastCommentId() != 0) {
                                ToastUtils.show("已经到底部了~")
                            }
                            // Cursor 0 replaces the newest section; any other cursor appends, e.g.
                            // load-more after comment 57 adds the next page below it.
                            if (lastCid == 0) {
                                mMoreCommentAdapter?.setNewComments(getCommentsResp.rows)
                            } else {
                                mMoreCommentAdapter?.appendNewComments(getCommentsResp.rows)
                            }
                        }
                    }
                })
    }
}
