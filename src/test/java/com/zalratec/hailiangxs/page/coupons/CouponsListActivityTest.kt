/*
 * Coupons granted to a device user are counted on the Mine tab. They are listed in
 * CouponsListActivity under tabs found by their "status" argument, and one is spent on a recharge
 * order that stays unpaid. A second case expands one coupon's rule and scrolls the list so its
 * rows get reused. It checks that the expanded state follows the coupon and not the row.
 */
package com.zalratec.hailiangxs.page.coupons

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Mine counts the unused coupons and opens the list, each coupon under its tab; "use" spends one on an order that stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class CouponsListActivityTest : AppTestBase() {

    @Test
    fun aGrantedCouponIsCountedListedUnderItsTabAndTakenOnAnUnpaidOrder() {
        val uid = deviceLogin()
        val coupon = server.grantCoupon(uid, 5, 6, 7)
        server.grantCoupon(uid, 10, 30, 0)   // expires as it is granted
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabMine).performClick()
        // The badge counts only unused coupons, so the expired second coupon leaves it at 1
        // instead of 2.
        settle { main.findViewById<TextView>(R.id.mCouponsNum).text.toString() == "1" }
        assertEquals("1", main.findViewById<TextView>(R.id.mCouponsNum).text.toString())

        main.findViewById<View>(R.id.mCouponsTab).performClick()
        val coupons = next(main, CouponsListActivity::class.java)
        // Tabs are told apart by their fragment's "status" argument. In the checks below, "1"
        // holds the unused coupon, "0" the expired one, and "3" shows the empty text.
        fun tab(status: String) = coupons.supportFragmentManager.fragments.first { it.arguments?.getString("status") == status }.view!!
        settle { "满6元可用" in texts(tab("1")) && "满30元可用" in texts(tab("0")) }
        assertTrue(texts(coupons).toString(), texts(coupons).containsAll(listOf("未使用(1)", "已使用", "已失效")))
        assertTrue(texts(tab("1")).toString(), texts(tab("1")).containsAll(listOf("5", "满6元可用", "充值优惠券")))
        assertTrue(texts(tab("0")).toString(), texts(tab("0")).containsAll(listOf("10", "满30元可用", "已失效")))
        assertEquals(listOf("暂无优惠券~"), texts(tab("3")))

        // "Use" → recharge: the 600书币 package (6 yuan) reaches the coupon and is ordered for 1 yuan.
        tab("1").findViewById<View>(R.id.btn_use).performClick()
        // The use button opens a popup window, reached through the application's latest popup. Its
        // recharge entry leads to CoinRechargeActivity.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.ll_recharge).performClick()
        val recharge = next(coupons, CoinRechargeActivity::class.java)
        val pay = recharge.findViewById<TextView>(R.id.tv_pay_price)
        // The page applies the coupons on a tap of a package once they have come.
        settle { recharge.findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0)?.performClick(); pay.text.toString() == "¥1.0" }
        assertEquals("¥1.0", pay.text.toString())
        recharge.findViewById<View>(R.id.tv_pay).performClick()
        settle { server.orders(uid).isNotEmpty() }
        // single() also fails if the pay tap created more than one order.
        assertEquals(listOf(1, coupon, 1, 0), server.orders(uid).single().let { listOf(it["product_id"], it["coupons_id"], it["price"], it["order_status"]) })
    }

    @Test
    fun anOpenedRuleStaysWithItsCouponWhileTheListScrolls() {
        val uid = deviceLogin()
        // Twelve coupons, each granted with a different third value (6 to 17), so the text
        // opened() reads differs from row to row.
        repeat(12) { server.grantCoupon(uid, 5, 6 + it, 7) }
        val coupons = Robolectric.buildActivity(CouponsListActivity::class.java).setup().get()
        val list = coupons.supportFragmentManager.fragments.first { it.arguments?.getString("status") == "1" }.view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        settle { list.childCount > 0 }
        // Gives the using-price text of every attached row whose rule detail is visible. An empty
        // list means no row on screen is expanded.
        fun opened() = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_rule_detail).visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.tv_coupons_using_price).text.toString() }
        list.getChildAt(0).findViewById<View>(R.id.tv_rule).performClick()
        val first = opened()
        assertEquals(1, first.size)
        // a finger's scroll to the end and back, so that the rows are taken for other coupons
        repeat(40) { list.scrollBy(0, 50) }
        // Confirms the scroll really moved past the first rows; otherwise the empty check below
        // would prove nothing.
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) > 2)
        assertEquals(emptyList<String>(), opened())
        repeat(40) { list.scrollBy(0, -50) }
        // Back at the top, the same coupon, and only it, is expanded again. This shows the open
        // state is bound to the coupon, not to a recycled row.
        assertEquals(first, opened())
    }
}
