package com.zalratec.hailiangxs.page.readearnings

import android.app.Activity
import android.view.View
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.page.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J29: the reading-earnings screen shows the backend's reading rule to a logged-in user and a login hint otherwise. */
@RunWith(RobolectricTestRunner::class)
class ReadEarningsActTest : AppTestBase() {

    private fun open(): ReadEarningsAct {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ReadEarningsAct.start(host)
        return next(host, ReadEarningsAct::class.java)
    }

    @Test
    fun aLoggedInReaderSeesTheRuleAndTodaysPoints() {
        // The app's device login (an empty login map), as SettingActivity does after logout.
        deviceLogin()
        val screen = open()
        settle { texts(screen).any { "当天阅读时长满120分钟" in it } && "0积分" in texts(screen) }
        val shown = texts(screen)
        assertTrue(shown.toString(), "阅读小说每30秒,即可获得最高10积分奖励。\n每天上限3次（次日0点刷新）" in shown)
        assertTrue(shown.toString(), "当天阅读时长满60分钟，额外奖励20积分" in shown)
        assertTrue(shown.toString(), "当天阅读时长满120分钟，额外奖励40积分" in shown)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvExtraCoin3).visibility)
        assertTrue(shown.toString(), "0积分" in shown)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvLogin).visibility)
    }

    @Test
    fun withoutALoginOnlyTheHintShowsAndLeadsToLogin() {
        AppCache.setUserToken("")
        val screen = open()
        settle { false.also { Thread.sleep(50) } }
        val shown = texts(screen)
        assertTrue(shown.toString(), "登录后即可拥有阅读收益，快去登录吧" in shown)
        assertFalse(shown.toString(), shown.any { "阅读小说每30秒" in it })
        screen.findViewById<View>(R.id.tvLogin).performClick()
        next(screen, LoginActivity::class.java)
    }
}
