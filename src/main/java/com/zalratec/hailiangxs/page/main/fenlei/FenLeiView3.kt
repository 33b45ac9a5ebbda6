package com.zalratec.hailiangxs.page.main.fenlei

import android.content.Context
import android.support.v4.app.Fragment
import com.zalratec.hailiangxs.page.main.paihang.RankView

/**
 * Category page in pager form: the rank page's boy/girl switch over one tab per category. Each
 * tab is a FenLeiFragment3 reading gender, mDataList and loaderMap from this view.
 */
class FenLeiView3(context: Context) : RankView(context) {

    override fun getPageName(): String {
        return "分类页"
    }

    /**
     * Asks the server for categories rather than ranks.
     */
    override fun getTypeId(): Int = 1

    /**
     * 0 is the girls' list, as in RankView.gender.
     */
    override fun getGenderLabel(sex: Int): String = if (sex == 0) "女生分类" else "男生分类"

    /**
     * Tabs use FenLeiFragment3 instead of RankFragment.
     */
    override fun createFragment(): Fragment = FenLeiFragment3(this)
}
