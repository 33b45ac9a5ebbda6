package com.zalratec.hailiangxs.bean

/**
 * 登录信息: is_device 1 is a device (guest) account, 0 a signed-in one.
 */
class LoginBean {
    var token: String? = null
    /**
     * Read as a property and also called as is_device().
     */
    @JvmField
    var is_device: Int? = null
    var platform_type: Int? = null //1 微信 2 QQ 4 手机号
    var is_register: Int? = null
    var login_type: Int? = null //1 登录完成 2 需确认更换账号

    /**
     * Returns the same value as the is_device field, for callers that use method syntax.
     */
    fun is_device(): Int? = is_device
}
