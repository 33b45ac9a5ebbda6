/*
 * Shake reward response whose nested bean carries the points won by one shake.
 */
package com.zalratec.hailiangxs.bean

/**
 * 摇一摇奖励
 */
class ShakeResp : BaseBean() {
    var result: ShakeBean? = null

    class ShakeBean {
        val num: Int = 0 //摇到的积分，0 为未中奖
    }
}
