package com.zalratec.hailiangxs.bean

import java.io.Serializable

/**
 * 书籍列表（书架、历史）
 */
class Books : BaseBean() {

    /**
     * A val, so callers can check it once and then use it.
     */
    val result: List<Book>? = null

    /**
     * One book as the server sends it. It travels in Intents, so it and what it holds are
     * Serializable. Two books are equal when their book_id is.
     */
    class Book : Serializable {
        var book_id: Int = 0
        var book_name: String = ""
        var author_name: String? = null
        var book_cover: String? = null
        var book_brief: String? = null
        var content: String? = null
        var category_id: Int = 0
        var category_name: String = ""
        var category_category: Int = 0 //1 男生
        var banner_pic: String? = null
        var banner_url: String? = null
        var jump_id: Int = 0
        var type_id: Int = 0
        var pay_type: Int = 0 //0 免费 1 会员 2 付费
        var book_hot_num: Int = 0 //免费章节数
        /**
         * A field, so Java callers read book.chapter_count directly.
         */
        @JvmField
        var chapter_count: Int = 0
        var source_id: Int = 0
        var source_status: Int = 0
        var book_from_id: Int = 0
        var book_is_action: Boolean = false //true 完结
        var is_recommend: Int = 0
        var chapter_new_name: String? = null
        var read_time: Long = 0
        var has_new: Int = 0
        /**
         * Nullable, unlike the other counters, so null-check it before comparing.
         */
        var update_time: Int? = 0
        var book_shelf_title: String? = null
        var book_shelf_describe: String? = null
        var book_shelf_tags: String? = null //以|分隔
        var book_shelf_type: Int = 0
        var last_chapter: Int = 0
        var user_book_chapter_list: BuyChapterBean? = null
        var total_price: Int = 0
        var discount_total_price: Int = 0
        /**
         * Nullable too, so a missing price must be handled before any arithmetic.
         */
        var word_price: Int? = 0 //书币/千字
        var book_word_num: Int = 0
        var book_read_num: Int = 0
        /**
         * An empty list by default; chapter_list instead carries the catalog as JSON text, which
         * BookCatalogs.parseCatalog reads.
         */
        val chapters: List<BookCatalogs.BookCatalog> = ArrayList()
        var chapter_list: String? = null //目录json
        var expire_time: Long = 0

        /**
         * Only book_id counts, so a copy of the same book with other progress still matches in
         * contains or remove.
         */
        override fun equals(other: Any?): Boolean {
            return other is Book && other.book_id == book_id
        }

        override fun hashCode(): Int {
            // book_id itself is the hash, which keeps it consistent with equals.
            return book_id
        }
    }

    /**
     * 书架推荐书籍; only stored and read back by AppCache.
     */
    class ShuJiaRecommendBook
}
