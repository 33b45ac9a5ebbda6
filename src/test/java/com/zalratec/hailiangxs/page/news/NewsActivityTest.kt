/*
 * Starts NewsActivity from a bare Activity and checks its three tab titles. For each tab it then
 * selects the tab, waits until that tab's fragment list shows four rows, and checks each row.
 * nameTv must show the tab's index, and the like, type and more icons must have the visibilities
 * listed for that tab. listFragment is indexed by tab position.
 */
package com.zalratec.hailiangxs.page.news

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The message page (a placeholder without requests) shows its three tabs, each with four rows of its own style. */
@RunWith(RobolectricTestRunner::class)
class NewsActivityTest : AppTestBase() {

    @Test
    fun eachTabShowsFourPlaceholderRowsInItsStyle() {
        // A plain Activity is enough as a host: NewsActivity.start only needs something to start
        // from.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        NewsActivity.start(host)
        val news = next(host, NewsActivity::class.java)
        val tabs = news.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("通知", "赞", "评论"), (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_title).text.toString() })

        // Per tab: the row text (the tab's type) and which of like, type and more icons show.
        val expected = listOf(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(View.VISIBLE, View.GONE, View.GONE),
            listOf(View.GONE, View.VISIBLE, View.GONE))
        // The index is used three ways: as the tab position, as the listFragment slot, and as the
        // text each row shows. For example, tab 1 (赞) expects "1" with only the like icon visible.
        for (type in 0..2) {
            tabs.getTabAt(type)!!.select()
            // The fragment's view is null until the pager creates it, hence the safe calls while
            // waiting.
            settle { news.listFragment[type].view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.childCount == 4 }
            val list = news.listFragment[type].view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
            val rows = (0 until list.childCount).map { list.getChildAt(it) }
            assertEquals(4, rows.size)
            for (row in rows) {
                assertEquals("$type", row.findViewById<TextView>(R.id.nameTv).text.toString())
                assertEquals(expected[type], listOf(R.id.likeImg, R.id.typeTv, R.id.moreImg).map { row.findViewById<View>(it).visibility })
            }
        }
    }
}
