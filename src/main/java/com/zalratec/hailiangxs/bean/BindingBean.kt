package com.zalratec.hailiangxs.bean

/**
 * 提现账户绑定: w_type "wx" or "alipay", status 1 when bound.
 */
class BindingBean {
    val w_type: String? = null
    /**
     * Defaults to 0, which counts as not bound.
     */
    val status: Int = 0
    val nickname: String? = null
}
