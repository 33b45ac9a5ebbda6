package com.zalratec.hailiangxs.page.main.shucheng

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalvozo.littlelucky.shake.ShakeActivity
import com.stx.xhb.xbanner.XBanner
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.splash.AdInfoSaveSubscriber
import com.zalratec.hailiangxs.page.zone.ZoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The bookstore's 换一换 shows other books of its section on each press; each banner item opens what it names. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")   // a screen tall enough to lay out every section of the first channel
class ShuChengViewTest : AppTestBase() {
    /**
     * The order in which the section first shows them. Each 换一换 press moves the list on by one
     * book.
     */
    private val newBooks = listOf("晴天便利店", "剑落星河", "长安雪", "夜航城市")

    private fun store(): MainActivity {
        AppCache.setCateSex(1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabShucheng).performClick()
        // The store counts as ready once all four books of 新书速递 are laid out.
        settle { section(main).size == 4 }
        return main
    }

    /** The rows of the bookstore's lists, in order. */
    private fun rows(v: View): List<View> = when (v) {
        is RecyclerView -> (0 until v.childCount).map { v.getChildAt(it) }
        is ViewGroup -> (0 until v.childCount).flatMap { rows(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The books of the 新书速递 section as shown: the rows after its title. */
    private fun section(main: MainActivity): List<String> {
        // Walks the whole window, because the section sits in a list inside the page.
        val rows = rows(main.window.decorView)
        val title = rows.indexOfFirst { "新书速递" in texts(it) }
        // No title yet means nothing is laid out. An empty list keeps settle waiting.
        if (title < 0) return emptyList()
        // Takes the four rows after the title. Rows that hold none of the four titles are dropped.
        return rows.drop(title + 1).take(4).mapNotNull { row -> texts(row).firstOrNull { it in newBooks } }
    }

    @Test
    fun changeShowsOtherBooksOfTheSectionOnEachPress() {
        val main = store()
        val shown = mutableListOf(section(main))
        repeat(2) {
            // The title row is looked up again for each press.
            rows(main.window.decorView).first { "新书速递" in texts(it) }.findViewById<View>(R.id.changeLayout).performClick()
            // Waits for the section to differ from what the last press showed.
            settle { section(main) != shown.last() }
            shown.add(section(main))
        }
        // The first press gives 剑落星河, 长安雪, 夜航城市, 晴天便利店. The second gives 长安雪, 夜航城市, 晴天便利店, 剑落星河.
        assertEquals(listOf(newBooks, newBooks.drop(1) + newBooks.take(1), newBooks.drop(2) + newBooks.take(2)), shown)
    }

    @Test
    fun bannerShowsTwoItemsThatOpenWhatTheyName() {
        val main = store()
        // The XBanner's first child is taken to be its ViewPager.
        val pager = main.findViewById<XBanner>(R.id.mBanner).getChildAt(0) as ViewPager
        assertEquals(2, pager.adapter!!.count)

        // Item 0 names a book and opens its detail page. Item 1 names a zone.
        pager.getChildAt(0).performClick()
        val detail = next(main, BookDetailActivity::class.java)
        settle { "长安雪" in texts(detail) }
        assertTrue(texts(detail).toString(), "长安雪" in texts(detail))

        pager.getChildAt(1).performClick()
        val zone = next(main, ZoneActivity::class.java)
        settle { "完本精品" in texts(zone) }
        assertTrue(texts(zone).toString(), texts(zone).containsAll(listOf("完本精品", "山海行记", "夜航城市", "长安雪")))
    }

    /** The floating icon the ad configuration names (sj_12) opens the shake screen. */
    @Test
    fun floatingIconOpensTheShakeScreen() {
        // The ad configuration is stored as the splash stores it, before the store opens, so the
        // floating icon can be set up.
        BookApiClient.getInstance().adInfoAsync.subscribe(AdInfoSaveSubscriber())
        settle { XsApp.getInstance().adConfig != null }
        val main = store()
        val icon = main.findViewById<ImageView>(R.id.iv_ads)
        // The icon's picture arrives asynchronously.
        settle { icon.drawable != null }
        assertNotNull("the icon picture arrived", icon.drawable)
        icon.performClick()
        next(main, ShakeActivity::class.java)
    }

    /** Opens the 女生 channel, whose sections are a rank row of one block, a rank-2 row of two books, an empty tab row, 猜你喜欢, 作者精选 and 会员限免. */
    private fun girls(): View {
        val main = store()
        // Tab 2 is the 女生 channel.
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        // The visible fragment out of those the pager keeps.
        val page = { main.supportFragmentManager.fragments.filterIsInstance<ShuChengFragment>().first { it.userVisibleHint }.view!! }
        settle { texts(page()).containsAll(listOf("《长安雪》", "猜你喜欢", "作者精选")) && "山海行记" in texts(page()) }
        return page()
    }

    @Test
    @Config(qualifiers = "h3000dp")   // every section of the 女生 channel laid out
    fun girlsChannelShowsEachSectionAndItsSwaps() {
        val page = girls()
        // "[]" is how the empty tab row shows.
        assertTrue(texts(page).toString(), texts(page).containsAll(listOf("女生精选", "《长安雪》", "[]", "猜你喜欢", "作者精选")))

        // 作者精选's two swaps each log the four books they bring, from the next one on.
        for (brought in listOf("2,4,3,5", "4,3,5,2")) {
            rows(page).first { "作者精选" in texts(it) }.findViewById<View>(R.id.changeLayout).performClick()
            settle { swapLogs().any { it.startsWith(brought) } }
            // Exactly one log per swap: a second log of the same four books would fail this.
            assertEquals(listOf(brought), swapLogs().filter { it.startsWith(brought) })
        }

        // 猜你喜欢's swap shows its books from the next one on.
        val liked = { rows(page).dropWhile { "猜你喜欢" !in texts(it) }[1].findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0).findViewById<TextView>(R.id.tv_book_title).text.toString() }
        assertEquals("山海行记", liked())
        rows(page).first { "猜你喜欢" in texts(it) }.findViewById<View>(R.id.changeLayout).performClick()
        settle { liked() == "夜航城市" }
        assertEquals("夜航城市", liked())

        // The rank-2 row (女生书单, the channel's third module) opens its zone under its own statistics id.
        rows(page).first { it.findViewById<View>(R.id.mCoverIv11) != null }.findViewById<View>(R.id.layout).performClick()
        settle { logged("10", "position").isNotEmpty() }
        // One log only, with the exact position value for that click.
        assertEquals(listOf("channel_3channel_3_2"), logged("10", "position"))
    }

    /** The [key] of each book_action log of [type], in order: log_type 3 gives the book ids of the books shown. */
    private fun logged(type: String, key: String) = server.logs().map { it["params"] as Map<*, *> }.filter { it["log_type"] == type }.map { it[key] as String }

    private fun swapLogs() = logged("3", "book_id")

    /** Pulling up under 会员限免 asks for its second page: none, so the list ends with the bottom line and no book twice. */
    @Test
    @Config(qualifiers = "h3000dp")
    fun loadingMoreFreeBooksAsksForTheNextPage() {
        val page = girls()
        // The count is taken before pulling, so a second copy of page one would be seen.
        val shown = texts(page).count { it == "山海行记" }
        val refresh = page.findViewById<View>(R.id.mRefresh)
        // An upward drag on the refresh layout asks for the next page.
        drag(refresh, 600f, 560f, 100f)
        // Either outcome ends the wait, so a duplicated list fails at once instead of timing out.
        settle { "— 我是有底线的 —" in texts(page) || texts(page).count { it == "山海行记" } != shown }
        assertTrue(texts(page).toString(), "— 我是有底线的 —" in texts(page))
        assertEquals(shown, texts(page).count { it == "山海行记" })
    }
}
