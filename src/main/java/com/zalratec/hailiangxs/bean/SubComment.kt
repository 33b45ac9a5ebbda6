package com.zalratec.hailiangxs.bean

/**
 * 书评回复: nickname replied to be_nickname (empty when it answers the comment itself).
 */
class SubComment {
    @JvmField
    var user_id: Int? = 0
    @JvmField
    var nickname: String? = null
    @JvmField
    var be_nickname: String? = null
    @JvmField
    var content: String? = null

    fun getUser_id(): Int? = user_id

    fun getNickname(): String? = nickname

    fun getBe_nickname(): String? = be_nickname

    fun getContent(): String? = content
}
