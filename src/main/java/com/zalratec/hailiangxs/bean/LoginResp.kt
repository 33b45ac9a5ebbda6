/*
 * Login reply; result holds the LoginBean, or null when not sent.
 */
package com.zalratec.hailiangxs.bean

/**
 * 登录
 */
class LoginResp : BaseBean() {
    var result: LoginBean? = null
}
