package com.zalratec.hailiangxs.bean

/**
 * 签到状态
 */
class SignResp : BaseBean() {
    var result: SignBean? = null

    /**
     * is_sign 0 not signed today, 1 signed; coin is the reward.
     */
    class SignBean {
        @JvmField
        var is_sign: Int = 0
        @JvmField
        var coin: Int = 0

        fun is_sign(): Int = is_sign

        fun getCoin(): Int = coin
    }
}
