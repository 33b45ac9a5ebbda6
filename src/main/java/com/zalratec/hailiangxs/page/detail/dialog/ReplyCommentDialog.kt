/*
 * Posts a reply to comment cid, addressed to user beUserId, from the same bottom-sheet layout as a
 * new comment. send trims and checks the text, then posts it. On code 200 it posts a refresh event
 * for the book and closes; any other code shows the server's message and leaves the text in place
 * for another try.
 */
package com.zalratec.hailiangxs.page.detail.dialog

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Base
import com.zalratec.hailiangxs.net.ApiObserver
import kotlinx.android.synthetic.main.dialog_comment_bottom.*

/**
 * 底部回复框：回复评论 cid，beUserId 为被回复的用户
 */
class ReplyCommentDialog(
    private val bookId: Int,
    private val cid: Int?,
    private val beUserId: Int?,
    nickname: String?,
    context: Context
) : BottomSheetDialog(context) {

    init {
        setContentView(R.layout.dialog_comment_bottom)
        // A null nickname leaves the hint as "回复 " with nothing after it.
        etComment.hint = "回复 ${nickname ?: ""}"
        tvSend.setOnClickListener { send() }
    }

    private fun send() {
        val content = etComment.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("回复内容不能为空")
            return
        }
        // cid and beUserId go where CommentBottomDialog passes null; the last argument is null in
        // both.
        BookApiClient.getInstance().postComment(bookId, content, cid, beUserId, null)
            .subscribe(object : ApiObserver<Base>() {
                override fun onSuccess(t: Base?) {
                    super.onSuccess(t)
                    if (t?.code == 200) {
                        ToastUtils.showShort("回复成功")
                        EventPoster.postRefreshComment(bookId)
                        dismiss()
                    } else {
                        ToastUtils.showShort(t?.message)
                    }
                }
            })
    }
}
