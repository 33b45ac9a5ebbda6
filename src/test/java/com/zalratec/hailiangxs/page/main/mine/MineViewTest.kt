package com.zalratec.hailiangxs.page.main.mine

import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.page.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** J15: the mine tab shows the signed-in user's name, coins and VIP state as the backend holds them. */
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
        settle { server.uidOf(UserManager.token).let { it != 0L && UserManager.getUserInfo().nickname == "书友$it" } }
        val uid = server.uidOf(UserManager.token)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        server.grantCoins(uid, 1200)
        server.grantVip(uid, 30)

        main.findViewById<View>(R.id.tabMine).performClick()
        val want = listOf("书友$uid", "ID:$uid", "1200书币", "已开通VIP", "立即续费")
        settle { texts(main).containsAll(want) }
        assertTrue(texts(main).toString(), texts(main).containsAll(want))
        assertEquals("${LocalDate.now().plusDays(30)}到期", main.findViewById<TextView>(R.id.tv_vip_date).text.toString())
        // A device account is offered the login button.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mLoginBtn).visibility)
    }
}
