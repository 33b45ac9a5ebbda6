package com.zalratec.hailiangxs.bean

/**
 * 阅读历史: the fields of a Books.Book under the names the history store uses
 * (author, cate_name, cate_id, cover, intro, state). read_time is in seconds.
 */
class History {
    /**
     * Nullable here, while Books.Book.book_id is a plain Int.
     */
    var book_id: Int? = 0
    var source_id: Int = 0
    var book_name: String = ""
    var author: String? = null
    var state: Int = 0 //1 完结 0 连载
    var cate_name: String = ""
    var cate_id: Int = 0
    var cover: String? = null
    var intro: String? = null
    /**
     * In seconds and a Long?, unlike Books.Book.read_time, so null must be handled.
     */
    var read_time: Long? = 0
    var state_local: Int = 0
    var is_recommend: Int? = 0
    var chapter_new_name: String? = null
    var pay_type: Int = 0
    var book_from_id: Int? = 0
    /**
     * Whether the book is on the shelf; HistoryActivity sets it before showing the list.
     */
    var isJsonReader: Boolean = false
}
