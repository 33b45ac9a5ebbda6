/*
 * Shows a dimmed popup that recommends one book by its name and cover. The read button asks
 * BookApiClient for the book's details. On success it stores the book's chapter list in the shared
 * AppCache chapter map and opens ReadActivity at the requested chapter. The dialog dismisses
 * itself right after sending the request, so the response is handled after it has closed, through
 * the Activity passed in.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.utils.ImageUtils
import kotlinx.android.synthetic.main.dialog_shujia_commend.*

/**
 * 书架推荐阅读
 *
 */
class ShuJiaCommendDialog(
    var mContext: Activity,
    private val bookId: Int,
    private val bookName: String,
    private val bookCover: String,
    private val chapterid: String = "1"
) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shujia_commend)
        window.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.dimAmount = 0.4f
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setCanceledOnTouchOutside(false)
        tvBookName.text = bookName
        ImageUtils.loadImage(img_book_cover, bookCover)

        mReadBtn.setOnClickListener {
            BookApiClient.getInstance().getNovelDetail(bookId)
                .subscribe(object : ApiObserver<BookResp>() {
                    override fun onSuccess(resp: BookResp?) {
                        super.onSuccess(resp)
                        resp?.run {
                            result?.run {
                                // The whole cached map is loaded, this book's entry is replaced,
                                // and the map is saved back, so entries for other books remain.
                                var mDao = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                                // The key is the book id as a string, so a later fetch of the same
                                // book overwrites the earlier list.
                                mDao[book_id.toString() + ""] = user_book_chapter_list
                                AppCache.saveBuyChapters(mDao)

                                // A chapterid that is not a number, such as "abc", becomes 1, and
                                // "0" or "-3" is raised to 1 by the check below, so reading always
                                // starts at chapter 1 or later.
                                var cid = try {
                                    chapterid.toInt()
                                } catch (e: Exception) {
                                    1
                                }
                                if (cid <= 0)
                                    cid = 1
                                // `this` is the fetched result object, which is passed to the
                                // reader as the book.
                                ReadActivity.factory.start(
                                    mContext,
                                    this,
                                    cid,
                                    "10005"
                                )
                            }
                        }
                    }

                    // Apart from the base handling, the error text is only printed to standard
                    // output, and nothing is opened.
                    override fun onFailure(s: String?) {
                        super.onFailure(s)
                        print(s)
                    }
                })
            // This runs as soon as the request is sent, not when it finishes, so the callbacks
            // must rely on mContext rather than on this dialog.
            dismiss()
        }
        mCloseBtn.setOnClickListener {
            dismiss()
        }
    }

    // Stopping closes the popup, so it does not come back when the activity returns; isShowing
    // avoids a second dismiss.
    override fun onStop() {
        super.onStop()
        if (isShowing) {
            dismiss()
        }
    }
}
