/*
 * Follows a first start from the splash screen. Its dialog is confirmed, the preferences screen's
 * boy choice leads on to MainActivity, and the shelf must show the sign-in row with its reward.
 * Tapping that row opens WebsiteActivity, which is checked by the URL its WebView last loaded.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.view.View
import android.webkit.WebView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.splash.SplashActivity
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The shelf's sign-in row shows the backend's sign state (module 20 open) and opens the sign-in page,
 * where the signing itself happens.
 */
@RunWith(RobolectricTestRunner::class)
class ShujiaViewSignTest : AppTestBase() {

    @Test
    fun signRowShowsTheRewardAndOpensTheSignPage() {
        AppCache.setShelfMode("grid")
        // At first start the splash opens a dialog, and its ok button continues to the preferences
        // screen.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        val prefs = next(splash, UserPrefsActivity::class.java)
        prefs.findViewById<View>(R.id.mBoyLayout).performClick()
        val main = next(prefs, MainActivity::class.java)
        // The reward text comes from the backend's sign state, so it is awaited before anything is
        // asserted.
        settle { "今日签到 +10 积分" in texts(main) }
        val shown = texts(main)
        assertTrue(shown.toString(), shown.containsAll(listOf("今日签到 +10 积分", "签到")))

        main.findViewById<View>(R.id.llSign).performClick()
        val page = next(main, WebsiteActivity::class.java)
        // The sign page is identified by the USER_SIGN_URL string resource it loads, not by any
        // text on the page.
        assertEquals(app.getString(R.string.USER_SIGN_URL), shadowOf(page.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
        assertTrue(texts(page).toString(), "签到" in texts(page))
    }
}
