package com.zalratec.hailiangxs.page.coin

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseFragment
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.PayOrderResp
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.FunUtils
import com.scwang.smartrefresh.layout.b.j
import com.scwang.smartrefresh.layout.c.e
import kotlinx.android.synthetic.main.view_recyclerview.*

/**
 * Recharge records (充值记录): coin and VIP orders, paged.
 */
class PayOrderFragment : BaseFragment() {

    override fun getLayoutRes() = R.layout.view_recyclerview

    private lateinit var mAdapter: OrderAdapter
    private var currentPage: Int = 1

    override fun initView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = OrderAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        val empty = LayoutInflater.from(context).inflate(R.layout.view_no_data, null)
        empty.findViewById<TextView>(R.id.tv_no_data).text = "您还没有记录哦~"
        mAdapter.emptyView = empty
        mRefresh.a(object : e {
            override fun b(refreshLayout: j) {
                loadData(1)
            }

            override fun a(refreshLayout: j) {
                loadData(currentPage + 1)
            }
        })
        loadData(1)
    }

    /**
     * Page 1 replaces the list, later pages append. currentPage only advances when a page brings
     * orders, so a failed load-more asks for the same page again.
     */
    private fun loadData(page: Int) {
        val params = HashMap<String, String>()
        params["page_index"] = page.toString()
        params["page_num"] = "20"
        BookApiClient.getInstance().getPayOrderList(params)
            .subscribe(object : ApiObserver<PayOrderResp>() {
                override fun onSuccess(resp: PayOrderResp?) {
                    super.onSuccess(resp)
                    if (FunUtils.isSuccess(resp?.code)) {
                        val list = resp?.result ?: ArrayList()
                        if (page == 1) {
                            mAdapter.replaceData(list)
                            mRefresh.a(false)
                        } else if (list.isEmpty()) {
                            mRefresh.c()
                        } else {
                            mAdapter.addData(list)
                        }
                        if (list.isNotEmpty()) currentPage = page
                    }
                }

                override fun onFinish(success: Boolean, resp: PayOrderResp?, error: Throwable?) {
                    super.onFinish(success, resp, error)
                    mRefresh.e()
                    mRefresh.a()
                }
            })
    }

    inner class OrderAdapter :
        BaseQuickAdapter<PayOrderResp.PayOrderBean, BaseViewHolder>(R.layout.item_order) {

        override fun convert(helper: BaseViewHolder, item: PayOrderResp.PayOrderBean) {
            // product_type 3 is a coin pack (amount plus bonus coins), 4 a VIP plan.
            helper.setText(R.id.tv_order_name, item.product_name)
                .setText(R.id.tv_order_desc, "${item.price ?: 0}元")
                .setText(R.id.tv_order_time, item.create_time)
                .setText(R.id.tv_order_amount,
                    if (item.product_type == 4) "会员" else "+${(item.amount ?: 0) + (item.gift_amount ?: 0)}书币")
        }
    }
}
