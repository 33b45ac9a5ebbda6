/*
 * Holds a list of payment products in a BaseBean subclass, each with prices, amounts and creation
 * time.
 */
package com.zalratec.hailiangxs.bean

class PayOrderResp : BaseBean() {
    var result: List<PayOrderBean>? = null

    class PayOrderBean {
        /**
         * Nullable numeric fields default to 0; String fields default to null.
         */
        val id: Int? = 0
        val orig_price: Int? = 0
        val user_id: Int? = 0
        val product_type: Int? = 0
        val product_name: String? = null
        val recharge_type: Int? = 0
        val price: Int? = 0
        val amount: Int? = 0
        val gift_amount: Int? = 0
        val create_time: String? = null
    }

}
