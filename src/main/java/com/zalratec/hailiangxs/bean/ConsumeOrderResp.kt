/*
 * Response bean carrying a nullable list of consumption records, each naming a book, chapter,
 * price and creation time.
 */
package com.zalratec.hailiangxs.bean

class ConsumeOrderResp : BaseBean() {
    var result: List<ConsumeOrderBean>? = null

    class ConsumeOrderBean() {
        val id: Int? = 0
        val create_time: String? = null
        val asset_type: Int? = 0
        val book_name: String? = null
        val chapter_name: String? = null
        val chapter_sets: String? = null
        val price: Int? = 0
    }

}
