/*
 * Response bean whose nullable result holds one coupon's title, id, effective time, tag, price and
 * using price.
 */
package com.zalratec.hailiangxs.bean

class CouponsDetailResp : BaseBean() {
    var result: CouponsDetailBean? = null

    class CouponsDetailBean {
        val c_title: String? = null
        val coupons_id: Int = 0
        val effective_time: String? = null
        val price: Int = 0
        val tag: String? = null
        val using_price: Int = 0
    }

}
