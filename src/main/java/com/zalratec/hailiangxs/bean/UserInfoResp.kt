/*
 * User profile response: account id and number, nickname, signature, avatar, channel, invite code,
 * VIP state with its times, and the auto-renewal flag. UserInfo is also held by the startup bean.
 * Its fields are mutable so callers can update the held profile in place.
 */
package com.zalratec.hailiangxs.bean

/**
 * 用户信息
 */
class UserInfoResp : BaseBean() {

    var result: UserInfo? = null

    class UserInfo {
        var uid: Long = 0
        var user_number: String? = null
        var nickname: String? = null
        var signature: String? = null //个性签名
        var avatar: String? = null
        var filepath: String? = null //上传图片后的地址
        var channel_id: String? = null
        var rmd_code: String? = null //邀请码
        /**
         * Called as is_vip(); 1 is VIP.
         */
        @JvmField
        var is_vip: Int = 0
        /**
         * The VIP time fields have different types, a Long and a String, and neither is derived
         * from the other here.
         */
        var vip_effective_time: Long = 0
        var vip_expire_time: String? = null
        var sign: Int = 0 //1 自动续期

        fun is_vip(): Int = is_vip
    }
}
