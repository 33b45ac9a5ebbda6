/*
 * Unlocks a book with an event password. Submitting sends the trimmed password to the server as a
 * gift code. On success the reader opens the given book at the chapter parsed from chapterId and
 * the dialog closes. On failure the server's message is shown and the dialog stays open.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.GiftConvertResp
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.dialog_password.*

/**
 * 活动密码弹框：密码正确后从 chapterId 章开始阅读
 */
class PasswordDialog(var mContext: Activity, private val book: Books.Book, private val chapterId: String) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_password)
        window.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.dimAmount = 0.4f
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Taps outside leave it open; the close button, a successful submit or back dismiss it.
        setCanceledOnTouchOutside(false)

        tvSubmit.setOnClickListener {
            val code = etPassword.text.toString().trim()
            // An empty or all-space password is rejected locally with a toast, and no request is
            // sent.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort("请输入活动密码")
                return@setOnClickListener
            }
            BookApiClient.getInstance().postGiftCode(code)
                .subscribe(object : ApiObserver<GiftConvertResp>() {
                    override fun onSuccess(resp: GiftConvertResp?) {
                        super.onSuccess(resp)
                        if (FunUtils.isSuccess(resp?.code)) {
                            // A chapter id that is not numeric falls back to chapter 1, and ids
                            // below 1 are clamped to 1.
                            var cid = try {
                                chapterId.toInt()
                            } catch (e: Exception) {
                                1
                            }
                            if (cid <= 0)
                                cid = 1
                            // Through the parsing above, chapterId "12" opens chapter 12, "0" or
                            // "-3" opens chapter 1, and "abc" opens chapter 1.
                            ReadActivity.factory.start(mContext, book, cid, "")
                            dismiss()
                        } else {
                            ToastUtils.showShort(resp?.message)
                        }
                    }
                })
        }
        mCloseBtn.setOnClickListener {
            dismiss()
        }
    }
}
