package com.zalratec.hailiangxs.bean

/**
 * 推荐书籍: book_rel_info.rule1 is how long to wait before offering them.
 */
class BookRecommendResp : BaseBean() {
    /**
     * Never null on an empty response, so the related books of one can be asked for.
     */
    var result: RecommendResult? = RecommendResult()

    class RecommendResult {
        var book_rel_list: List<Books.Book>? = ArrayList()
        var book_rel_info: RelInfo? = null
    }

    class RelInfo {
        /**
         * Defaults to -1, but as an Int? it can also be null, so check both.
         */
        val rule1: Int? = -1
    }
}
