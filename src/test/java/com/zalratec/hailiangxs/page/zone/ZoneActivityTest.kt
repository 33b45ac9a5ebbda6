/*
 * Walks from the main screen's bookstore tab to a section's ZoneActivity and on to a book's detail
 * page. moreOf searches the decor view tree for the visible more link of a titled section. The
 * test waits for that link, taps it, checks the listed books and the logged request, then taps a
 * row found by its text.
 */
package com.zalratec.hailiangxs.page.zone

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A bookstore section's "more" link lists the section's books, and a book opens its detail page. */
@RunWith(RobolectricTestRunner::class)
class ZoneActivityTest : AppTestBase() {

    @Test
    fun moreListsTheSectionsBooks() {
        AppCache.setCateSex(1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabShucheng).performClick()
        settle { moreOf(main.window.decorView, "主编力荐") != null }
        moreOf(main.window.decorView, "主编力荐")!!.performClick()

        val zone = next(main, ZoneActivity::class.java)
        val books = listOf("剑落星河", "夜航城市", "山海行记")
        settle { texts(zone).containsAll(books + "主编力荐") }
        assertTrue(texts(zone).toString(), texts(zone).containsAll(books + "主编力荐"))
        // At least one logged request must carry list_id 401 in its params.
        assertTrue(server.logs().toString(), server.logs().any { (it["params"] as Map<*, *>)["list_id"] == "401" })

        val rows = zone.findViewById<RecyclerView>(R.id.mRecyclerView)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "夜航城市" in texts(it) }.performClick()
        val detail = next(zone, BookDetailActivity::class.java)
        settle { "程一舟" in texts(detail).joinToString() }
        assertTrue(texts(detail).toString(), "夜航城市" in texts(detail))
    }

    /** The shown "more" link in the title row of the section [title]. */
    private fun moreOf(v: View, title: String): View? = when {
        // A hidden view prunes its whole subtree, so only a link on screen is returned.
        !v.isShown -> null
        // The match is a tvTitleTip whose parent row shows the title, which tells it apart from
        // the same id repeated in other sections.
        v.id == R.id.tvTitleTip && title in texts(v.parent as View) -> v
        // Children are searched depth-first in order, and the first match wins.
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { moreOf(v.getChildAt(it), title) }.firstOrNull()
        else -> null
    }
}
