package com.zalratec.hailiangxs.page.main.paihang

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CateRankResp
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import kotlinx.android.synthetic.main.view_rank.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Rank page: a boy/girl switch over one tab per rank list. Each tab is a RankFragment reading
 * gender, mDataList and loaderMap from this view. It is set up entirely in initView, which is
 * all RankActivity calls. The category pager (FenLeiView3) is the same page over type 1.
 */
open class RankView(context: Context) : ContentView(context) {

    /** 0 shows the girls' ranks, anything else the boys'. */
    var gender = if (AppCache.getCateSex() == 0) 0 else 1

    /**
     * Empty until titles arrive, which leaves the pager with no pages.
     */
    var mDataList: List<CateRankResp.CateRankBean> = ArrayList()

    /** Book lists already fetched, by rank type id; a RankFragment that shows one skips the fetch. */
    var loaderMap = HashMap<Int, List<Books.Book>>()

    var pagerAdapter: MyAdapter? = null

    override fun getPageName(): String {
        return "排行页"
    }

    /** The lists the tabs stand for: 1 categories, 2 ranks. */
    protected open fun getTypeId(): Int = 2

    protected open fun getGenderLabel(sex: Int): String = if (sex == 0) "女生" else "男生"

    protected open fun createFragment(): Fragment = RankFragment(this)

    override fun initStatusBar() {
        // The context must be an Activity.
        ImmersionBar.with(context as Activity)
            .reset()
            .navigationBarEnable(false)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_rank, this, true)
        // Only the main screen draws under the status bar; RankActivity has a title bar on top.
        if (context is MainActivity) {
            topLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        }
        // The context must be an AppCompatActivity, otherwise this cast throws.
        pagerAdapter = MyAdapter((context as AppCompatActivity).supportFragmentManager)
        rankViewPager.adapter = pagerAdapter
        // Scrollable, since the number of tabs comes from the server.
        rankTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // Tab titles come from getPageTitle.
        rankTabLayout.setupWithViewPager(rankViewPager)
        tvBoy.setOnClickListener {
            changeGender(1)
            XsApp.getInstance().trackEventWithLabel(getPageName(), getGenderLabel(1))
        }
        tvGirl.setOnClickListener {
            changeGender(0)
            XsApp.getInstance().trackEventWithLabel(getPageName(), getGenderLabel(0))
        }
        // First load, for the sex stored in the reading preference.
        changeGender(gender)
    }

    /**
     * Registered while attached, so RankActivity, which never calls onDestory, does not leak it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus throws when a subscriber registers twice, so a repeated attach is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /** The reading preference changed: show that sex's ranks. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rankChange(event: RankChangeEvent) {
        // Any stored value other than 0 maps to the boys' list.
        changeGender(if (AppCache.getCateSex() == 0) 0 else 1)
    }

    private fun changeGender(sex: Int) {
        // Set before the request, so setTitleData can drop an answer for the sex that is no longer
        // chosen.
        gender = sex
        tvBoy.setTextColor(resources.getColor(if (sex == 0) R.color._333333 else R.color.colorPrimary))
        tvGirl.setTextColor(resources.getColor(if (sex == 0) R.color.colorPrimary else R.color._333333))
        BookApiClient.getInstance().getType(getTypeId(), sex).subscribe(object : ApiObserver<CateRankResp>() {
            override fun onError(error: Throwable?) {
                super.onError(error)
                // Offline, the titles cached for this sex are shown, if any.
                AppCache.getCategoryTitle(sex, getTypeId())?.let { setTitleData(it, sex) }
            }

            override fun onSuccess(resp: CateRankResp?) {
                super.onSuccess(resp)
                // Stored before display, so the error path can show these titles next time.
                AppCache.saveCategoryTitle(resp, sex, getTypeId())
                resp?.let { setTitleData(it, sex) }
            }
        })
    }

    /**
     * A late answer for the other sex is dropped. New titles rebuild every tab, since the same
     * position now means another rank.
     */
    private fun setTitleData(resp: CateRankResp, sex: Int) {
        if (sex != gender) return
        val list = resp.result ?: return
        // Cached book lists belong to the old titles and are dropped.
        loaderMap.clear()
        mDataList = list
        // With POSITION_NONE this rebuilds every fragment.
        pagerAdapter?.notifyDataSetChanged()
        // Back to the first tab, which exists only when the list is not empty.
        if (list.isNotEmpty()) rankViewPager.currentItem = 0
    }

    inner class MyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val fragment = createFragment()
            val bundle = Bundle()
            // The fragment looks up its title in mDataList by this position.
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return mDataList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Position must be below mDataList.size.
            return mDataList[position].type_name
        }

        override fun getItemPosition(`object`: Any): Int {
            // Every page is treated as changed, so notifyDataSetChanged rebuilds all fragments.
            return PagerAdapter.POSITION_NONE
        }
    }

    override fun onShow() {
    }

    override fun onDismiss() {
    }

    override fun onDestory() {
        // Only the cached book lists are dropped here.
        loaderMap.clear()
    }
}
