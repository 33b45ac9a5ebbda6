/*
 * Response bean holding a mutable list of coupons. Each coupon reports its status as its adapter
 * item type, so a multi-type list can choose a row layout per status. A coupon can also be
 * shallow-copied through clone.
 */
package com.zalratec.hailiangxs.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class CouponsListResp : BaseBean() {
    var result: MutableList<CouponsListBean>? = null

    class CouponsListBean : MultiItemEntity, Serializable,Cloneable {

        /**
         * This succeeds because the class implements Cloneable, and the copy is shallow.
         */
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any {
            return super.clone()
        }

        companion object {
            val UNUSED = 1
            val USED = 3
            val EXPIRED = 0
        }

        val id: Int = 0
        val coupons_id: Int = 0
        val title: String = ""
        val type: Int = 0 //优惠卷类型
        val time_type: Int = 0
        val start_time: Long = 0
        val end_time: Long = 0
        val giving_type: Int = 0
        val price: Float = 0f
        val using_price: Float = 0f//使用面值
        val expire_desc: String = ""
        var detail: String? = null
        //优惠券状态 1为未使用 0为已过期  3已使用
        var status: Int = 0
        var tag: String? = null
        var no_available: String? = null
        /** Whether the row shows its rule text, so a recycled row shows its own coupon's state. */
        var ruleShown = false

        /**
         * Item types equal the status values: UNUSED 1, USED 3, EXPIRED 0.
         */
        override fun getItemType(): Int {
            return status
        }
    }
}
