package com.zalratec.hailiangxs.bean

/**
 * 支付方式: recharge_type 1 微信, 11 支付宝; shown when status is 1.
 */
class PayTypeResp : BaseBean() {
    var result: List<PayTypeBean>? = null

    class PayTypeBean {
        /**
         * Defaults to 0, which matches neither 1 nor 11.
         */
        val recharge_type: Int = 0
        val status: Int = 0
        val channel_name: String? = null
    }
}
