/*
 * Paged reading income list; page_index against total_page tells whether another page can be
 * fetched.
 */
package com.zalratec.hailiangxs.bean

/**
 * 阅读收益明细, one page at a time.
 */
class ProfitListResp : BaseBean() {
    var result: ResultBean? = null

    class ResultBean {
        val page_index: Int = 0
        val total_page: Int = 0
        val today_coin: Int = 0
        val list: List<ListBean>? = null

        /**
         * One income entry: when it was earned and how many points.
         */
        class ListBean {
            val created_at: Long = 0
            val k_coin: Int = 0
        }
    }
}
