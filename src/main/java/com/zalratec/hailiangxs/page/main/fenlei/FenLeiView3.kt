package com.zalratec.hailiangxs.page.main.fenlei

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
import com.blankj.utilcode.util.f
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CateRankResp
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.page.main.view.ContentView
import kotlinx.android.synthetic.main.view_rank.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Category page in pager form: a boy/girl switch over one tab per category. Each tab is a
 * FenLeiFragment3 reading gender, mDataList and loaderMap from this view.
 */
class FenLeiView3(context: Context) : ContentView(context) {

    /** 0 shows the girls' categories, anything else the boys'. */
    var gender = if (AppCache.getCateSex() == 0) 0 else 1

    var mDataList: List<CateRankResp.CateRankBean> = ArrayList()

    /** Book lists already fetched, by category type id; FenLeiFragment3 skips the fetch for these. */
    var loaderMap = HashMap<Int, List<Books.Book>>()

    var pagerAdapter: MyAdapter? = null

    override fun getPageName(): String {
        return "分类页"
    }

    override fun initStatusBar() {
        ImmersionBar.with(context as Activity)
            .reset()
            .navigationBarEnable(false)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_rank, this, true)
        topLayout.setPadding(0, f.c(), 0, 0)
        pagerAdapter = MyAdapter((context as AppCompatActivity).supportFragmentManager)
        rankViewPager.adapter = pagerAdapter
        rankTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        rankTabLayout.setupWithViewPager(rankViewPager)
        tvBoy.setOnClickListener {
            changeGender(1)
            XsApp.getInstance().trackEventWithLabel("分类页", "男生分类")
        }
        tvGirl.setOnClickListener {
            changeGender(0)
            XsApp.getInstance().trackEventWithLabel("分类页", "女生分类")
        }
        changeGender(gender)
    }

    /**
     * Registered while attached, so a host that never calls onDestory does not leak it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /** The reading preference changed: show that sex's categories. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rankChange(event: RankChangeEvent) {
        changeGender(if (AppCache.getCateSex() == 0) 0 else 1)
    }

    private fun changeGender(sex: Int) {
        gender = sex
        tvBoy.setTextColor(resources.getColor(if (sex == 0) R.color._333333 else R.color.colorPrimary))
        tvGirl.setTextColor(resources.getColor(if (sex == 0) R.color.colorPrimary else R.color._333333))
        BookApiClient.getInstance().getType(1, sex).subscribe(object : ApiObserver<CateRankResp>() {
            override fun onError(error: Throwable?) {
                super.onError(error)
                // Offline, the titles cached for this sex are shown, if any.
                AppCache.getCategoryTitle(sex, 1)?.let { setTitleData(it, sex) }
            }

            override fun onSuccess(resp: CateRankResp?) {
                super.onSuccess(resp)
                AppCache.saveCategoryTitle(resp, sex, 1)
                resp?.let { setTitleData(it, sex) }
            }
        })
    }

    /**
     * A late answer for the other sex is dropped. New titles rebuild every tab, since the same
     * position now means another category.
     */
    private fun setTitleData(resp: CateRankResp, sex: Int) {
        if (sex != gender) return
        val list = resp.result ?: return
        loaderMap.clear()
        mDataList = list
        pagerAdapter?.notifyDataSetChanged()
        if (list.isNotEmpty()) rankViewPager.currentItem = 0
    }

    inner class MyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val fragment = FenLeiFragment3(this@FenLeiView3)
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return mDataList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mDataList[position].type_name
        }

        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    override fun onShow() {
    }

    override fun onDismiss() {
    }

    override fun onDestory() {
        loaderMap.clear()
    }
}
