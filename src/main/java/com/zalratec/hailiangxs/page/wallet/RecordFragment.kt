package com.zalratec.hailiangxs.page.wallet

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseFragment
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.WalletRecordResp
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.FunUtils
import com.scwang.smartrefresh.layout.b.j
import com.scwang.smartrefresh.layout.c.e
import kotlinx.android.synthetic.main.view_recyclerview.*

/**
 * One tab of the wallet: points earned (user_type 1) or spent (user_type 2), paged.
 */
class RecordFragment : BaseFragment() {

    override fun getLayoutRes() = R.layout.view_recyclerview

    private lateinit var mAdapter: RecordAdapter
    private var userType: Int = 1
    private var currentPage: Int = 1

    override fun initView() {
        userType = arguments?.getInt("user_type") ?: 1
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = RecordAdapter()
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
     * records, so a failed load-more asks for the same page again.
     */
    private fun loadData(page: Int) {
        val params = HashMap<String, String>()
        params["user_type"] = userType.toString()
        params["page_index"] = page.toString()
        params["page_num"] = "20"
        BookApiClient.getInstance().getRecordList(params)
            .subscribe(object : ApiObserver<WalletRecordResp>() {
                override fun onSuccess(resp: WalletRecordResp?) {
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

                override fun onFinish(success: Boolean, resp: WalletRecordResp?, error: Throwable?) {
                    super.onFinish(success, resp, error)
                    mRefresh.e()
                    mRefresh.a()
                }
            })
    }

    inner class RecordAdapter :
        BaseQuickAdapter<WalletRecordResp.WalletRecordBean, BaseViewHolder>(R.layout.item_wallet_record) {

        override fun convert(helper: BaseViewHolder, item: WalletRecordResp.WalletRecordBean) {
            helper.setText(R.id.tv_record_title, item.title)
                .setText(R.id.tv_record_time, item.create_time)
                // Earned points show with a plus, spent points with a minus.
                .setText(R.id.tv_record_coin, (if (userType == 1) "+" else "-") + item.coin)
        }
    }
}
