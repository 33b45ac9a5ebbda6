package com.zalratec.hailiangxs.bean

/**
 * 专区、分类或排行的书单, with the author header some zones show.
 */
class BookTypeResp : BaseBean() {
    var result: BookTypeBean? = null

    class BookTypeBean {
        /**
         * The author fields are null for lists that have no author header.
         */
        val name: String? = null
        val statistics_id: String? = null
        val author: String? = null
        val author_photo: String? = null
        val intro: String? = null
        val book_list: List<Books.Book>? = null
    }
}
