package com.zalratec.hailiangxs.bean

/**
 * 搜索联想词、热搜词: a word with a book_id points at that book, book_id 0 is a keyword only.
 */
class WordsResp : BaseBean() {
    var result: List<Word>? = null

    class Word {
        val name: String? = null
        /**
         * Defaults to 0, so a word without an id is keyword-only.
         */
        val book_id: Int = 0
        val author_name: String? = null
    }
}
