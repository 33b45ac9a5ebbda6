/*
 * IntentService handles one start request at a time on its worker thread. start records the book
 * id in downloading and queues the intent. onHandleIntent reads the catalog from CacheManager,
 * fetches each missing chapter with a blocking API call and writes it through CacheManager. It
 * drops the id in finally, so isDownloading covers both queued and running books.
 */
package com.zalratec.hailiangxs.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.ad.BookCacheDao
import com.zalratec.hailiangxs.ad.CacheManager
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.utils.ChapterFileUtils
import java.util.Collections

/**
 * Downloads chapters of a book for offline reading, one book after the other. Only chapters
 * fetched one by one (chapter_level 2) need it; those already cached are skipped. Progress goes
 * out as ChapterCacheEvent, and the "cacheTask" flag is cleared when a book is done.
 */
class DownloadBookService : IntentService("DownloadBookService") {

    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        val book = intent.getSerializableExtra(bookKey) as Books.Book? ?: return
        // A from below 1 is raised to 1. A missing count gives 0, which makes last equal from - 1
        // and leaves the loop range empty.
        val from = Math.max(intent.getIntExtra(fromKey, 1), 1)
        val count = intent.getIntExtra(countKey, 0)
        try {
            val catalogs = CacheManager.getInstance().getCatalogs(book.book_id)
            // The range is clamped to the catalog: from 3 and count 5 over 5 chapters give last 5
            // and total 3, shown as 1/3 to 3/3.
            val last = Math.min(from + count - 1, catalogs.size)
            val total = Math.max(last - from + 1, 0)
            var failed = 0
            for (chapter in from..last) {
                EventPoster.postChapterCache("正在缓存 " + (chapter - from + 1) + "/" + total, false)
                // Chapters count from 1, but the catalog list counts from 0.
                val catalog = catalogs[chapter - 1]
                // A cached file longer than 10 characters counts as downloaded; shorter ones are
                // fetched again.
                if (catalog.chapter_level != 2 || ChapterFileUtils.getChapterContent(book.book_id, chapter).length > 10) {
                    continue
                }
                val map = HashMap<String, String>()
                map["book_from_id"] = "" + book.book_from_id
                map["book_id"] = "" + book.book_id
                map["chapter_id"] = "" + catalog._id
                try {
                    // Blocking is fine on the worker thread. A failed chapter is counted and the
                    // loop goes on to the next one.
                    val wrapper = BookApiClient.getInstance().getChapter(map).toBlocking().first()
                    val content = wrapper?.rows?.content
                    if (wrapper?.code == 200 && !TextUtils.isEmpty(content)) {
                        CacheManager.getInstance().saveChapterFile(book.book_id, chapter, content)
                    } else {
                        failed++
                    }
                } catch (e: Exception) {
                    failed++
                }
            }
            BookCacheDao.save(book.book_id)
            EventPoster.postChapterCache(if (failed == 0) "缓存完成" else "缓存完成，" + failed + "章失败", true)
        } finally {
            downloading.remove(book.book_id)
            SPUtils.getInstance().put("cacheTask", false)
        }
    }

    companion object {
        private const val bookKey = "book"
        private const val fromKey = "from"
        private const val countKey = "count"

        /**
         * Synchronized because start adds ids on the caller's thread while the worker thread
         * removes them.
         */
        private val downloading = Collections.synchronizedSet(HashSet<Int>())

        /** Whether the book is waiting for or in a download. */
        fun isDownloading(bookId: Int): Boolean = downloading.contains(bookId)

        /** Downloads count chapters of book, starting at chapter from (counted from 1). */
        fun start(context: Context, book: Books.Book, from: Int, count: Int) {
            downloading.add(book.book_id)
            context.startService(Intent(context, DownloadBookService::class.java)
                    .putExtra(bookKey, book).putExtra(fromKey, from).putExtra(countKey, count))
        }
    }
}
