/*
 * Lists withdrawal accounts as BindingBean entries; result is null when not sent.
 */
package com.zalratec.hailiangxs.bean

/**
 * 提现账户列表
 */
class BindingListResp : BaseBean() {
    var result: List<BindingBean>? = null
}
