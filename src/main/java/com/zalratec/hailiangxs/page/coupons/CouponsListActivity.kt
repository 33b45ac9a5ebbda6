/*
 * Shows the user's coupons in three tabs, each tab a page in a ViewPager that is bound to the tab
 * layout. Callers open the screen through Factory.start, which passes the unused-coupon count as
 * an intent extra. configViews reads that extra and rewrites the first tab title before it creates
 * the adapter. MyAdapter then gives each page a CouponsFragment with a status argument that
 * depends on the page's position.
 */
package com.zalratec.hailiangxs.page.coupons

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp
import kotlinx.android.synthetic.main.activity_coupons_list.*

class CouponsListActivity : BaseActivity() {

    var pagerAdapter: MyAdapter? = null

    var loaderMap = HashMap<String, List<CouponsListResp.CouponsListBean>>()

    override fun getLayoutId(): Int {
        return R.layout.activity_coupons_list
    }

    override fun getPageName(): String = "优惠券列表页面"

    override fun configViews() {
        mTitleBar.setOnClickLeftListener {
            finish()
        }

        // The title is replaced before MyAdapter is built, so getPageTitle already returns the
        // text that includes the count.
        val extra = intent.getStringExtra(unusedNumKey)
        if (extra != "") {
            mTabList[0] = "未使用($extra)"
        }
        pagerAdapter = MyAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter
        // Setting the limit to the number of tabs keeps every page alive, so switching tabs does
        // not rebuild the fragments.
        viewPager.offscreenPageLimit = mTabList.size
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun initDatas() {

    }

    // The order of this list sets the tab positions, and getItem's status mapping depends on that
    // same order.
    val mTabList = arrayListOf(
        "未使用",
        "已使用",
        "已失效"
    )

    inner class MyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        // Each call builds a new fragment. Position 0 gets status "1", position 1 gets "3",
        // position 2 gets "0", and any other position falls back to "1".
        override fun getItem(position: Int): Fragment {
            val fragment = CouponsFragment(this@CouponsListActivity).apply {
                val bundle = Bundle()
                bundle.putString(
                    "status",
                    when (position) {
                        0 -> "1"
                        1 -> "3"
                        2 -> "0"
                        else -> "1"
                    }
                )
                arguments = bundle
            }

            return fragment

        }

        override fun getCount(): Int {
            return mTabList.size
        }


        override fun getPageTitle(position: Int): CharSequence? {
            if (position <= mTabList.size) {
                return mTabList[position]
            }
            return super.getPageTitle(position)
        }

    }

    companion object Factory {
        val unusedNumKey = "unusedNum"

        fun start(context: Context, unusedNum: String) {
            val intent = Intent(context, CouponsListActivity::class.java)
            intent.putExtra(unusedNumKey, unusedNum)
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so the slide-in animation is
            // skipped when the caller passes some other Context.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }
}
