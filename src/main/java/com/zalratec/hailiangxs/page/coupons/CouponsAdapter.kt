package com.zalratec.hailiangxs.page.coupons

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.bean.CouponsListResp.CouponsListBean

/**
 * Coupon rows. The item type is the coupon status; all three share one row layout, and only an
 * unused coupon shows its "use" button. Taps on btn_use and tv_rule go to the item child listener.
 */
class CouponsAdapter(list: List<CouponsListResp.CouponsListBean>) :
    BaseMultiItemQuickAdapter<CouponsListResp.CouponsListBean, BaseViewHolder>(list) {

    init {
        // All three statuses share one layout; the type only changes the tag and whether the
        // button shows.
        addItemType(CouponsListBean.UNUSED, R.layout.item_coupons)
        addItemType(CouponsListBean.USED, R.layout.item_coupons)
        addItemType(CouponsListBean.EXPIRED, R.layout.item_coupons)
    }

    override fun convert(helper: BaseViewHolder, item: CouponsListResp.CouponsListBean) {
        // The child click ids are registered on every bind, so rebuilt rows keep forwarding taps.
        helper.setText(R.id.tv_coupons_price, formatYuan(item.price))
            .setText(R.id.tv_coupons_using_price, "满${formatYuan(item.using_price)}元可用")
            .setText(R.id.tv_coupons_title, item.title)
            .setText(R.id.tv_coupons_expire, item.expire_desc)
            .setText(R.id.tv_rule_detail, item.detail)
            .addOnClickListener(R.id.btn_use)
            .addOnClickListener(R.id.tv_rule)
        // A recycled row shows the rule text as its coupon last had it.
        helper.getView<View>(R.id.tv_rule_detail).visibility = if (item.ruleShown) View.VISIBLE else View.GONE
        // A coupon a pay page marked with no_available keeps its tag but loses the use button.
        helper.getView<View>(R.id.btn_use).visibility =
            if (item.itemType == CouponsListBean.UNUSED && item.no_available == null) View.VISIBLE else View.GONE
        // Used and expired override any no_available text; otherwise a null no_available leaves
        // the tag empty.
        helper.getView<TextView>(R.id.tv_coupons_tag).text = when (item.itemType) {
            CouponsListBean.USED -> "已使用"
            CouponsListBean.EXPIRED -> "已失效"
            // The pay pages mark coupons the order does not reach with no_available.
            else -> item.no_available ?: ""
        }
    }

    // 10.0 shows as "10", 7.5 stays "7.5".
    private fun formatYuan(value: Float): String =
        if (value == value.toInt().toFloat()) value.toInt().toString() else value.toString()
}
