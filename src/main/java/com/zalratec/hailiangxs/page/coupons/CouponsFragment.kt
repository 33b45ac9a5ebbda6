/*
 * Shows the coupons of one status in a list. initView reads the status and binds a CouponsAdapter,
 * then shows the activity's cached list for that status or requests it. loadData stores each
 * successful result in the activity's loaderMap before showing it, so the cache and the screen
 * agree. A row tap either toggles the coupon's rule text, keeping the choice on the bean, or opens
 * the use popup.
 */
package com.zalratec.hailiangxs.page.coupons

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.BaseFragment
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_recyclerview.*

/**
 * One tab of the coupon list, for the status in the arguments ("1" unused, "3" used, "0"
 * expired). Lists are kept in the activity's loaderMap by status, so a rebuilt tab shows its
 * last list at once.
 */
@SuppressLint("ValidFragment")
class CouponsFragment(private val listActivity: CouponsListActivity) : BaseFragment() {

    override fun getLayoutRes() = R.layout.view_recyclerview

    private lateinit var mAdapter: CouponsAdapter
    // Stays "1" when the arguments carry no status.
    private var status: String = "1"

    override fun initView() {
        status = arguments?.getString("status") ?: "1"
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter must exist before the cache check or loadData below, since both write to it.
        mAdapter = CouponsAdapter(ArrayList())
        mAdapter.bindToRecyclerView(mRecyclerView)
        val empty = LayoutInflater.from(context).inflate(R.layout.view_no_data, null)
        empty.findViewById<TextView>(R.id.tv_no_data).text = "暂无优惠券~"
        mAdapter.emptyView = empty
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as CouponsListResp.CouponsListBean
            when (view?.id) {
                R.id.btn_use -> showUsePop(view, bean)
                R.id.tv_rule -> {
                    val ruleDetail = adapter.getViewByPosition(position, R.id.tv_rule_detail) as TextView
                    ruleDetail.visibility = if (ruleDetail.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    // The choice is kept on the bean because CouponsAdapter redraws rule
                    // visibility from ruleShown when the row is rebound.
                    bean.ruleShown = ruleDetail.visibility == View.VISIBLE
                }
            }
        }
        // The whole list comes in one request, so there is nothing to load below it.
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mRefresh.finishLoadMoreWithNoMoreData()
            }
        })
        val cached = listActivity.loaderMap[status]
        // A cached empty list still counts as cached, so no request is made until the user pulls
        // to refresh.
        if (cached != null) {
            mAdapter.setNewData(cached)
        } else {
            loadData()
        }
    }

    private fun loadData() {
        BookApiClient.getInstance().getCouponsList(status, "1", "1000")
            .subscribe(object : ApiObserver<CouponsListResp>() {
                override fun onSuccess(resp: CouponsListResp?) {
                    super.onSuccess(resp)
                    // When the server reports failure, the shown list and the cache stay as they
                    // were.
                    if (FunUtils.isSuccess(resp?.code)) {
                        // A success with no result stores and shows an empty list, which brings up
                        // the empty view.
                        val list = resp?.result ?: ArrayList()
                        listActivity.loaderMap[status] = list
                        mAdapter.setNewData(list)
                    }
                }

                // The refresh indicator is finished here for success and failure alike, so a
                // failed request does not leave it spinning.
                override fun onFinish(success: Boolean, resp: CouponsListResp?, error: Throwable?) {
                    super.onFinish(success, resp, error)
                    mRefresh.finishRefresh()
                }
            })
    }

    /**
     * "Use" asks whether to spend the coupon on coins or on VIP; the chosen page opens with this
     * coupon as its only one, so it is the one selected there.
     */
    private fun showUsePop(anchor: View, bean: CouponsListResp.CouponsListBean) {
        // The popup is built on the activity, and each tap on "use" makes a new one.
        val pop = CouponsUsePop(listActivity)
        pop.setOnCouponsUsePopClickListner(object : CouponsUsePop.OnCouponsUsePopClickListner {
            override fun onRecharge() {
                CoinRechargeActivity.launchWithCoupons(listActivity, arrayListOf(bean))
            }

            override fun onOpenVip() {
                VipActivity.launchWithCoupons(listActivity, arrayListOf(bean))
            }
        })
        pop.showPopupWindow(anchor)
    }
}
