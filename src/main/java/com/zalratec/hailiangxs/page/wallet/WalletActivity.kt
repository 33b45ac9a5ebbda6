/*
 * Shows the user's wallet: a points balance from the server, the user's name and avatar, and two
 * tabs of point records. initDatas fetches the balance and fills three text views once the
 * response arrives. configViews sets up the back button and the profile header, then builds two
 * RecordFragment pages and attaches them to a ViewPager and tab strip. The tab titles are read
 * from titles using the same position as listFragment. The companion start sends users to the
 * login screen unless they are logged in.
 */
package com.zalratec.hailiangxs.page.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.WalletResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.utils.ImageUtils
import kotlinx.android.synthetic.main.activity_wallet.*

/**
 * 钱包
 */
class WalletActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun getPageName(): String {
        return "我的钱包页面"
    }

    var pagerAdapter: MyAdapter? = null

    private val listFragment: MutableList<RecordFragment> = ArrayList()

    override fun initDatas(){
        // Only when both the response and its result are non-null are the current, cumulative and
        // today's points shown; otherwise the views keep their layout defaults.
        BookApiClient.getInstance().getWallet()
                .subscribe(object:ApiObserver<WalletResp>() {
                    override fun onNext(baseModel: WalletResp?) {
                        super.onNext(baseModel)
                        baseModel?.let {
                            it.result?.let { info ->
                                mNowCoinTv.text = info.k_coin.toString()
                                mTotalCoinTv.text = "累计获得积分：${info.total_coin}"
                                mTodayCoinTv.text = "今日获得积分：${info.today_coin}"
                            }
                        }
                    }
                })
    }

    override fun configViews() {
        title_bar.setOnClickLeftListener(object: TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        val info = UserManager.getUserInfo()
        mNameTv.text = info.let {
            // An empty or null nickname falls back to 游客.
            if(TextUtils.isEmpty(it.nickname)){
                "游客"
            }else{
                it.nickname
            }
        }
        ImageUtils.loadImage(mImg, info.avatar)

        // user_type 1 goes to the first page (积分获取) and 2 to the second (积分消耗), because list order
        // must match titles.
        for (it in 1..2) {
            RecordFragment().apply {
                arguments = Bundle().apply {
                    putInt("user_type",it)
                }
            }.let {
                listFragment.add(it)
            }
        }
        pagerAdapter = MyAdapter(supportFragmentManager)
        titles.let {
            // A limit of 2 covers both pages, so swiping between the tabs keeps both fragments
            // alive.
            viewPager.offscreenPageLimit = 2
            viewPager.adapter = pagerAdapter
            tabLayout.setupWithViewPager(viewPager)
        }
    }

    private val titles = arrayOf("积分获取","积分消耗")

    inner class MyAdapter(fm: android.support.v4.app.FragmentManager) : android.support.v4.app.FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return listFragment.size
        }
        override fun getItem(position: Int): android.support.v4.app.Fragment {
            // Returns the same pre-built instance for a position rather than creating a new
            // fragment.
            return listFragment[position]
        }
        override fun getPageTitle(position: Int): CharSequence? {
            // Indexed by adapter position, so titles needs at least as many entries as
            // listFragment.
            return titles[position]
        }
    }

    companion object Factory {
        fun start(context: Activity){
            // Both branches use the same slide-in transition.
            if(!UserManager.isLogin()){
                context.startActivity(Intent(context, LoginActivity::class.java))
                context.overridePendingTransition(R.anim.in_from_right,R.anim.stay_300)
            }else{
                context.startActivity(Intent(context, WalletActivity::class.java))
                context.overridePendingTransition(R.anim.in_from_right,R.anim.stay_300)
            }
        }
    }

}
