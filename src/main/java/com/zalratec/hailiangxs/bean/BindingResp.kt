/*
 * Binding reply returning the single resulting BindingBean, or null when absent.
 */
package com.zalratec.hailiangxs.bean

/**
 * 绑定提现账户
 */
class BindingResp : BaseBean() {
    var result: BindingBean? = null
}
