package com.zalratec.hailiangxs.dialog

/**
 * The product a shelf activity sells, sent Base64 encoded as JSON in its redirect url.
 */
class RedirectBean {
    val productId: Int = 0
    val productPrice: Float = 0f
    val productName: String = ""
    val productDesc: String = ""
}
