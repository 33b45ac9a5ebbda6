package com.zalratec.hailiangxs.dialog

/**
 * The product a shelf activity sells, sent Base64 encoded as JSON in its redirect url.
 * ShuJiaActiveDialog hands the four values to ThirdInfoUtils.productBuy in this order, as its
 * recharge type, product id, amount and product name.
 */
class RedirectBean {
    /**
     * Each field keeps its zero or empty default unless the decoded JSON supplies it.
     */
    val productId: Int = 0
    val productPrice: Int = 0
    val productName: Float = 0f
    val productDesc: String = ""
}
