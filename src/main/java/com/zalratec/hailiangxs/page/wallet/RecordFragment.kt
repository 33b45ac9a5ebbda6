package com.zalratec.hailiangxs.page.wallet

import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.PagedListFragment
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.WalletRecordResp

/**
 * One tab of the wallet: points earned (user_type 1) or spent (user_type 2), paged.
 */
class RecordFragment : PagedListFragment<WalletRecordResp.WalletRecordBean, WalletRecordResp>() {

    /**
     * Missing arguments fall back to 1, the earned tab.
     */
    private val userType: Int
        get() = arguments?.getInt("user_type") ?: 1

    override fun getItemLayout() = R.layout.item_wallet_record

    /**
     * Adds user_type to the paging params, so each tab asks only for its own records and every
     * page repeats it.
     */
    override fun request(params: HashMap<String, String>) =
        BookApiClient.getInstance().getRecordList(params.apply { put("user_type", userType.toString()) })

    override fun rows(resp: WalletRecordResp?) = resp?.result

    override fun convert(helper: BaseViewHolder, item: WalletRecordResp.WalletRecordBean) {
        helper.setText(R.id.tv_record_title, item.title)
            .setText(R.id.tv_record_time, item.create_time)
            // Earned points show with a plus, spent points with a minus.
            .setText(R.id.tv_record_coin, (if (userType == 1) "+" else "-") + item.coin)
    }
}
