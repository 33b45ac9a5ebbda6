/*
 * Gives the paged list base the item layout, the request for each page, the rows of a response and
 * how each spending record is drawn.
 */
package com.zalratec.hailiangxs.page.coin

import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.PagedListFragment
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.ConsumeOrderResp

/**
 * Coin spending records (书币消费): chapters or whole books bought, paged.
 */
class ConsumeOrderFragment : PagedListFragment<ConsumeOrderResp.ConsumeOrderBean, ConsumeOrderResp>() {

    override fun getItemLayout() = R.layout.item_order

    override fun request(params: HashMap<String, String>) = BookApiClient.getInstance().getConsumeOrderList(params)

    /**
     * A null response yields null rows.
     */
    override fun rows(resp: ConsumeOrderResp?) = resp?.result

    /**
     * A missing price shows as 0, so price 30 reads "-30书币" and null reads "-0书币". Any asset_type
     * other than 2 shows the chapter name.
     */
    override fun convert(helper: BaseViewHolder, item: ConsumeOrderResp.ConsumeOrderBean) {
        // asset_type 1 is a chapter purchase, 2 the whole book.
        helper.setText(R.id.tv_order_name, item.book_name)
            .setText(R.id.tv_order_desc, if (item.asset_type == 2) "全本购买" else item.chapter_name)
            .setText(R.id.tv_order_time, item.create_time)
            .setText(R.id.tv_order_amount, "-${item.price ?: 0}书币")
    }
}
