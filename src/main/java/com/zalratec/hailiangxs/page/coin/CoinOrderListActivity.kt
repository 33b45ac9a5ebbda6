/*
 * Hosts two order-record tabs, consumption first and recharge second, in a ViewPager linked to a
 * TabLayout. configViews builds the fragment list, and the inner adapter reads that list and the
 * titles array by the same index. The list and the array must therefore keep the same order and
 * length.
 */
package com.zalratec.hailiangxs.page.coin

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import kotlinx.android.synthetic.main.activity_book_coin.*

/**
 * 充值/消费订单页面
 *
 *
 */
class CoinOrderListActivity : BaseActivity(){

    // Index i here pairs with titles[i]. getCount uses this list's size, so a fragment without a
    // matching title would make getPageTitle index past the array.
    private val listFragment = ArrayList<Fragment>()
    var pagerAdapter: MyAdapter? = null
    private val titles = arrayOf("消费记录","充值记录")

    override fun getLayoutId(): Int {
        return R.layout.activity_book_coin
    }

    override fun configViews() {

        title_bar.setOnClickLeftListener(object: TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })


        // The fragments are added before the adapter is attached, so the pager sees both pages
        // from the start.
        listFragment.add(ConsumeOrderFragment())
        listFragment.add(PayOrderFragment())
        pagerAdapter = MyAdapter(supportFragmentManager)
        // With only two pages, a limit of 2 keeps both fragments alive whichever tab is showing.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = pagerAdapter
        // Creates one tab for each adapter page and labels it with getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun getPageName(): String {
        return "书币记录页面"
    }

    override fun initDatas() {
    }

    inner class MyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return listFragment.size
        }

        override fun getItem(position: Int): Fragment {
            return listFragment[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    companion object Factory{
        /**
         * Because this takes an Activity, the transition is always applied.
         */
        fun start(context: Activity){
            val starter = Intent(context, CoinOrderListActivity::class.java)
            context.startActivity(starter)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

}
