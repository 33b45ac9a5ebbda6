package com.zalratec.hailiangxs.page.main.fenlei

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import org.robolectric.annotation.Config

/** The category tab lists the backend's categories of the chosen sex and the books of the picked one. */
@RunWith(RobolectricTestRunner::class)
class FenLeiViewTest : AppTestBase() {

    @Test
    fun showsTheBooksOfTheChosenCategory() {
        // The first boys' category, 玄幻, is picked by itself.
        val main = fenLei()
        // The full list of texts is the failure message, so a miss shows everything that was on
        // screen.
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("玄幻", "都市", "剑落星河", "山海行记")))

        row(main.findViewById(R.id.mTitleRcView), "都市").performClick()
        // Both halves are needed: a list that appended 都市's books instead of replacing 玄幻's would
        // show 夜航城市 and still hold 剑落星河.
        settle { "夜航城市" in texts(main) && "剑落星河" !in texts(main) }
        assertTrue(texts(main).toString(), "夜航城市" in texts(main) && "剑落星河" !in texts(main))

        main.findViewById<View>(R.id.layoutGirl).performClick()
        settle { texts(main).containsAll(listOf("古言", "现言", "长安雪")) }
        // The absent 玄幻 shows the boys' categories were replaced by the girls', not merged with
        // them.
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("古言", "现言", "长安雪")) && "玄幻" !in texts(main))
    }

    private fun fenLei(): MainActivity {
        // This is set before the activity is built, so the tab opens on boys' categories. The
        // titles expected below are boys' ones.
        AppCache.setCateSex(1)   // as the gender choice at first start leaves it
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabFenlei).performClick()
        settle { texts(main).containsAll(listOf("玄幻", "都市", "剑落星河", "山海行记")) }
        return main
    }

    /** Pulling up for page two while the backend cannot be reached leaves the books of page one shown once. */
    @Test
    @Config(qualifiers = "h2000dp")   // room for every row the list holds
    fun aFailedLoadMoreKeepsTheListAsItWas() {
        val main = fenLei()
        // The server stops only after page one has loaded, so only the request for page two fails.
        server.stop()
        val refresh = main.findViewById<View>(R.id.mZoneRll)
        // An upward drag on the refresh layout, which asks for the next page.
        drag(refresh, 300f, 260f, 0f)
        val books = { texts(main.findViewById<View>(R.id.rvZone)) }
        runFor(3000)
        // This counts rather than checks presence, so a failure that re-added page one's books
        // would show up.
        assertEquals(books().toString(), 1, books().count { it == "剑落星河" })
    }

    /** With the category column one row high, 都市 picked and 玄幻 scrolled away, the girls' list comes with its first row marked. */
    @Test
    fun switchingSexMarksTheFirstCategory() {
        val main = fenLei()
        val list = main.findViewById<RecyclerView>(R.id.mTitleRcView)
        // The column is one row high, so only one category row is laid out and 玄幻 can be scrolled
        // out of view.
        list.layoutParams.height = list.getChildAt(0).height
        list.requestLayout()
        settle { list.childCount == 1 }
        // With 玄幻 out of view, the girls' list has to mark its first row even though no row for it
        // was showing.
        list.scrollToPosition(1)
        settle { list.childCount == 1 && "都市" in texts(list) }
        row(list, "都市").performClick()
        settle { "夜航城市" in texts(main) }
        main.findViewById<View>(R.id.layoutGirl).performClick()
        settle { "长安雪" in texts(main) }

        // Back to full height so that both girls' rows are laid out and their colours can be read.
        list.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        list.requestLayout()
        settle { list.childCount == 2 }
        // A row counts as marked when its title is drawn in colorPrimary.
        val marked = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.titleTv) }
            .filter { it.currentTextColor == main.resources.getColor(R.color.colorPrimary) }.map { it.text.toString() }
        // Exactly one row is marked, and it is the first girls' category.
        assertEquals(listOf("古言"), marked)
    }

    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
}
