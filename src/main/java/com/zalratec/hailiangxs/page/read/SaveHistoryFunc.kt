/*
 * Rx mapping step that ignores its input string and builds a History record from the book's
 * fields. It saves the record through HistoryManager, then emits an empty string.
 */
package com.zalratec.hailiangxs.page.read

import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.History
import com.zalratec.hailiangxs.ad.HistoryManager
import rx.functions.Func1

class SaveHistoryFunc(private val book: Books.Book) : Func1<String, String> {

    override fun call(s: String): String {
        val history = History()
        history.book_id = book.book_id
        history.source_id = book.source_id
        history.book_name = book.book_name
        history.author = book.author_name
        // A true book_is_action maps to state 1, and false maps to 0.
        history.state = if (book.book_is_action) 1 else 0
        history.cate_name = book.category_name
        history.cate_id = book.category_id
        history.cover = book.book_cover
        history.intro = book.book_brief
        // read time is stored in seconds
        history.read_time = (0.001 * System.currentTimeMillis()).toLong()
        history.state_local = 0
        history.is_recommend = book.is_recommend
        history.chapter_new_name = book.chapter_new_name
        history.pay_type = book.pay_type
        history.book_from_id = book.book_from_id
        HistoryManager.saveHistory(history)
        // The empty result only lets the chain continue; it carries no data.
        return ""
    }

}
