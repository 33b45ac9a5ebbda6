/*
 * AgreementDialog calls onAgree after dismissing itself on agree.
 */
package com.zalratec.hailiangxs.page.login

/**
 * 同意用户协议及隐私政策
 */
interface AgreementCallback {
    fun onAgree()
}
