package com.zalratec.hailiangxs.bean

/**
 * 书评. Callers use both field and getter forms, so the fields are plain Java fields with
 * accessors beside them. is_agree 1 means this user has liked it.
 */
class Comment {
    @JvmField
    var id: Int? = 0
    @JvmField
    var user_id: Int? = 0
    @JvmField
    var nickname: String? = null
    @JvmField
    var avatar: String? = null
    @JvmField
    var content: String? = null
    @JvmField
    var create_at: String? = null
    @JvmField
    var agree_num: Int? = 0
    @JvmField
    var is_agree: Int? = 0
    @JvmField
    var star: Int? = 0
    @JvmField
    var sub: List<SubComment>? = null

    fun getId(): Int? = id

    fun getUser_id(): Int? = user_id

    fun getNickname(): String? = nickname

    fun getAvatar(): String? = avatar

    fun getContent(): String? = content

    fun getCreate_at(): String? = create_at

    fun getAgree_num(): Int? = agree_num

    /**
     * Only agree_num and is_agree have setters; other fields are assigned directly.
     */
    fun setAgree_num(agree_num: Int?) {
        this.agree_num = agree_num
    }

    /**
     * is_agree() and set_agree() read and write the same field as is_agree, for callers that use
     * method syntax.
     */
    fun is_agree(): Int? = is_agree

    fun set_agree(is_agree: Int?) {
        this.is_agree = is_agree
    }

    fun getStar(): Int? = star

    fun getSub(): List<SubComment>? = sub
}
