/*
 * Holds payment order data in fourteen nullable String fields.
 */
package com.zalratec.hailiangxs.bean

/**
 * Each field is a read-only val that starts as null and has no constructor parameter, so Kotlin
 * code cannot assign it.
 */
class OrderBean {

    val appid: String? = null

    val partnerid: String? = null
    val prepayid: String? = null
    val noncestr: String? = null
    /**
     * Backticks let the Kotlin keyword package serve as a field name.
     */
    val `package`: String? = null
    val sign: String? = null
    val sign_url: String? = null
    val order_id: String? = null

    val timestamp: String? = null
    val open_type: String? = null
    val payment_url: String? = null
    val pay_type: String? = null
    val referer_url: String? = null
    val return_url: String? = null

    /**
     * Lists every field by name, so a logged instance shows which values are still null.
     */
    override fun toString(): String {
        return "OrderBean(appid=$appid, partnerid=$partnerid, prepayid=$prepayid, noncestr=$noncestr, `package`=${`package`}, sign=$sign, sign_url=$sign_url, order_id=$order_id, timestamp=$timestamp, open_type=$open_type, payment_url=$payment_url, pay_type=$pay_type, referer_url=$referer_url, return_url=$return_url)"
    }


}
