/*
 * Shows a three-tab message screen in which each tab is a NewsFragment. configViews builds one
 * fragment per entry in mTabTitles and gives each a "type" argument equal to its index. It then
 * attaches them through MyAdapter to the ViewPager, links the TabLayout, and swaps each tab's view
 * for an inflated layout showing its title. listFragment must be filled before the adapter is
 * attached, and it must match mTabTitles in length, because getCount reads the titles while
 * getItem reads the list.
 */
package com.zalratec.hailiangxs.page.news

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseActivity() {

    companion object Factory {
        // Opens the message page with a slide-in transition.
        fun start(context: Activity) {
            // The transition override comes right after startActivity so that it applies to this
            // launch: the new page slides in from the right while the current one stays put.
            context.startActivity(Intent(context, NewsActivity::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId() = R.layout.activity_news
    override fun getPageName() = "我的消息页面"

    // Stays null until configViews builds it, which is why calls through it use safe access.
    var pagerAdapter: MyAdapter? = null
    // Sets the tab count through getCount, and each index here becomes the matching fragment's
    // "type".
    val mTabTitles = arrayOf("通知", "赞", "评论")
    // Filled in configViews before the adapter is attached. getItem indexes into it, so reading it
    // earlier throws.
    lateinit var listFragment: ArrayList<Fragment>

    override fun initDatas() {
    }

    override fun configViews() {
        title_bar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }

        })

        listFragment = ArrayList()
        for (i in mTabTitles.indices) {
            val tabFragment = NewsFragment()
            val bundle = Bundle()
            // NewsFragment reads this key in initView and picks its row styling from it: index 0,
            // 1 or 2 follows the title order above.
            bundle.putInt("type", i)
            tabFragment.arguments = bundle
            listFragment.add(tabFragment)
        }

        pagerAdapter = MyAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter
        // setupWithViewPager creates the tabs from the adapter, so the custom views can only be
        // applied after this call, once getTabAt returns real tabs.
        tabLayout.setupWithViewPager(viewPager)

        for (i in mTabTitles.indices) {
            val tab = tabLayout.getTabAt(i)
            // getTabAt gives null for an index with no tab, so that tab is left without a custom
            // view.
            tab?.customView = pagerAdapter?.getTabView(i)
        }
        tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val v = tab.customView
                if (v != null) {
                    val tv = v.findViewById<TextView>(R.id.tab_title)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val v = tab.customView
                if (v != null) {
                    val tv = v.findViewById<TextView>(R.id.tab_title)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }

    inner class MyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Returns the prebuilt instance for the position, so a page the state adapter
            // destroyed and asks for again gets the same fragment object.
            return listFragment.get(position)
        }

        override fun getCount(): Int {
            return mTabTitles.size
        }

        fun getTabView(position: Int): View {
            // The inflater comes from the enclosing activity's system service, which the inner
            // class can reach directly.
            val mInflater = getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = mInflater.inflate(R.layout.fg_top_style, null)
            val tv = v.findViewById<TextView>(R.id.tab_title)
            tv.text = mTabTitles[position]
            return v
        }
    }
}
