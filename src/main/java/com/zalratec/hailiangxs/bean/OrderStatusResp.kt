/*
 * Wraps one order status record in a BaseBean subclass; result stays null until assigned.
 */
package com.zalratec.hailiangxs.bean

class OrderStatusResp : BaseBean() {
    var result: OrderStatusBean? = null

    override fun toString(): String {
        return "OrderStatusResp(result=$result)"
    }

    class OrderStatusBean {
        /**
         * These nullable Int fields start at 0, not null.
         */
        val order_status: Int? = 0
        val product_id: Int? = 0
        val product_type: Int? = 0

        override fun toString(): String {
            return "OrderStatusBean(order_status=$order_status, product_id=$product_id, product_type=$product_type)"
        }
    }
}
