/*
 * Gives the paged list base the item layout, the per-page request, the response rows and how each
 * recharge record is drawn.
 */
package com.zalratec.hailiangxs.page.coin

import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.PagedListFragment
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.PayOrderResp

/**
 * Recharge records (充值记录): coin and VIP orders, paged.
 */
class PayOrderFragment : PagedListFragment<PayOrderResp.PayOrderBean, PayOrderResp>() {

    override fun getItemLayout() = R.layout.item_order

    override fun request(params: HashMap<String, String>) = BookApiClient.getInstance().getPayOrderList(params)

    override fun rows(resp: PayOrderResp?) = resp?.result

    /**
     * Missing numbers count as 0, so amount 100 with gift_amount 20 reads "+120书币" and price 6
     * reads "6元". Only product_type 4 shows "会员" instead of a coin total.
     */
    override fun convert(helper: BaseViewHolder, item: PayOrderResp.PayOrderBean) {
        // product_type 3 is a coin pack (amount plus bonus coins), 4 a VIP plan.
        helper.setText(R.id.tv_order_name, item.product_name)
            .setText(R.id.tv_order_desc, "${item.price ?: 0}元")
            .setText(R.id.tv_order_time, item.create_time)
            .setText(R.id.tv_order_amount,
                if (item.product_type == 4) "会员" else "+${(item.amount ?: 0) + (item.gift_amount ?: 0)}书币")
    }
}
