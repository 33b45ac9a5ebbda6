package com.zalratec.hailiangxs.page.vip

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** A device user opens the VIP screen, sees the backend's plans and buys one; the order stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class VipActivityTest : AppTestBase() {

    /** Logs in a device user as SettingActivity does after logout, loads the profile and opens the VIP screen as Mine does. */
    private fun open(vipDays: Int = 0): Pair<Long, VipActivity> {
        val uid = deviceLogin()
        // VIP is granted before the profile loads, so the loaded profile carries it.
        if (vipDays > 0) server.grantVip(uid, vipDays)
        // The profile as the app loads it after a login (LoginActivity.getUserInfo).
        var loaded = false
        BookApiClient.getInstance().userInfo.subscribe { UserManager.saveUserInfo(it.result); loaded = true }
        settle { loaded }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VipActivity.launch(host)
        val vip = next(host, VipActivity::class.java)
        // The plans and pay channels load asynchronously; the screen is returned only once they
        // show.
        settle { texts(vip).containsAll(listOf("月度会员", "年度会员", "支付宝")) }
        return uid to vip
    }

    @Test
    fun showsThePlansAndBuyingLeavesTheUserWithoutVip() {
        val (uid, vip) = open()
        val shown = texts(vip)
        // Plan rows write a space after ¥; the pay bar below writes none.
        assertTrue(shown.toString(), shown.containsAll(listOf("月度会员", "年度会员", "¥ 18.0", "¥ 128.0", "微信支付", "支付宝")))
        // The plan the backend marks is_select is chosen, on Alipay, the channel the screen picks.
        assertEquals("¥18.0", vip.findViewById<TextView>(R.id.tv_pay_price).text.toString())
        assertEquals("立即开通", vip.findViewById<TextView>(R.id.tv_pay).text.toString())

        vip.findViewById<View>(R.id.tv_pay).performClick()
        settle { server.orders(uid).isNotEmpty() }
        val order = server.orders(uid).single()
        assertEquals(3, order["product_id"])
        assertEquals(11, order["recharge_type"])
        // The order is left unpaid, so the user stays non-VIP both locally and on the backend, and
        // the button keeps its text.
        assertEquals(0, order["order_status"])
        assertFalse(server.isVip(uid))
        assertFalse(UserManager.isVip())
        assertEquals("立即开通", vip.findViewById<TextView>(R.id.tv_pay).text.toString())
    }

    @Test
    fun weChatPayIsRefusedWhenWeChatIsMissing() {
        val (uid, vip) = open()
        // Switching the channel reloads the plans behind a loading dialog.
        vip.findViewById<View>(R.id.layoutWeChat).performClick()
        // The WeChat plans load and the first of them is chosen.
        settle { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("¥18.0", vip.findViewById<TextView>(R.id.tv_pay_price).text.toString())
        vip.findViewById<View>(R.id.tv_pay).performClick()
        settle { ShadowToast.getTextOfLatestToast() == "未安装微信，请使用其它付款方式" }
        assertEquals("未安装微信，请使用其它付款方式", ShadowToast.getTextOfLatestToast())
        // A missing WeChat is refused before any order reaches the backend.
        assertEquals(emptyList<Map<String, Any>>(), server.orders(uid))
    }

    /** With a coupon the plan does not reach picked first, the one that fits is applied; turned off, it stays off. */
    @Test
    fun aCouponTurnedOffStaysOffAndTheOrderCarriesNone() {
        val uid = deviceLogin()
        server.grantCoupon(uid, 5, 100, 7)
        server.grantCoupon(uid, 1, 10, 7)
        val (_, vip) = open()
        val price = vip.findViewById<TextView>(R.id.tv_pay_price)
        // The fitting coupon takes 1 off the 18.0 plan, leaving 17.0.
        settle { price.text.toString() == "¥17.0" }
        assertEquals("¥17.0", price.text.toString())

        // Tapping the coupon card turns the coupon off.
        vip.findViewById<View>(R.id.cardView).performClick()
        settle { price.text.toString() == "¥18.0" }
        vip.findViewById<View>(R.id.tv_pay).performClick()
        settle { server.orders(uid).isNotEmpty() }
        // With the coupon off, the order carries coupon id 0 and the full 18.
        assertEquals(listOf(0, 18), server.orders(uid).single().let { listOf(it["coupons_id"], it["price"]) })
        // Tapped again, the coupon is applied once more.
        vip.findViewById<View>(R.id.cardView).performClick()
        settle { price.text.toString() == "¥17.0" }
        assertEquals("¥17.0", price.text.toString())
    }

    @Test
    fun aVipUserSeesTheExpiryAndCannotCancelARenewalNotTaken() {
        val (_, vip) = open(vipDays = 30)
        // LocalDate.toString writes the expiry as yyyy-MM-dd, which the screen must match.
        val expiry = LocalDate.now().plusDays(30).toString()
        assertEquals("立即续费", vip.findViewById<TextView>(R.id.tv_pay).text.toString())
        val date = vip.findViewById<TextView>(R.id.tv_vip_date)
        assertEquals("您已成功开通VIP，有效期至$expiry", date.text.toString())

        // The renewal notice's unsubscribe button: auto-renew (sign 1) was never taken.
        date.performClick()
        // The cancel button of the renewal notice the date opens.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_renew_cancel).performClick()
        assertEquals("您未开通续费功能", ShadowToast.getTextOfLatestToast())
    }
}
