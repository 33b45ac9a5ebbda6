/*
 * Offers two ways to unlock listening to a book: watching a video or opening VIP. Each choice
 * starts its page with the book's id and then dismisses the dialog. The close area or a tap
 * outside simply dismisses it.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.page.videoad.FullScreenVideoActivity
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.dialog_pay_listen.*

/**
 * 听书弹框：看视频解锁听书，或开通VIP
 */
class PayListenDialog(val mContext: Activity, val currentChapter: Int, val book: Books.Book) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_listen)
        val wlp = window.attributes
        window.setBackgroundDrawableResource(android.R.color.transparent)
        wlp.dimAmount = 0.6f
        window.attributes = wlp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        setCanceledOnTouchOutside(true)

        layoutClose.setOnClickListener { this@PayListenDialog.dismiss() }

        tvListenVideo.setOnClickListener {
            // The app id picks the video page: an empty id opens the reward video page and any
            // other id opens the full-screen one. Both pages are tagged "listenBook".
            if (FunUtils.getAppID() == "") {
                RewardVideoActivity.start(mContext, "listenBook", book.book_id)
            } else {
                FullScreenVideoActivity.start(mContext, "listenBook", book.book_id)
            }
            this@PayListenDialog.dismiss()
        }

        tvListenVip.setOnClickListener {
            // VIP is always opened here with the flag true and this book's id.
            VipActivity.launch(mContext, true, book.book_id)
            this@PayListenDialog.dismiss()
        }
    }
}
