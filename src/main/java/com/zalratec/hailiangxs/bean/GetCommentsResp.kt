package com.zalratec.hailiangxs.bean

/**
 * 书评列表 (code 200 is success)
 */
class GetCommentsResp : Base() {
    /**
     * Check code against 200, not 10000, before reading the rows.
     */
    var rows: List<Comment>? = null
}
