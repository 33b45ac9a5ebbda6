package com.zalratec.hailiangxs.page.detail

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.page.read.ReadActivity

/**
 * Chapter list in the detail drawer. A tap opens the reader at that chapter, counted from one.
 */
class CatalogAdapter(val activity: Activity, private val from_source: String) :
    BaseQuickAdapter<BookCatalogs.BookCatalog, BaseViewHolder>(R.layout.item_catalog) {

    private var book: Books.Book? = null

    init {
        setOnItemClickListener { _, _, position ->
            ReadActivity.factory.start(activity, book, position + 1, from_source)
        }
    }

    /** The lock and free state of every row depends on the book, so all rows are redrawn. */
    fun setBook(book: Books.Book?) {
        this.book = book
        // Every row's state depends on the book, so all rows are rebound.
        notifyDataSetChanged()
    }

    fun setCatalogs(list: List<BookCatalogs.BookCatalog>) {
        setNewData(list)
    }

    override fun convert(helper: BaseViewHolder, item: BookCatalogs.BookCatalog) {
        // Counted from 1, matching the click handler's position + 1.
        val chapter = helper.adapterPosition + 1
        // Free as in the reader's catalog: a free book, a chapter within the free ones, a VIP book
        // for a VIP user, or a chapter among the ones bought (asset_type 1 lists chapter _ids).
        val bought = book?.user_book_chapter_list
        // With book_hot_num 20, chapters 1 to 20 are free; with no book set, every chapter shows
        // locked.
        val free = book?.pay_type == 0 || chapter <= (book?.book_hot_num ?: 0)
                || (book?.pay_type == 1 && UserManager.isVip())
                || (bought?.asset_type == 1 && bought.chapter_sets?.split(",")?.contains(item._id.toString()) == true)
        helper.setText(R.id.mCatalogNameTv, item.chapter_name)
        helper.setText(R.id.tvCacheStatus, if (free) "免费" else "")
        // The lock icon shows only when the chapter is not free.
        helper.setGone(R.id.mCatalogLockIv, !free)
    }
}
