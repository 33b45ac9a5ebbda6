/*
 * Declares three hooks for the start, progress and end of a login.
 */
package com.zalratec.hailiangxs.page.login

interface LoginCallback {

    fun  onLoginStart()

    fun  onLoginProgress()

    fun  onLoginEnd()

}
