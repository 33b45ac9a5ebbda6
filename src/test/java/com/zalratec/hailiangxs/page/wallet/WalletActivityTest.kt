package com.zalratec.hailiangxs.page.wallet

import android.app.Activity
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.page.login.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J40: the wallet shows the backend's points and the two record tabs; without a login it asks to log in. */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest : AppTestBase() {

    @Test
    fun showsThePointsAndRecords() {
        deviceLogin()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WalletActivity.start(host)
        val wallet = next(host, WalletActivity::class.java)
        settle { "累计获得积分：0" in texts(wallet) && "您还没有记录哦~" in texts(wallet) }
        val shown = texts(wallet)
        assertTrue(shown.toString(), shown.containsAll(listOf("当前积分", "0", "累计获得积分：0", "今日获得积分：0",
            "积分获取", "积分消耗", "您还没有记录哦~")))
    }

    @Test
    fun opensLoginWhenLoggedOut() {
        AppCache.setUserToken("")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WalletActivity.start(host)
        next(host, LoginActivity::class.java)
    }
}
