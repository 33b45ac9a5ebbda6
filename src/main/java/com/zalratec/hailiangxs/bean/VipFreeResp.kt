package com.zalratec.hailiangxs.bean

/**
 * 会员限免书单, one page at a time.
 */
class VipFreeResp : BaseBean() {
    private var result: List<Books.Book>? = null

    /**
     * Read through the getter only; null when no page was filled.
     */
    fun getResult(): List<Books.Book>? = result
}
