package com.zalratec.hailiangxs.bean

/**
 * 功能开关: module_id names the feature, is_open 1 turns it on.
 */
class OpenStatusBean {
    val module_id: Int = 0
    /**
     * Read as a property and also called as is_open().
     */
    @JvmField
    var is_open: Int = 0
    /**
     * Defaults to an empty string rather than null.
     */
    val vip_url: String = ""

    fun is_open(): Int = is_open
}
