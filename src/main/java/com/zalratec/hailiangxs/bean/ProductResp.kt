/*
 * Models a response extending BaseBean, whose result is a nullable list of product entries; each
 * entry holds ids, name, amounts, prices and display flags.
 */
package com.zalratec.hailiangxs.bean

class ProductResp : BaseBean() {

    class ProductBean {
        val id: Int? = 0
        val app_id: String? = null
        val product_id: Int? = 0
        val recharge_type: Int? = 0
        val product_desc: String? = null
        val product_name: String = ""
        val amount: Int = 0
        val gift_amount: Int = 0
        val show_type: String = ""
        val is_renew: Int = 0//是否可以续费 1：是；0:不是
        val orig_price: Float = 0f//	商品原价（单位：元）
        val price: Float = 0f//商品折扣价（单位：元）
        /**
         * The only var field in ProductBean, so the highlight flag can change after the object is
         * built.
         */
        var is_select: Int = 0//是高亮显示
        val coupons_price: String = ""// 抵用券金额（单位：元）


    }

    val result: List<ProductBean>? = null

}
