/*
 * Posts a new comment on a book from a bottom sheet. The content view is set in init, so send is
 * wired as soon as the dialog is built. send trims the text and refuses empty input; on code 200
 * it posts a refresh event for the book and closes, otherwise it shows the server's message and
 * stays open.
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
 * 底部评论框：发表书籍评论
 */
class CommentBottomDialog(private val bookId: Int, context: Context) : BottomSheetDialog(context) {

    init {
        setContentView(R.layout.dialog_comment_bottom)
        tvSend.setOnClickListener { send() }
    }

    private fun send() {
        val content = etComment.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("评论内容不能为空")
            return
        }
        // The two places ReplyCommentDialog fills with cid and beUserId are null here, as is the
        // last argument.
        BookApiClient.getInstance().postComment(bookId, content, null, null, null)
            .subscribe(object : ApiObserver<Base>() {
                override fun onSuccess(t: Base?) {
                    super.onSuccess(t)
                    if (t?.code == 200) {
                        ToastUtils.showShort("评论成功")
                        EventPoster.postRefreshComment(bookId)
                        dismiss()
                    } else {
                        ToastUtils.showShort(t?.message)
                    }
                }
            })
    }
}
