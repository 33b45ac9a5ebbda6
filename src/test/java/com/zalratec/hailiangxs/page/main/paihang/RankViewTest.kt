package com.zalratec.hailiangxs.page.main.paihang

import android.os.Looper
import android.support.design.widget.TabLayout
import android.view.View
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.page.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rank tab shows the backend's ranks of the chosen sex, the top books of a rank in its header. */
@RunWith(RobolectricTestRunner::class)
class RankViewTest : AppTestBase() {

    @Test
    fun showsTheBooksOfEachRank() {
        // Set before the activity is built, so the first ranks are the boys'.
        AppCache.setCateSex(1)   // as the gender choice at first start leaves it
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabRank).performClick()
        // Boys' 热读榜 first: the most read boys' books, by read count.
        val hot = listOf("热读榜", "完结榜", "剑落星河", "夜航城市", "山海行记")
        settle { texts(main).containsAll(hot) }
        assertTrue(texts(main).toString(), texts(main).containsAll(hot))

        main.findViewById<TabLayout>(R.id.rankTabLayout).getTabAt(1)!!.select()
        // Only the page in view is compared. The pager's neighbour pages hold other ranks' books.
        settle { shown(main) == setOf("夜航城市", "山海行记") }
        assertEquals(setOf("夜航城市", "山海行记"), shown(main))

        // No boys' title may remain on the page in view after switching to girls.
        main.findViewById<View>(R.id.tvGirl).performClick()
        settle { shown(main) == setOf("长安雪", "晴天便利店") }
        assertEquals(setOf("长安雪", "晴天便利店"), shown(main))
    }

    /** Leaving the main screen while the first rank's books are on their way: their answer finds the page gone, and nothing of it fails. */
    @Test
    fun leavingWhileTheBooksLoadIsQuiet() {
        AppCache.setCateSex(1)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().findViewById<View>(R.id.tabRank).performClick()
        // The main thread's tasks run one at a time, up to the one that opens the first rank page, which sends for its books.
        val looper = shadowOf(Looper.getMainLooper())
        // The loop is capped at 10 s so it ends even if the page never opens. The assertion below
        // reports that case.
        val end = System.currentTimeMillis() + 10_000
        while (screen.get().supportFragmentManager.fragments.none { it is RankFragment && it.userVisibleHint && it.view != null } && System.currentTimeMillis() < end) {
            // Tasks run one at a time, so the screen can be left before the books' answer is
            // delivered.
            looper.runOneTask()
            // Gives work off the main thread time to post its results.
            Thread.sleep(5)
        }
        assertTrue("the first rank page opened", screen.get().supportFragmentManager.fragments.any { it is RankFragment && it.view != null })
        // The screen is destroyed while the request for the books is still out.
        screen.pause().stop().destroy()

        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Catches what is thrown on this thread while the queued work runs. The old handler is
        // restored in finally so later tests keep it.
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            runFor(2000)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        // Only traces that mention RankFragment count. They are compared as text so a failure
        // prints them.
        assertEquals(emptyList<String>(), crashes.map { it.stackTraceToString() }.filter { "RankFragment" in it })
    }

    /** The books on the rank page in view (the pager keeps its neighbours too), by title. */
    private fun shown(main: MainActivity): Set<String> {
        // userVisibleHint picks the page in view out of the pages the pager keeps.
        val page = main.supportFragmentManager.fragments.filterIsInstance<RankFragment>().firstOrNull { it.userVisibleHint }
        // Only known titles are kept, so rank names and labels are ignored. A page without a view
        // gives an empty set.
        return page?.view?.let { texts(it) }.orEmpty().filter { it in titles }.toSet()
    }

    private val titles = listOf("山海行记", "剑落星河", "夜航城市", "长安雪", "晴天便利店")
}
