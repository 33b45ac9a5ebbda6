package com.zalratec.hailiangxs.bean

/**
 * Top level of the /app/ answers (comments, chapter text): success is code 200, and the payload
 * comes in rows.
 */
open class Base {
    /**
     * Success here is 200, not the 10000 used by BaseBean.
     */
    var code: Int? = null
    var message: String? = null
}
