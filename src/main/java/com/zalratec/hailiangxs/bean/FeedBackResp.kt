package com.zalratec.hailiangxs.bean

/**
 * 反馈记录, one page at a time.
 */
class FeedBackResp : BaseBean() {
    var result: FeedBackResult? = null

    class FeedBackResult {
        /**
         * Defaults to 1, so a missing total is treated as a single page.
         */
        val total_page: Int? = 1
        val list: List<FeedBackBean>? = null

        /**
         * A question and, once answered, the reply; times are in seconds.
         */
        class FeedBackBean {
            val content: String? = null
            /**
             * In seconds, so multiply by 1000 for millisecond time APIs.
             */
            val create_at: Int? = 0
            val user_avatar: String? = null
            val reply: String? = null
            val reply_at: Int? = 0
            val service_avatar: String? = null
        }
    }
}
