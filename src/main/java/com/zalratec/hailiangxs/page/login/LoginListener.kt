/*
 * A single callback run when a login succeeds, made Serializable.
 */
package com.zalratec.hailiangxs.page.login

import java.io.Serializable

interface LoginListener : Serializable{

    /**登录成功*/
    fun onLoginSuccess()
}
