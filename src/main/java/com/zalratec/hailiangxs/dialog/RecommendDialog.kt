/*
 * Recommends one book from the store. The cover, name and brief come from the book; "read" opens
 * the reader for it and "detail" opens its detail page by id, and each then closes the dialog.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.utils.ImageUtils
import kotlinx.android.synthetic.main.dialog_recommend.*

/**
 * 书城推荐书籍弹框
 */
class RecommendDialog(var mContext: Activity, private val book: Books.Book) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recommend)
        window.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.dimAmount = 0.4f
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Taps outside leave it open, so it ends through a button or back.
        setCanceledOnTouchOutside(false)
        tvBookName.text = book.book_name
        tvBookBrief.text = book.book_brief
        ImageUtils.loadImage(img_book_cover, book.book_cover)

        mReadBtn.setOnClickListener {
            // The reader gets the whole book object, while the detail page below needs only the
            // book id.
            ReadActivity.factory.start(mContext, book, "")
            dismiss()
        }
        mDetailBtn.setOnClickListener {
            BookDetailActivity.start(mContext, book.book_id)
            dismiss()
        }
        mCloseBtn.setOnClickListener {
            dismiss()
        }
    }
}
