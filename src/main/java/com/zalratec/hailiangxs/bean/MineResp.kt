/*
 * My-page summary of reading time, point and coin balances, invite progress and VIP state, each
 * nullable or zero by default.
 */
package com.zalratec.hailiangxs.bean

/**
 * 我的页信息
 */
class MineResp : BaseBean() {
    var result: MineBean? = null

    class MineBean {
        var read_time: Int? = null //今日阅读时长
        val k_coin: Int = 0 //积分
        val book_balance: Int = 0 //书币
        val invite_desc: String? = null
        val invite_max_number: Int = 0
        val user_invite_number: Int = 0
        var new_user_cashout: Int? = null
        /**
         * Called as is_vip(); 1 is VIP.
         */
        @JvmField
        var is_vip: Int? = 0
        /**
         * Nullable, so callers must handle a missing expiry as well as zero.
         */
        val vip_effective_time: Long? = 0

        fun is_vip(): Int? = is_vip
    }
}
