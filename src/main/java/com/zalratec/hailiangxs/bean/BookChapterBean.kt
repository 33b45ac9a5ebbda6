package com.zalratec.hailiangxs.bean

/**
 * 章节信息: pay_status 0 means the chapter can be read.
 */
class BookChapterBean {
    var name: String? = null
    /**
     * Null when the answer carries no text.
     */
    var content: String? = null
    var pay_status: Int = 0
    var pay_type: Int = 0
    var price: Int = 0
    var orig_price: Int = 0
}
