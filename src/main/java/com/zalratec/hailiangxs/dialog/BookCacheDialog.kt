/*
 * Dialog that caches chapters for offline reading. The user picks 50, 100 or all chapters.
 * startCache takes that many catalog entries from the current chapter on and keeps only those with
 * no file on disk. It sets the cacheTask preference, then cacheNext fetches them one at a time.
 * Each result saves the text if valid and starts the next request. When the list runs out,
 * cacheNext clears the flag and posts the finished event.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.CacheManager
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ChapterWrapper
import com.zalratec.hailiangxs.net.ApiObserver
import kotlinx.android.synthetic.main.dialog_book_cache.*

/**
 * 缓存章节：从当前章起缓存后面 50 章、100 章或全部，进度通过 ChapterCacheEvent 显示在阅读页
 */
class BookCacheDialog(val mContext: Activity, val book: Books.Book, val currentChapter: Int) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before the content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_book_cache)
        // Transparent background with 60% dimming behind the dialog.
        val wlp = window.attributes
        window.setBackgroundDrawableResource(android.R.color.transparent)
        wlp.dimAmount = 0.6f
        window.attributes = wlp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        setCanceledOnTouchOutside(true)

        tvCache50.setOnClickListener { startCache(50) }
        tvCache100.setOnClickListener { startCache(100) }
        // Int.MAX_VALUE stands for all remaining chapters; startCache never adds it to from, so it
        // cannot overflow.
        tvCacheAll.setOnClickListener { startCache(Int.MAX_VALUE) }
        tvCacheCancel.setOnClickListener { dismiss() }
    }

    private fun startCache(count: Int) {
        // The dialog closes at once; progress continues through posted events, not this dialog.
        dismiss()
        val catalogs = CacheManager.getInstance().getCatalogs(book.book_id)
        // currentChapter counts from 1, so subtracting 1 gives its catalog index; 0 or less starts
        // at the first chapter.
        val from = Math.max(currentChapter - 1, 0)
        // Comparing count with size - from avoids overflow. For example, with 300 chapters and
        // currentChapter 281: from is 280, and 50 > 20 gives to = 300. With currentChapter 10:
        // from is 9, 50 > 291 is false, and to is 59.
        val to = if (count > catalogs.size - from) catalogs.size else from + count
        // Chapters already on disk are left out, so only missing ones are requested.
        val list = if (from < to) catalogs.subList(from, to).filter {
            CacheManager.getInstance().getChapterFile(book.book_id, it._id) == null
        } else emptyList()
        // ReadActivity refuses a second cache task while this flag is set.
        SPUtils.getInstance().put("cacheTask", true)
        // Starts the chain at the first missing chapter.
        cacheNext(list, 0)
    }

    /**
     * Requests the chapters one after another; a failed chapter is skipped.
     */
    private fun cacheNext(list: List<BookCatalogs.BookCatalog>, index: Int) {
        // Also reached at once for an empty list, which clears the flag and reports completion
        // straight away.
        if (index >= list.size) {
            SPUtils.getInstance().put("cacheTask", false)
            EventPoster.postChapterCache("缓存完成", true)
            return
        }
        // Progress counts from 1, e.g. "正在缓存 1/37" for the first of 37 chapters.
        EventPoster.postChapterCache("正在缓存 ${index + 1}/${list.size}", false)
        val catalog = list[index]
        val map = HashMap<String, String>()
        map["book_from_id"] = "" + book.book_from_id
        map["book_id"] = "" + book.book_id
        map["chapter_id"] = "" + catalog._id
        BookApiClient.getInstance().getChapter(map)
            .subscribe(object : ApiObserver<ChapterWrapper>() {
                override fun onResult(wrapper: ChapterWrapper?) {
                    super.onResult(wrapper)
                    // Only a 200 code with non-empty content is written; anything else leaves the
                    // chapter uncached.
                    if (wrapper != null && wrapper.code == 200 && !TextUtils.isEmpty(wrapper.rows.content)) {
                        CacheManager.getInstance().saveChapterFile(book.book_id, catalog._id, wrapper.rows.content)
                    }
                    // The next request starts only from this result, so only one chapter request
                    // is in flight at any time.
                    cacheNext(list, index + 1)
                }
            })
    }
}
