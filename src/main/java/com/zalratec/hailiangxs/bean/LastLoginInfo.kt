package com.zalratec.hailiangxs.bean

/**
 * The last account used on this device; kept only in the local cache.
 */
class LastLoginInfo {
    var platName: String? = null
    /**
     * Defaults to empty rather than null, unlike the other fields.
     */
    var tel: String = ""
    var userName: String? = null
    var userAvater: String? = null
}
