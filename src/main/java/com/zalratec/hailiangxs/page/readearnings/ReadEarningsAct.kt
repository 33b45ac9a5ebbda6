/*
 * An Android screen that shows a signed-in user's reading-reward history and the rules for earning
 * rewards. Each time the screen resumes, it checks the login state. When signed in, it calls
 * readProfit for the rule text and loadPage(1) for the first page of earnings. When signed out, it
 * clears the list and puts a login prompt in the empty view. Later pages come from the load-more
 * listener, which reads the shared pageIndex that loadPage updates.
 */
package com.zalratec.hailiangxs.page.readearnings

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.ProfitListResp
import com.zalratec.hailiangxs.bean.ReadRuleResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.wallet.WalletActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.act_read_earnings.*

class ReadEarningsAct : BaseActivity() {
    override fun getPageName(): String {
        return "阅读收益"
    }

    companion object {
        /**
         * Opens this screen from the given Activity. The slide-in transition is applied right
         * after startActivity so that it affects this launch.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, ReadEarningsAct::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_read_earnings
    }

    override fun initDatas() {
    }

    override fun configViews() {
        titleBar.setTitle("阅读收益")
        titleBar.setOnClickLeftListener(object :TitleView.OnClickLeftListener{
            override fun onClick() {
                finish()
            }

        })
        rvEarnings.layoutManager = LinearLayoutManager(this)
        earningsAdapter = EarningsAdapter()
        earningsAdapter.bindToRecyclerView(rvEarnings)
        // The empty view is set only once, here. onResume and loadPage later rewrite its
        // tvProfitDes text, so this layout must contain that id.
        earningsAdapter.setEmptyView(R.layout.act_read_profit_emptydata)
        // onRefresh does nothing, so the only requests made from this layout are load-more
        // requests for the page after pageIndex.
        srlEarnings.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPage(pageIndex + 1)
            }

        })
        tvLogin.setOnClickListener {
            LoginActivity.navigator.start(this)
        }
        tvMineWallet.setOnClickListener {
            WalletActivity.start(this)
        }
        layoutMall.setOnClickListener {
            WebsiteActivity.start(this, FunUtils.getResourceString(R.string.SHOP_URL), "积分商城")
        }
        layoutCash.setOnClickListener {
            WebsiteActivity.start(this, FunUtils.getResourceString(R.string.WANT_WITHDRAW), "我要提现")
        }
    }


    // Holds the page index the server last reported, and stays 0 until a page loads. For example,
    // after page 1 succeeds, pageIndex is 1, so the next load-more asks for page 2.
    var pageIndex = 0
    fun loadPage(page: Int) {
        showLoading()
        BookApiClient.getInstance().getProfitList(page).subscribe(object : ApiObserver<ProfitListResp>() {
            override fun onSuccess(profitListResp: ProfitListResp) {
                if (FunUtils.isSuccess(profitListResp.code)) {
                    if (profitListResp.result != null) {
                        // Takes the index from the response rather than from the requested page,
                        // so the next load-more follows the server's numbering.
                        this@ReadEarningsAct.pageIndex = profitListResp.result!!.page_index
                        // Turns load-more off once the last page is reached. For example, with
                        // total_page 3 and page_index 3, the footer is disabled.
                        if (profitListResp.result!!.total_page <= profitListResp.result!!.page_index) {
                            srlEarnings.setEnableLoadMore(false)
                        }
                        // Page 1 replaces the rows, so the reload that happens on every resume
                        // does not duplicate earlier entries. Later pages append to the list.
                        if (this@ReadEarningsAct.pageIndex == 1) {
                            earningsAdapter.replaceData(profitListResp.result?.list!!)
                        } else {
                            earningsAdapter.addData(profitListResp.result?.list!!)
                        }
                    }
                    tvTotalCoin.text = "" + profitListResp.result?.today_coin + "积分"
                } else {
                    ToastUtils.showToast(profitListResp.message)
                    srlEarnings.setEnableLoadMore(false)
                    // Nothing loaded yet: show the empty view with a hint
                    if (this@ReadEarningsAct.pageIndex == 0) {
                        earningsAdapter.replaceData(dataNull)
                        earningsAdapter.emptyView.findViewById<TextView>(R.id.tvProfitDes).text = "今日还没有阅读收益，赶快去阅读小说吧！"
                    }
                }
            }

            // Runs after both success and failure. It hides the loading dialog and ends the footer
            // animation. Page 1 is skipped because onResume starts that request, not the footer.
            override fun onFinish(success: Boolean, resp: ProfitListResp?, error: Throwable?) {
                super.onFinish(success, resp, error)
                dismissLoading()
                if (page != 1) srlEarnings.finishLoadMore()
            }
        })
    }

    lateinit var earningsAdapter: EarningsAdapter
    // An empty list that is passed to replaceData to clear the rows, which makes the adapter show
    // its empty view.
    var dataNull: List<ProfitListResp.ResultBean.ListBean> = listOf()
    // Renders each earnings entry as its creation time in minute precision plus the earned amount
    // prefixed with "+".
    class EarningsAdapter constructor() : BaseQuickAdapter<ProfitListResp.ResultBean.ListBean, BaseViewHolder>(R.layout.lt_read_earnings) {
        override fun convert(helper: BaseViewHolder, item: ProfitListResp.ResultBean.ListBean) {
            helper.setText(R.id.tvTime, DateUtils.formatTime(item.created_at, "yyyy-MM-dd HH:mm"))
            helper.setText(R.id.tvCoin, "+" + item.k_coin + "积分")
        }
    }

    // Fetches the reward rules and builds the rule text, with the per-30-seconds reward and the
    // daily limit highlighted. It then fills the bonus-tier rows and posts a coin-refresh event.
    // If the result is null or the code is not a success, the views are left unchanged.
    fun readProfit() {
        BookApiClient.getInstance().getReadProfit().subscribe(object : ApiObserver<ReadRuleResp>() {

            override fun onSuccess(readRuleResp: ReadRuleResp) {
                if (readRuleResp.result != null && FunUtils.isSuccess(readRuleResp.code)) {
                    var reward = String.format("阅读小说每30秒,即可获得最高%s积分奖励。\n每天上限%s次（次日0点刷新）", readRuleResp.result?.read30_coin, readRuleResp.result?.max_read_num)
                    // Each value is located by its text plus its unit, so the same digits can be
                    // told apart. For example, if both values are 5, "5积分" and "5次" still resolve
                    // to different positions. indexOf returns the first match.
                    var rewardIndex = reward.indexOf("" + readRuleResp.result?.read30_coin + "积分")
                    var countIndex = reward.indexOf("" + readRuleResp.result?.max_read_num + "次")
                    var sp = SpannableString(reward)
                    var rewardColor = ForegroundColorSpan(Color.parseColor("#C62D35"))
                    var countColor = ForegroundColorSpan(Color.parseColor("#C62D35"))
                    // The reward span covers the number and "积分", while the count span covers only
                    // the number. For example, a read30_coin of 5 gives a 3-character reward span
                    // and a max_read_num of 3 gives a 1-character count span.
                    sp.setSpan(rewardColor, rewardIndex, rewardIndex + ("" + readRuleResp.result?.read30_coin + "积分").length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    sp.setSpan(countColor, countIndex, countIndex + ("" + readRuleResp.result?.max_read_num).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tvReadSkill.text = sp
                    // Up to four tiers are shown, in server order. Any tier that is missing hides
                    // its matching view, and extra tiers are ignored. A null list leaves all four
                    // views as they were.
                    var extraTiers = readRuleResp.result?.read_extra_coin
                    if (extraTiers != null) {
                        if (extraTiers.size > 0) {
                            extraGot(tvExtraCoin1, extraTiers.get(0))
                        } else {
                            tvExtraCoin1.visibility = View.GONE
                        }
                        if (extraTiers.size > 1) {
                            extraGot(tvExtraCoin2, extraTiers.get(1))
                        } else {
                            tvExtraCoin2.visibility = View.GONE
                        }
                        if (extraTiers.size > 2) {
                            extraGot(tvExtraCoin3, extraTiers.get(2))
                        } else {
                            tvExtraCoin3.visibility = View.GONE
                        }
                        if (extraTiers.size > 3) {
                            extraGot(tvExtraCoin4, extraTiers.get(3))
                        } else {
                            tvExtraCoin4.visibility = View.GONE
                        }
                    }
                    // The event is posted only on the success path, after the rule text has been
                    // applied.
                    EventPoster.postRefreshCoin()
                }
            }
        })
    }


    // Both requests run again on every resume, so returning from login or the wallet refreshes the
    // data. Pure scroll mode turns off refresh and load-more while the user is signed out.
    override fun onResume() {
        super.onResume()
        if (UserManager.isLogin()) {
            readProfit()
            loadPage(1)
            tvLogin.visibility = View.GONE
            llLogined.visibility = View.VISIBLE
            srlEarnings.setEnablePureScrollMode(false)
        } else {
            tvLogin.visibility = View.VISIBLE
            llLogined.visibility = View.GONE
            earningsAdapter.replaceData(dataNull)
            earningsAdapter.emptyView.findViewById<TextView>(R.id.tvProfitDes).text = "登录后即可拥有阅读收益，快去登录吧"
            srlEarnings.setEnablePureScrollMode(true)
        }
    }

    // Fills one bonus-tier row, coloring only the digits of the minutes and the coin amount and
    // not their units. For example, time 30 and coin 10 give "当天阅读时长满30分钟，额外奖励10积分", with two
    // colored characters in each place. Including the unit in the indexOf search keeps equal
    // numbers from matching the wrong spot.
    fun extraGot(tv: TextView, bean: ReadRuleResp.ResultBean.ListBean) {
        var reward = String.format("当天阅读时长满%s分钟，额外奖励%s积分", bean.time, bean.coin)
        var timeIndex = reward.indexOf("" + bean.time + "分钟")
        var coinIndex = reward.indexOf("" + bean.coin + "积分")
        var sp = SpannableString(reward)
        var timeColor = ForegroundColorSpan(Color.parseColor("#C62D35"))
        var coinColor = ForegroundColorSpan(Color.parseColor("#C62D35"))
        sp.setSpan(timeColor, timeIndex, timeIndex + ("" + bean.time).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        sp.setSpan(coinColor, coinIndex, coinIndex + ("" + bean.coin).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv.text = sp
    }
}
