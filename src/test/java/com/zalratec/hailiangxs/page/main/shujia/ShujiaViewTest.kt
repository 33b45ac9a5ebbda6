/*
 * Tests the shelf's popups and the banners of the shelf and Mine. shelf prepares each test in a
 * fixed order: grid shelf mode, device login, then the ad configuration fetched and stored by
 * AdInfoSaveSubscriber. It waits until XsApp holds that configuration, so MainActivity is created
 * with it in place. The popup tests first record more than 60 s of reading, so the shelf pops a
 * dialog on creation. The one_show flag decides whether that dialog is the book recommendation or
 * the activity dialog.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.stx.xhb.xbanner.XBanner
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.ReadProgressManager
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.dialog.ShuJiaActiveDialog
import com.zalratec.hailiangxs.dialog.ShuJiaCommendDialog
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.page.splash.AdInfoSaveSubscriber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The shelf's once-a-day popup (sj_7) for a reader of more than 60 s; the shelf's and Mine's banners (sj_5, sj_6). */
@RunWith(RobolectricTestRunner::class)
class ShujiaViewTest : AppTestBase() {

    /** A device user whose ad configuration the splash has stored, on the shelf. */
    private fun shelf(): MainActivity {
        AppCache.setShelfMode("grid")
        deviceLogin()
        BookApiClient.getInstance().adInfoAsync.subscribe(AdInfoSaveSubscriber())
        // Building MainActivity before this wait could create the shelf without the configuration
        // it reads.
        settle { XsApp.getInstance().adConfig != null }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun aReaderIsRecommendedTheSeededBookOnceADay() {
        // 61 seconds is just over the 60-second threshold that makes the shelf offer its popup.
        ReadProgressManager.recordReadTime(61)
        val main = shelf()
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.toString(), popup is ShuJiaCommendDialog)
        assertEquals("长安雪", popup.findViewById<TextView>(R.id.tvBookName).text.toString())

        // timeEnter is shared by the whole process. Zeroing it lets the reader start here,
        // whatever earlier tests did.
        ReadActivity.timeEnter = 0
        popup.findViewById<View>(R.id.mReadBtn).performClick()
        val reader = next(main, ReadActivity::class.java)
        assertEquals(4, reader.book!!.book_id)
        // The reader must open book 4 at chapter 2, as the popup's read button hands them on.
        assertEquals(2, reader.currentChapter)

        main.findViewById<View>(R.id.tabMine).performClick()
        main.findViewById<View>(R.id.tabShujia).performClick()
        // The same dialog instance still being the latest shows that no new popup was made when
        // the shelf came back into view.
        assertSame("not shown again that day", popup, ShadowDialog.getLatestDialog())
    }

    @Test
    fun theActivityPopupOrdersItsCoinPackageUnpaid() {
        // With one_show false the shelf shows the activity dialog instead of the book
        // recommendation.
        SPUtils.getInstance().put("one_show", false)   // as after a day that picked among several books
        ReadProgressManager.recordReadTime(61)
        val main = shelf()
        val uid = server.uidOf(UserManager.token)
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.toString(), popup is ShuJiaActiveDialog)

        popup.findViewById<View>(R.id.ivImg).performClick()
        // Alipay is unavailable here, so the order is made and then the payment fails with this
        // toast.
        settle { ShadowToast.getTextOfLatestToast() == "支付宝不可用" }
        assertEquals("支付宝不可用", ShadowToast.getTextOfLatestToast())
        // single() fails on zero or several orders. Only one order may be created, and it must
        // stay unpaid (status 0) with no coins granted.
        val order = server.orders(uid).single()
        assertEquals(listOf(1, 11, 0), listOf(order["product_id"], order["recharge_type"], order["order_status"]))
        assertEquals(0, server.coins(uid))
    }

    @Test
    fun theShelfAndMineBannersOpenTheBooksTheyName() {
        val main = shelf()
        val banner = main.findViewById<ImageView>(R.id.ivBanner)
        // A height above zero is the sign that the banner's picture has loaded.
        settle { banner.height > 0 }
        assertTrue("the banner picture arrived", banner.height > 0)
        banner.performClick()
        val shelfBook = next(main, BookDetailActivity::class.java)
        settle { "剑落星河" in texts(shelfBook) }
        assertTrue(texts(shelfBook).toString(), "剑落星河" in texts(shelfBook))

        main.findViewById<View>(R.id.tabMine).performClick()
        val pager = main.findViewById<XBanner>(R.id.mBanner).getChildAt(0) as ViewPager
        // Mine's banner should hold exactly one item, the one that names 夜航城市.
        settle { pager.childCount == 1 }
        val page = pager.getChildAt(0)
        settle { page.findViewById<ImageView>(R.id.bannerIv).drawable != null }
        assertNotNull("the banner picture arrived", page.findViewById<ImageView>(R.id.bannerIv).drawable)
        page.performClick()
        val mineBook = next(main, BookDetailActivity::class.java)
        settle { "夜航城市" in texts(mineBook) }
        assertTrue(texts(mineBook).toString(), "夜航城市" in texts(mineBook))
    }
}
