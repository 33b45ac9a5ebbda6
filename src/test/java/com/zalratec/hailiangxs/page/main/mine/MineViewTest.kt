package com.zalratec.hailiangxs.page.main.mine

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** The mine tab shows the signed-in user's name, coins and VIP state as the backend holds them, and shares from it. */
@RunWith(RobolectricTestRunner::class)
class MineViewTest : AppTestBase() {

    @Test
    fun showsTheUsersNameCoinsAndVip() {
        AppCache.setShelfMode("grid")
        // The device user, signed in and stored as the splash's sys_init does.
        BookApiClient.getInstance().sysInitAsync().subscribe {
            UserManager.saveLoginInfo(it.result!!.login_info)
            UserManager.saveUserInfo(it.result!!.user_info)
        }
        // This waits until the backend knows the token and the stored user is the one it returned.
        // The default nickname is 书友 followed by the uid.
        settle { server.uidOf(UserManager.token).let { it != 0L && UserManager.getUserInfo().nickname == "书友$it" } }
        val uid = server.uidOf(UserManager.token)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The grants come after the activity is created, so the figures checked below are not
        // those of the first start-up.
        server.grantCoins(uid, 1200)
        server.grantVip(uid, 30)

        main.findViewById<View>(R.id.tabMine).performClick()
        val want = listOf("书友$uid", "ID:$uid", "1200书币", "已开通VIP", "立即续费")
        settle { texts(main).containsAll(want) }
        assertTrue(texts(main).toString(), texts(main).containsAll(want))
        // The expiry date is today plus the 30 days granted, written as LocalDate prints it.
        assertEquals("${LocalDate.now().plusDays(30)}到期", main.findViewById<TextView>(R.id.tv_vip_date).text.toString())
        // A device account is offered the login button.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mLoginBtn).visibility)
    }

    /** WeChat in the share dialog of Mine, and of a detail page (or two) over it, reaches the share service once a tap. */
    @Test
    fun aShareFromMineOrADetailPageOverItSharesOnce() {
        deviceLogin()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabMine).performClick()
        main.findViewById<View>(R.id.mShare).performClick()
        shareOnce(main)

        // The detail page is opened over Mine, whose share dialog has already been used once.
        BookDetailActivity.start(main, 1, "test")
        val detail = next(main, BookDetailActivity::class.java)
        settle { "山海行记" in texts(detail) }
        detail.findViewById<View>(R.id.titleShare).performClick()
        shareOnce(detail)

        // The second detail page is started from the first, so two detail pages are stacked over
        // Mine.
        BookDetailActivity.start(detail, 2, "test")
        val other = next(detail, BookDetailActivity::class.java)
        settle { "剑落星河" in texts(other) }
        other.findViewById<View>(R.id.titleShare).performClick()
        shareOnce(other)
    }

    /** Taps the first target of the share dialog over [screen]; the stand-in answers that it failed, once. */
    private fun shareOnce(screen: Activity) {
        val targets = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.mShareItem)
        // All four share targets must be laid out before the first one is tapped.
        settle { targets.childCount == 4 }
        // The count is taken before the tap, so exactly one new toast can be demanded.
        val shown = ShadowToast.shownToastCount()
        targets.getChildAt(0).performClick()
        settle { ShadowToast.shownToastCount() > shown }
        // Drains the main thread's remaining work, so a second toast from a duplicate handler
        // would already be counted.
        shadowOf(Looper.getMainLooper()).idle()
        // The screen's name is the message, telling which screen shared more than once.
        assertEquals(screen.localClassName, shown + 1, ShadowToast.shownToastCount())
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
    }
}
