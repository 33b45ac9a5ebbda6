/*
 * Response giving how many coupons the user can use, in total_number.
 */
package com.zalratec.hailiangxs.bean

/**
 * 可用优惠券数量
 */
class UserCouponsResp : BaseBean() {
    var result: UserCouponsBean? = null

    class UserCouponsBean {
        val total_number: Int = 0
    }
}
