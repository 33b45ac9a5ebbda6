/*
 * Checks what a tap on the settings version row (mCodeSv) does, given the upgrade_info the app
 * holds. settings() runs the sys_init request, waits until its result with upgrade_info is stored
 * on XsApp, then starts SettingActivity from a bare host activity. serverSays then overwrites that
 * upgrade_info, so each test picks the version code and the force flag. Outcomes are read from
 * Robolectric's latest toast and latest dialog.
 */
package com.zalratec.hailiangxs.upgrade

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.UpgradeBean
import com.zalratec.hailiangxs.page.settings.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The version row of the settings checks sys_init's upgrade_info against the installed version. */
@RunWith(RobolectricTestRunner::class)
class PromptDialogTest : AppTestBase() {

    /** sys_init as the splash applies it, then the settings screen as Mine opens it. */
    private fun settings(): SettingActivity {
        // The result is stored the way the splash stores it, and settle waits for upgrade_info to
        // be set, so the row is never tapped before there is an upgrade_info to compare against.
        BookApiClient.getInstance().sysInitAsync().subscribe { XsApp.getInstance().setSysInitBean(it.result) }
        settle { XsApp.getInstance().sysInitBean?.upgrade_info != null }
        // A plain Activity serves only as the host that SettingActivity.start launches from; next
        // then returns the SettingActivity it started.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SettingActivity.start(host)
        return next(host, SettingActivity::class.java)
    }

    /**
     * This replaces the stored upgrade_info, so it must be called after settings(). force_upgrade
     * is sent as the string "0" or "1", as the JSON gives it.
     */
    private fun serverSays(versionCode: Int, force: String) {
        XsApp.getInstance().sysInitBean.upgrade_info = Gson().fromJson(
            """{"version_code":$versionCode,"url":"http://127.0.0.1/app.apk","text":"修复已知问题","force_upgrade":"$force"}""",
            UpgradeBean::class.java)
    }

    @Test
    fun theBackendsVersionIsTheInstalledOneSoTheCheckSaysLatest() {
        val settings = settings()
        // The unchanged sys_init answer carries the installed versionCode, so a tap takes the
        // already-latest branch: a toast and no dialog.
        assertEquals(XsApp.getInstance().versionCode, XsApp.getInstance().sysInitBean.upgrade_info!!.version_code)
        settings.findViewById<View>(R.id.mCodeSv).performClick()
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aNewerVersionPromptsAndAForcedOneCannotBeDismissed() {
        val settings = settings()
        val installed = XsApp.getInstance().versionCode
        // For example, installed 5 gives 6, which is newer, and "0" makes the prompt optional.
        serverSays(installed + 1, "0")
        settings.findViewById<View>(R.id.mCodeSv).performClick()
        val optional = ShadowDialog.getLatestDialog()
        assertTrue(optional is PromptDialog && optional.isShowing)
        assertEquals("修复已知问题", optional.findViewById<TextView>(R.id.tvDes).text.toString())
        assertEquals(View.VISIBLE, optional.findViewById<View>(R.id.tvThink).visibility)
        // On an optional prompt, tvThink is visible and a tap on it dismisses the dialog.
        optional.findViewById<View>(R.id.tvThink).performClick()
        assertFalse(optional.isShowing)

        serverSays(installed + 1, "1")
        settings.findViewById<View>(R.id.mCodeSv).performClick()
        val forced = ShadowDialog.getLatestDialog()
        // The second tap opens a new PromptDialog rather than reshowing the dismissed one.
        assertTrue(forced !== optional && forced.isShowing)
        // A forced prompt hides tvThink, and the back press below does not close it either.
        assertEquals(View.GONE, forced.findViewById<View>(R.id.tvThink).visibility)
        forced.onBackPressed()
        assertTrue("a forced prompt stays", forced.isShowing)
    }
}
