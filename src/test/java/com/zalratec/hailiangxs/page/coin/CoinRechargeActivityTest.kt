package com.zalratec.hailiangxs.page.coin

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A device user opens the coin recharge screen, sees the backend's packages and buys one; it stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class CoinRechargeActivityTest : AppTestBase() {

    /** A device user (the app's device login), with [coins] on the backend, opens the screen as Mine or the reader does. */
    private fun open(coins: Int = 0, fromRead: Boolean = false): Pair<Long, CoinRechargeActivity> {
        // Logged in first, so the screen's requests carry a token the backend knows.
        val uid = deviceLogin()
        server.grantCoins(uid, coins)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CoinRechargeActivity.launch(host, isFromRead = fromRead)
        val recharge = next(host, CoinRechargeActivity::class.java)
        // The screen is ready once all three packages show.
        settle { texts(recharge).containsAll(listOf("600书币", "3000书币", "月度会员")) }
        return uid to recharge
    }

    @Test
    fun showsThePackagesAndBuyingLeavesThemUnpaid() {
        val (uid, recharge) = open()
        val shown = texts(recharge)
        // The list shows prices as "¥ 6.0" with a space; the pay bar checked below has none.
        assertTrue(shown.toString(), shown.containsAll(listOf("600书币", "¥ 6.0", "3000书币", "再送300", "月度会员", "¥18.0")))
        assertEquals("¥6.0", recharge.findViewById<TextView>(R.id.tv_pay_price).text.toString())

        // The first package is selected on opening: product 1, type 3.
        recharge.findViewById<View>(R.id.tv_pay).performClick()
        settle { server.orders(uid).isNotEmpty() }
        val order = server.orders(uid).single()
        assertEquals(1, order["product_id"])
        assertEquals(3, order["product_type"])
        assertEquals(0, order["order_status"])
        // An order left unpaid grants no coins.
        assertEquals(0, server.coins(uid))

        // The VIP item on the page is bought as a VIP plan (product type 4), also unpaid.
        recharge.findViewById<View>(R.id.buy_vip_year).performClick()
        recharge.findViewById<View>(R.id.tv_pay).performClick()
        settle { server.orders(uid).size == 2 }
        // The second order is product 3, type 4, still unpaid.
        assertEquals(listOf(3, 4, 0), server.orders(uid)[1].let { listOf(it["product_id"], it["product_type"], it["order_status"]) })
        // An unpaid VIP order does not make the user VIP.
        assertFalse(server.isVip(uid))
    }

    /** The chosen package is paid in the Alipay app, 3000书币 on the web cashier; both stand-ins leave the order unpaid. */
    @Test
    fun alipayAndWebPayEndUnpaidWithTheSpinnerGone() {
        val (uid, recharge) = open()
        // The first package is paid through the Alipay app, which is not installed in the test.
        recharge.findViewById<View>(R.id.tv_pay).performClick()
        settle { ShadowToast.getTextOfLatestToast() == "支付宝不可用" }
        assertEquals("支付宝不可用", ShadowToast.getTextOfLatestToast())
        // The loading dialog is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Child 1 is the second package, 3000书币, which goes to the web cashier.
        recharge.findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(1).performClick()
        recharge.findViewById<View>(R.id.tv_pay).performClick()
        val cashier = next(recharge, WebsiteActivity::class.java)
        val page = cashier.findViewById<WebView>(R.id.mWebView)
        // The cashier URL is the backend base plus the second order's id.
        assertEquals(server.baseUrl() + "upay/cashier?order_id=" + server.orders(uid)[1]["order_id"], shadowOf(page).lastLoadedUrl)
        // The cashier page goes back to the order's return address; the recharge screen comes back and asks for the order.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, cashier.intent.getStringExtra("back_url"))
        // Loading back_url closes the cashier.
        assertTrue(cashier.isFinishing)
        // Robolectric does not resume the recharge screen by itself; its onResume asks the backend
        // for the order.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(recharge)
        settle { ShadowToast.getTextOfLatestToast() == "订单未支付" }
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Both orders are still unpaid.
        assertEquals(listOf(1 to 0, 2 to 0), server.orders(uid).map { it["product_id"] to it["order_status"] })
        assertEquals(0, server.coins(uid))
    }

    /** With a coupon the order does not reach picked first, the one that fits is applied; turned off, it stays off. */
    @Test
    fun aCouponTurnedOffStaysOffAndTheOrderCarriesNone() {
        val uid = deviceLogin()
        // 5 off from 50: the 6-yuan package does not reach it.
        server.grantCoupon(uid, 5, 50, 7)
        // 1 off from 6: 6 - 1 = 5, the ¥5.0 expected below.
        val fits = server.grantCoupon(uid, 1, 6, 7)
        val (_, recharge) = open()
        val price = recharge.findViewById<TextView>(R.id.tv_pay_price)
        settle { price.text.toString() == "¥5.0" }
        assertEquals("¥5.0", price.text.toString())

        // Off, the order goes at full price with no coupon; on again, the fitting coupon comes back.
        for ((shown, coupon, paid) in listOf(Triple("¥6.0", 0, 6), Triple("¥5.0", fits, 5))) {
            // cardView toggles the coupon: off on the first round, on again on the second.
            recharge.findViewById<View>(R.id.cardView).performClick()
            settle { price.text.toString() == shown }
            // The count before the click tells the new order apart.
            val before = server.orders(uid).size
            recharge.findViewById<View>(R.id.tv_pay).performClick()
            settle { server.orders(uid).size > before }
            assertEquals(listOf(coupon, paid), server.orders(uid).last().let { listOf(it["coupons_id"], it["price"]) })
        }
    }

    @Test
    fun refreshShowsTheBalanceOnTheBackend() {
        // Opened from the reader, with 500 coins on the backend.
        val (_, recharge) = open(coins = 500, fromRead = true)
        recharge.findViewById<View>(R.id.tv_refresh).performClick()
        settle { ShadowToast.getTextOfLatestToast() == "刷新成功" }
        assertEquals("500", recharge.findViewById<TextView>(R.id.tv_read_coin).text.toString())
    }
}
