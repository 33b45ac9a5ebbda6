package com.zalratec.hailiangxs.page.coin

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J36: a device user opens the coin recharge screen, sees the backend's packages and buys one; it stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class CoinRechargeActivityTest : AppTestBase() {

    /** A device user (the app's device login), with [coins] on the backend, opens the screen as Mine or the reader does. */
    private fun open(coins: Int = 0, fromRead: Boolean = false): Pair<Long, CoinRechargeActivity> {
        val uid = deviceLogin()
        server.grantCoins(uid, coins)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CoinRechargeActivity.launch(host, isFromRead = fromRead)
        val recharge = next(host, CoinRechargeActivity::class.java)
        settle { texts(recharge).containsAll(listOf("600书币", "3000书币", "月度会员")) }
        return uid to recharge
    }

    @Test
    fun showsThePackagesAndBuyingLeavesThemUnpaid() {
        val (uid, recharge) = open()
        val shown = texts(recharge)
        assertTrue(shown.toString(), shown.containsAll(listOf("600书币", "¥ 6.0", "3000书币", "再送300", "月度会员", "¥18.0")))
        assertEquals("¥6.0", recharge.findViewById<TextView>(R.id.tv_pay_price).text.toString())

        recharge.findViewById<View>(R.id.tv_pay).performClick()
        settle { server.orders(uid).isNotEmpty() }
        val order = server.orders(uid).single()
        assertEquals(1, order["product_id"])
        assertEquals(3, order["product_type"])
        assertEquals(0, order["order_status"])
        assertEquals(0, server.coins(uid))

        // The VIP item on the page is bought as a VIP plan (product type 4), also unpaid.
        recharge.findViewById<View>(R.id.buy_vip_year).performClick()
        recharge.findViewById<View>(R.id.tv_pay).performClick()
        settle { server.orders(uid).size == 2 }
        assertEquals(listOf(3, 4, 0), server.orders(uid)[1].let { listOf(it["product_id"], it["product_type"], it["order_status"]) })
        assertFalse(server.isVip(uid))
    }

    @Test
    fun refreshShowsTheBalanceOnTheBackend() {
        val (_, recharge) = open(coins = 500, fromRead = true)
        recharge.findViewById<View>(R.id.tv_refresh).performClick()
        settle { ShadowToast.getTextOfLatestToast() == "刷新成功" }
        assertEquals("500", recharge.findViewById<TextView>(R.id.tv_read_coin).text.toString())
    }
}
