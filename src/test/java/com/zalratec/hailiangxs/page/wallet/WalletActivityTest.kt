/*
 * Checks WalletActivity against the test backend. A phone login earns points through
 * ReadProgressManager and the server records two spendings. The wallet's header and its two
 * RecordFragment tabs, picked by their user_type argument, are then read as text. When logged out,
 * starting the wallet leads to LoginActivity instead.
 */
package com.zalratec.hailiangxs.page.wallet

import android.app.Activity
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.ReadProgressManager
import com.zalratec.hailiangxs.page.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The wallet shows the user's points and the two record tabs, earned and spent; without a login it asks to log in. */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest : AppTestBase() {

    @Test
    fun showsThePointsAndTheEarnedAndSpentRecordsNewestFirst() {
        val uid = phoneLogin("13900139001")
        ReadProgressManager.recordReadTime(60)   // two 30-second credits of 10
        settle { server.points(uid) == 20 }
        // Spent directly on the server after the earning settles, 5 then 8, so the spent tab lists
        // 8 first.
        server.spendPoints(uid, "积分商城兑换", 5)
        server.spendPoints(uid, "提现", 8)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WalletActivity.start(host)
        val wallet = next(host, WalletActivity::class.java)
        settle { texts(wallet).containsAll(listOf("累计获得积分：20", "+10", "-5")) }
        val shown = texts(wallet)
        // Current points are 20 earned minus 5 and 8 spent, which gives 7; the earned totals stay
        // 20.
        assertTrue(shown.toString(), shown.containsAll(listOf("当前积分", "7", "累计获得积分：20", "今日获得积分：20",
            "积分获取", "积分消耗")))
        // Each row: title, time, points; the time is left out here.
        fun tab(type: Int) = wallet.supportFragmentManager.fragments.filterIsInstance<RecordFragment>()
            .first { it.arguments!!.getInt("user_type") == type }.view!!.let { texts(it) }.filterIndexed { i, _ -> i % 3 != 1 }
        // Tab 1 lists earnings and tab 2 spendings, with the latest spend, 8, on top.
        assertEquals(listOf("阅读奖励", "+10", "阅读奖励", "+10"), tab(1))
        assertEquals(listOf("提现", "-8", "积分商城兑换", "-5"), tab(2))
    }

    @Test
    fun opensLoginWhenLoggedOut() {
        AppCache.setUserToken("")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WalletActivity.start(host)
        next(host, LoginActivity::class.java)
    }
}
