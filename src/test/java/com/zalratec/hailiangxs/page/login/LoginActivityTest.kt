/*
 * Exercises phone login, logout and account replacement against the test backend. The login helper
 * opens the screen from a bare host and asks for a code, which the test reads back from the
 * backend's captcha store. It then taps login twice, because the first tap only brings up the
 * terms dialog. The tests check UserManager's stored token and uid against the backend's token
 * map, where uid 0 means unknown or revoked.
 */
package com.zalratec.hailiangxs.page.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.page.settings.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Phone login against the backend replacement, its wrong-code path, the account-replace question, and logout from settings. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTestBase() {
    private val mobile = "13800138000"

    /** Opens the login screen as Mine does, asks for a code, types it (or another when [wrong]) and taps login. */
    private fun login(wrong: Boolean = false): LoginActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginActivity.start(host)
        val login = next(host, LoginActivity::class.java)
        login.findViewById<EditText>(R.id.mLoginTelEt).setText(mobile)
        login.findViewById<View>(R.id.getCodeBt).performClick()
        // Waits for the code to be issued and for the screen's canClick flag before the code field
        // is used.
        settle { server.captcha(mobile) != null && login.canClick }
        val issued = server.captcha(mobile)
        assertNotNull("captcha issued", issued)
        // The wrong code is the issued one plus one, wrapped to four digits: "1234" becomes "1235"
        // and "9999" becomes "0000", so it never matches.
        login.findViewById<EditText>(R.id.mLoginCodeEt).setText(if (wrong) "%04d".format((issued!!.toInt() + 1) % 10000) else issued)
        // The terms are not yet agreed: the first tap only brings up the agreement dialog.
        login.findViewById<View>(R.id.mLoginBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        login.findViewById<View>(R.id.mLoginBtn).performClick()
        return login
    }

    @Test
    fun phoneLoginRegistersTheNumberAndStoresTheToken() {
        val login = login()
        settle { login.isFinishing }
        assertTrue("login screen closes", login.isFinishing)
        val uid = server.uidByMobile(mobile)
        // uidByMobile gives 0 for an unregistered number, so a nonzero uid proves the login
        // registered it.
        assertNotEquals(0L, uid)
        assertTrue(UserManager.isLogin())
        assertEquals(uid, server.uidOf(UserManager.token))
        assertEquals(uid, UserManager.getUid())
    }

    @Test
    fun wrongCodeIsRefusedAndTheAppStaysLoggedOut() {
        // The token from before the attempt; a failed login must leave it as it was.
        val before = UserManager.token
        val login = login(wrong = true)
        settle { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertEquals(0L, server.uidByMobile(mobile))
        assertEquals("no login stored", before, UserManager.token)
    }

    @Test
    fun logoutRevokesThePhoneTokenAndFallsBackToADeviceAccount() {
        val login = login()
        settle { login.isFinishing }
        val phoneToken = UserManager.token
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SettingActivity.start(host)
        val settings = next(host, SettingActivity::class.java)
        settings.findViewById<View>(R.id.setting_login_out).performClick()
        settle { settings.isFinishing }
        assertTrue("settings close", settings.isFinishing)
        // The phone token now maps to no user, so the backend revoked it rather than only the app
        // forgetting it.
        assertEquals(0L, server.uidOf(phoneToken))
        val device = server.uidOf(UserManager.token)
        assertNotEquals(0L, device)
        // The fallback account is a new device account, not the phone one, and the uid stored on
        // the device reads 0.
        assertNotEquals(server.uidByMobile(mobile), device)
        assertEquals(0L, UserManager.getUid())
    }

    @Test
    fun aLogoutTheBackendRefusesLeavesSettingsUsable() {
        deviceLogin()
        // Ending the session first makes the backend refuse the logout that settings sends below.
        BookApiClient.getInstance().logout().subscribe {}   // the session has already ended on the backend
        settle { server.uidOf(UserManager.token) == 0L }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SettingActivity.start(host)
        val settings = next(host, SettingActivity::class.java)
        val logout = settings.findViewById<View>(R.id.setting_login_out)
        logout.performClick()
        settle { ShadowToast.getTextOfLatestToast() == "退出失败" }
        assertEquals("退出失败", ShadowToast.getTextOfLatestToast())
        // On refusal, the loading dialog is closed, the button can be tapped again and the
        // settings screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(logout.isClickable)
        assertFalse(settings.isFinishing)
    }

    @Test
    fun aDeviceAccountWithAShelfIsAskedBeforeAPhoneAccountReplacesIt() {
        val first = login()
        settle { first.isFinishing }
        val phone = server.uidByMobile(mobile)
        BookApiClient.getInstance().logout().subscribe {}   // as settings does before its device login
        settle { server.uidOf(UserManager.token) == 0L }
        val device = deviceLogin()
        // A nonempty shelf on the device account is what brings up the replace question on the
        // next phone login.
        BookApiClient.getInstance().joinShuJia(1).subscribe {}
        settle { server.shelf(device).isNotEmpty() }

        val again = login()
        settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.mSureTv) != null }
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(texts(ask.window!!.decorView).toString(), "是否要更换绑定的手机号？" in texts(ask.window!!.decorView))
        // Until the user answers, the app still runs as the device account.
        assertEquals("not replaced before the answer", device, server.uidOf(UserManager.token))
        ask.findViewById<View>(R.id.mSureTv).performClick()
        // The notice is shown at the tap itself, before the login finishes.
        assertEquals("已换绑到该手机号的账号，当前设备账号的书架不会带过去", ShadowToast.getTextOfLatestToast())
        settle { again.isFinishing }
        assertTrue(again.isFinishing)
        assertEquals(phone, server.uidOf(UserManager.token))
    }
}
