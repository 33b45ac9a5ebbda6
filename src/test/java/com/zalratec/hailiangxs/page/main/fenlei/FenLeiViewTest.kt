package com.zalratec.hailiangxs.page.main.fenlei

import android.support.v7.widget.RecyclerView
import android.view.View
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.page.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J12: the category tab lists the backend's categories of the chosen sex and the books of the picked one. */
@RunWith(RobolectricTestRunner::class)
class FenLeiViewTest : AppTestBase() {

    @Test
    fun showsTheBooksOfTheChosenCategory() {
        AppCache.setCateSex(1)   // as the gender choice at first start leaves it
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabFenlei).performClick()
        // The first boys' category, 玄幻, is picked by itself.
        settle { texts(main).containsAll(listOf("玄幻", "都市", "剑落星河", "山海行记")) }
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("玄幻", "都市", "剑落星河", "山海行记")))

        row(main.findViewById(R.id.mTitleRcView), "都市").performClick()
        settle { "夜航城市" in texts(main) && "剑落星河" !in texts(main) }
        assertTrue(texts(main).toString(), "夜航城市" in texts(main) && "剑落星河" !in texts(main))

        main.findViewById<View>(R.id.layoutGirl).performClick()
        settle { texts(main).containsAll(listOf("古言", "现言", "长安雪")) }
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("古言", "现言", "长安雪")) && "玄幻" !in texts(main))
    }

    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
}
