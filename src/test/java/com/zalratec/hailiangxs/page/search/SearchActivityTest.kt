/*
 * Drives SearchActivity end to end. A local find types a word, taps search and waits until the
 * shown texts meet a condition. Three searches in a row check author, title and miss results, then
 * the stored history order.
 */
package com.zalratec.hailiangxs.page.search

import android.widget.EditText
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Searching by author and by title lists the matching books; a miss shows the no-hit row. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : AppTestBase() {

    @Test
    fun searchListsMatchesAndAMissShowsNoHit() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Every call reuses the same screen, so the excluding assertions check that earlier
        // results were replaced.
        fun find(word: String, until: (List<String>) -> Boolean): List<String> {
            search.findViewById<EditText>(R.id.etSearch).setText(word)
            search.findViewById<android.view.View>(R.id.tvSearch).performClick()
            settle { until(texts(search)) }
            return texts(search)
        }

        val byAuthor = find("苏拾月") { "长安雪" in it }
        assertTrue(byAuthor.toString(), "长安雪" in byAuthor)
        assertFalse(byAuthor.toString(), "山海行记" in byAuthor)

        // The title search also shows the book's author beside it.
        val byTitle = find("夜航") { "夜航城市" in it }
        assertTrue(byTitle.toString(), "夜航城市" in byTitle && "程一舟" in byTitle)
        assertFalse(byTitle.toString(), "长安雪" in byTitle)

        val miss = find("无此书") { "没有找到相关书籍" in it }
        assertTrue(miss.toString(), "没有找到相关书籍" in miss && "帮我找书" in miss)
        assertFalse(miss.toString(), "夜航城市" in miss)

        // Each searched word is kept in the history, the latest first.
        assertTrue(AppCache.getSearchHistory().toString(), AppCache.getSearchHistory().take(3) == listOf("无此书", "夜航", "苏拾月"))
    }
}
