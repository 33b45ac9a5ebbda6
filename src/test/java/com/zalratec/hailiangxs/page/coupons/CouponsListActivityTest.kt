package com.zalratec.hailiangxs.page.coupons

import android.app.Activity
import com.zalratec.hailiangxs.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J38: the coupon list opens with Mine's unused count and shows the backend's (empty) coupons in each tab. */
@RunWith(RobolectricTestRunner::class)
class CouponsListActivityTest : AppTestBase() {

    @Test
    fun showsTheTabsAndNoCoupons() {
        deviceLogin()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CouponsListActivity.start(host, "0")
        val coupons = next(host, CouponsListActivity::class.java)
        settle { texts(coupons).count { it == "暂无优惠券~" } == 3 }
        val shown = texts(coupons)
        assertTrue(shown.toString(), shown.containsAll(listOf("未使用(0)", "已使用", "已失效")))
        assertEquals(shown.toString(), 3, shown.count { it == "暂无优惠券~" })
    }
}
