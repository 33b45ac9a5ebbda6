/*
 * Invite page reply: InviteResult groups the user's invite info, the rule lines shown and the
 * share card, each of them nullable.
 */
package com.zalratec.hailiangxs.bean

/**
 * 我的邀请
 */
class MyInciteResp : BaseBean() {
    var result: InviteResult? = null

    class InviteResult {
        val invite_info: InviteInfo? = null
        val invite_describe: List<InviteDescribe>? = null
        val share_info: ShareInfo? = null
    }

    /**
     * Invite counts default to zero; every link and the code may be null.
     */
    class InviteInfo {
        val share_url: String? = null
        val invite_code: String? = null
        val qrcode_url: String? = null
        val playbill_url: String? = null //海报
        val invite_people_num: Int = 0
        val invite_vip_num: Int = 0
    }

    class InviteDescribe {
        val describe: String? = null
    }

    class ShareInfo {
        val title: String? = null
        val describe: String? = null
        val url: String? = null
    }
}
