package com.zalratec.hailiangxs.bean

/**
 * Top level of every answer: code 10000 means success, otherwise message says why.
 * Subclasses declare their own result.
 */
open class BaseBean {
    /**
     * A field, so Java callers read resp.code directly.
     */
    @JvmField
    var code: Int? = null
    var message: String? = null
}
