/*
 * Shows the exit-reading dialog with the points earned this session, a randomly picked recommended
 * book when one is available, and an add-to-shelf action for a book not yet on the shelf. onCreate
 * sets up a transparent, dimmed window, fills the recommendation area, then wires the buttons.
 * Cancelling and adding to the shelf both post a CloseBookReadEvent on the default EventBus.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CloseBookReadEvent
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageUtils
import com.zalratec.hailiangxs.utils.LogUploadUtils
import kotlinx.android.synthetic.main.dialog_read_back.*
import org.greenrobot.eventbus.EventBus
import java.util.Random

/**
 * 退出阅读弹框：显示本次阅读奖励和推荐书籍
 */
class ReadBackDialog(
        var mContext: BaseActivity,
        var book: Books.Book,
        var fromSource: String,
        var timeLen: Int,
        var integrel: Int) : Dialog(mContext) {

    /**
     * 推荐本书
     */
    private fun getBookRecommendList() {
        // Candidates come from AppCache, then FunUtils.removeHistoryBook filters them; only the
        // filtered list decides which layout is shown.
        val bookList = AppCache.getRelatedBooks(2)
        val recommendationBooks = FunUtils.removeHistoryBook(bookList)
        if (!recommendationBooks.isEmpty()) {
            // The isEmpty check guards this call, because nextInt throws on a zero bound; with 3
            // books the index is 0, 1 or 2.
            val index = Random().nextInt(recommendationBooks.size)
            // The recommendation card and topImg are shown one at a time: the card when a book
            // exists, the image otherwise.
            mCommentLayout.visibility = View.VISIBLE
            topImg.visibility = View.GONE
            // This local book shadows the constructor's book, so the click opens the recommended
            // title while the shelf button in onCreate uses the book being read.
            val book = recommendationBooks[index]
            ImageUtils.ImageLoader.loadImage(mCoverIv, book.book_cover)
            mBookTv.text = book.book_name
            mContentTv.text = book.content
            LogUploadUtils.getBookOpenLog(3, "", "", book.book_id.toString())
            mCommentLayout.setOnClickListener {
                BookDetailActivity.launcher.start(mContext, book.book_id, "60008")
                dismiss()
            }
        } else {
            mCommentLayout.visibility = View.GONE
            topImg.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_read_back)
        // Reassigning the attributes applies dimAmount, and FLAG_DIM_BEHIND dims the screen behind
        // the dialog at 60%.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val params = window.attributes
        params.dimAmount = 0.6f
        window.attributes = params
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(true)

        getBookRecommendList()

        tvCancel.setOnClickListener {
            // Dismissal is skipped once the activity is destroyed, but the close event is still
            // posted.
            if (!mContext.isDestroyed)
                this.dismiss()
            EventBus.getDefault().post(CloseBookReadEvent())
        }

        // The span covers only the number. The prefix is 8 characters, so integrel 15 colours
        // characters 8 to 10.
        val ssb = SpannableString("本次阅读，获得 $integrel")
        val pointsStart = "本次阅读，获得 ".length
        ssb.setSpan(ForegroundColorSpan(mContext.resources.getColor(R.color.colorPrimary)), pointsStart, pointsStart + "$integrel".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvReadTip.text = ssb

        val mApp: XsApp = XsApp.getInstance()
        // Membership uses Books.Book equality. For a book already on the shelf, tvSjStatus keeps
        // its layout text and gets no listener.
        if (!mApp.books.contains(book)) {
            tvSjStatus.text = ""
            tvSjStatus.setOnClickListener {
                FunUtils.joinShuJia(mContext, book, fromSource)
                this.dismiss()
                EventBus.getDefault().post(CloseBookReadEvent())
            }
        }
    }

    /**
     * Only delegates to Dialog.show.
     */
    override fun show() {
        super.show()
    }
}
