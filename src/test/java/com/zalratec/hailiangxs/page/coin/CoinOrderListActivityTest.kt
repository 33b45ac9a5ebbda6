package com.zalratec.hailiangxs.page.coin

import android.app.Activity
import android.view.View
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The coin records list what the user spent on chapters, page by page; the recharge tab lists no unpaid order. */
@RunWith(RobolectricTestRunner::class)
class CoinOrderListActivityTest : AppTestBase() {

    @Test
    fun listsTheChapterBoughtAndNoRecharge() {
        val uid = deviceLogin()
        // 100 coins; the 20-coin chapter leaves 80.
        server.grantCoins(uid, 100)
        // The reader's purchase of one locked chapter (20 coins), as ReadActivity.buyChapter sends it.
        val buy = hashMapOf("book_id" to "2", "chapter_id" to "3", "chapter_number" to "1", "asset_type" to "1", "buy_chapter_status" to "2")
        // The purchase goes through the app's own request, so the backend records it for this
        // user.
        BookApiClient.getInstance().buyChapter(buy).subscribe { }
        settle { server.bought(uid, 2).isNotEmpty() }
        assertEquals(80, server.coins(uid))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CoinOrderListActivity.start(host)
        val list = next(host, CoinOrderListActivity::class.java)
        // Waits for both tabs: the consumption row and the recharge tab's empty text.
        settle { "剑落星河" in texts(list) && "您还没有记录哦~" in texts(list) }
        val shown = texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("消费记录", "充值记录", "剑落星河", "第三章 藏书阁", "-20书币")))
        // Only the recharge tab is empty: the consumption tab has its row.
        assertEquals(shown.toString(), 1, shown.count { it == "您还没有记录哦~" })

        // Pulling the consumption list up asks for page 2, which holds nothing more: the row stays single.
        val refresh = list.supportFragmentManager.fragments.first { it is ConsumeOrderFragment }.view!!.findViewById<View>(R.id.mRefresh)
        // An upward drag from 400 to 0 px on the refresh layout is a pull for the next page.
        drag(refresh, 400f, 300f, 0f)
        // Two seconds in which a second page, had one come, would add a row.
        runFor(2000)
        assertEquals(texts(list).toString(), 1, texts(list).count { it == "剑落星河" })
    }
}
