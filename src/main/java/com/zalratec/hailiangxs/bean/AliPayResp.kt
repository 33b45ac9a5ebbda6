/*
 * Alipay authorization reply; result and rec_url stay null when not sent.
 */
package com.zalratec.hailiangxs.bean

/**
 * 支付宝授权地址
 */
class AliPayResp : BaseBean() {
    var result: AliPayBean? = null

    class AliPayBean {
        val rec_url: String? = null
    }
}
