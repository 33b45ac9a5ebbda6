/*
 * Fills the chapter catalog list inside a catalog dialog and marks each chapter as current,
 * cached, free or locked. setData stores the book, the current chapter and the list, and
 * setCurrentChapter moves the highlight; both redraw every row. Each bound row checks the chapter
 * file cache, the book's pay type, its free-chapter count, the user's VIP state and the batch
 * unlocks saved in AppCache. The chapter numbers used in bind and sent to the click callback are
 * the list position plus one.
 */
package com.zalratec.hailiangxs.page.read.catalog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.utils.ChapterFileUtils
import java.util.HashMap

class CatalogAdapter(
    private val context: Context,
    private val dialog: CatalogDialog
) : RecyclerView.Adapter<CatalogAdapter.TocViewHolder>() {
    private val datas = mutableListOf<BookCatalogs.BookCatalog>()


    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * 1-based chapter number; bind highlights the row at position currentChapter - 1, so chapter 1
     * is row 0.
     */
    private var currentChapter = 0
    /**
     * Null until setData is called; bind then falls back to book id 0 and a free-chapter count of
     * 0.
     */
    private var book: Books.Book? = null

    /**
     * Linear scan for the row whose catalog index equals currentChapter: -1 for an empty list, 0
     * when nothing matches. With indexes 1, 2, 3 and currentChapter 2 it returns 1.
     */
    val currentPosition: Int
        get() {
            if (datas.size == 0) {
                return -1
            }
            val size = datas.size - 1
            for (i in 0..size) {
                if (datas[i].index == currentChapter) {
                    return i
                }
            }
            return 0
        }

    /**
     * Clears before adding, so repeated calls replace the rows instead of duplicating them.
     */
    fun setData(book: Books.Book, chapter: Int, list: List<BookCatalogs.BookCatalog>) {
        datas.clear()
        datas.addAll(list)
        this.book = book
        currentChapter = chapter
        this.notifyDataSetChanged()
    }

    fun setCurrentChapter(chapter: Int) {
        currentChapter = chapter
        notifyDataSetChanged()
    }


    private var itemClickListener: ((Dialog, Int) -> Unit)? = null

    /**
     * @param l 条目点击回调，章节从一开始
     */
    fun setOnChapterClickListener(l: (Dialog, Int) -> Unit) {
        itemClickListener = l
    }


    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TocViewHolder {
        return TocViewHolder(inflater.inflate(R.layout.item_book_read_toc_list, parent, false))
    }

    override fun onBindViewHolder(holder: TocViewHolder, position: Int) {
        holder.bind(datas[position])
    }


    inner class TocViewHolder(view: View?) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        var titleView: TextView? = view?.findViewById<View>(R.id.tvTocItem) as TextView?
        var indexView: TextView? = view?.findViewById<View>(R.id.tv_real_index) as TextView?

        var statusView: TextView? = view?.findViewById<View>(cn.xiaoshuoyun.app.R.id.tvCacheStatus) as TextView?
        var lockView: ImageView? = view?.findViewById<View>(cn.xiaoshuoyun.app.R.id.mCatalogLockIv) as ImageView?

        var chapter: BookCatalogs.BookCatalog? = null

        init {
            view?.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            if (itemClickListener != null && chapter != null) {
                // Sends the 1-based chapter number, so the row at position 4 sends 5; it fires
                // only after the holder has been bound and a listener is set.
                itemClickListener!!.invoke(dialog, adapterPosition + 1)
            }
        }

        fun bind(catalog: BookCatalogs.BookCatalog?) {
            if (catalog != null) {
                chapter = catalog
                titleView?.text = catalog.chapter_name
                // A chapter counts as not cached only when its stored content is at most 10
                // characters and its chapter_level is 2; any other level counts as cached. For
                // example, 5 characters at level 2 gives false, and at level 1 it gives true.
                val exsitsCache = !(ChapterFileUtils.getChapterContent(book?.book_id ?: 0, adapterPosition + 1).length <= 10 && catalog.chapter_level == 2)
                // Icon priority: current chapter before cached, cached before normal. With
                // currentChapter 3, the row at position 2 is red even when cached.
                val icon: Drawable?
                /**
                 * 设置标题左侧 状态图片
                 */
                if (currentChapter - 1 == adapterPosition) {
                    //当前章节设置红色
                    titleView?.setTextColor(ContextCompat.getColor(context, R.color.light_red))
                    icon =
                            ContextCompat.getDrawable(context, R.drawable.ic_toc_item_activated)
                } else if (exsitsCache) {
                    //已缓存
                    titleView?.setTextColor(ContextCompat.getColor(context, R.color.common_h1))
                    icon =
                            ContextCompat.getDrawable(context, R.drawable.ic_toc_item_download)
                } else {
                    titleView?.setTextColor(ContextCompat.getColor(context, R.color.common_h1))
                    icon =
                            ContextCompat.getDrawable(context, R.drawable.ic_toc_item_normal)
                }
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first; without them the icon would not show.
                icon?.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
                indexView?.setCompoundDrawables(icon, null, null, null)

                /**
                 * 免费：pay_type 为 0，章节在免费章节数内，
                 * pay_type 为 1 且用户满足条件，或 pay_type 为 2 且已缓存
                 */
                if (book?.pay_type == 0 || adapterPosition + 1 <= (book?.book_hot_num ?: 0)
                    || (book?.pay_type == 1 && UserManager.isVip())
                    || book?.pay_type == 2 && exsitsCache
                ) {
                    //全免
                    statusView?.text = "免费"
                    // Any one clause makes the row free. With book_hot_num 20, the first 20 rows
                    // are free whatever the pay type.
                    lockView?.visibility = View.GONE
                } else {
                    // Locked rows clear the status text, because a recycled holder may still show
                    // the text of an earlier row.
                    statusView?.text = ""
                    //不免费  未购买
                    lockView?.visibility = View.VISIBLE
                }
                //显示批量解锁
                val unLockBeans: HashMap<String, BuyChapterBean>? = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                // Saved batch unlocks are keyed by book id as text; null means none have been
                // stored.
                if (unLockBeans != null) {
                    val unLockBean = unLockBeans["${book?.book_id}"]
                    // Only rows past the free-chapter count and entries with asset_type 1 are
                    // checked here.
                    if (adapterPosition + 1 > (book?.book_hot_num ?: 0) && unLockBean != null) {
                        if (unLockBean.asset_type == 1) {
                            val chapters = unLockBean.chapter_sets
                            if (chapters != null) {
                                // chapter_sets is a comma-separated id list compared as strings
                                // with the row's _id. "12,13,15" unlocks the row whose _id is 13,
                                // overriding the lock set above.
                                for (chapterId in chapters.split(",")) {
                                    if (chapterId == datas[adapterPosition]._id.toString()) {
                                        //显示批量
                                        statusView?.text = "免费"
                                        lockView?.visibility = View.GONE
                                        break
                                    }
                                }
                            }

                        }
                    }
                }

            }
        }
    }
}
