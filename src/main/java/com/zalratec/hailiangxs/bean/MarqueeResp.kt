package com.zalratec.hailiangxs.bean

/**
 * 书架跑马灯: each line names a book to open.
 */
class MarqueeResp : BaseBean() {
    var result: List<MarqueeBean>? = null

    class MarqueeBean {
        val content: String? = null
        /**
         * Defaults to 0 when the answer omits it.
         */
        val book_id: Int = 0
    }
}
