package com.zalratec.hailiangxs.page.readearnings

import android.app.Activity
import android.view.View
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.ReadProgressManager
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.wallet.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The reading-earnings screen shows the backend's reading rule and the points reading time earned today to a
 * logged-in user, and a login hint otherwise.
 */
@RunWith(RobolectricTestRunner::class)
class ReadEarningsActTest : AppTestBase() {

    private fun open(): ReadEarningsAct {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ReadEarningsAct.start(host)
        return next(host, ReadEarningsAct::class.java)
    }

    @Test
    fun readingTimeTurnsIntoTodaysEarningsAndWalletPoints() {
        // The app's device login (an empty login map), as SettingActivity does after logout.
        val uid = deviceLogin()
        // An hour in the ten-minute spans the reader reports (uploadReadTime caps a span at 600 s): three
        // 30-second credits of 10 (the daily limit) and the 60-minute tier of 20.
        repeat(6) { ReadProgressManager.recordReadTime(600) }
        // 3 × 10 + 20 = 50; the 120-minute tier is out of reach after 60 minutes.
        settle { server.points(uid) == 50 }
        val screen = open()
        // Waits for the rule text and the total together, as they arrive separately.
        settle { texts(screen).any { "当天阅读时长满120分钟" in it } && "50积分" in texts(screen) }
        val shown = texts(screen)
        // Newest first; the small screen shows the first rows of the list.
        assertEquals(listOf(20, 10, 10, 10), screen.earningsAdapter.data.map { it.k_coin })
        assertEquals(listOf("+20积分", "+10积分"), shown.filter { it.startsWith("+") }.take(2))
        assertTrue(shown.toString(), "阅读小说每30秒,即可获得最高10积分奖励。\n每天上限3次（次日0点刷新）" in shown)
        assertTrue(shown.toString(), "当天阅读时长满60分钟，额外奖励20积分" in shown)
        assertTrue(shown.toString(), "当天阅读时长满120分钟，额外奖励40积分" in shown)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvExtraCoin3).visibility)
        // A logged-in user never sees the login hint.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvLogin).visibility)

        screen.findViewById<View>(R.id.tvMineWallet).performClick()
        val wallet = next(screen, WalletActivity::class.java)
        settle { "累计获得积分：50" in texts(wallet) }
        assertTrue(texts(wallet).toString(), texts(wallet).containsAll(listOf("50", "今日获得积分：50")))
        // Reading earns points only; coins stay at 0.
        assertEquals(0, server.coins(uid))
    }

    @Test
    fun withoutALoginOnlyTheHintShowsAndLeadsToLogin() {
        // An empty token counts as logged out.
        AppCache.setUserToken("")
        val screen = open()
        // Never true, so it only lets queued work run until settle gives up; a rule would have
        // time to show before its absence is checked.
        settle { false.also { Thread.sleep(50) } }
        val shown = texts(screen)
        assertTrue(shown.toString(), "登录后即可拥有阅读收益，快去登录吧" in shown)
        assertFalse(shown.toString(), shown.any { "阅读小说每30秒" in it })
        screen.findViewById<View>(R.id.tvLogin).performClick()
        next(screen, LoginActivity::class.java)
    }
}
