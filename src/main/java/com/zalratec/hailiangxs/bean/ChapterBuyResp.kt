/*
 * Response model extending BaseBean whose nullable result holds nested purchase figures, each a
 * nullable Int defaulting to zero.
 */
package com.zalratec.hailiangxs.bean

/**
 * 章节购买返回
 */
class ChapterBuyResp : BaseBean() {

    /**
     * Stays null until assigned, so readers must null-check it.
     */
    var result: ChapterBuyBean? = null

    class ChapterBuyBean {
        val user_id: Int? = 0
        val user_balance: Int? = 0
        val total_balance: Int? = 0
        val today_balance: Int? = 0
        val gmt_modified: Int? = 0
        val book_balance: Int? = 0
        val total_book_balance: Int? = 0
        val real_amount: Int? = 0
        val buy_chapter_status: Int? = 0
    }
}
