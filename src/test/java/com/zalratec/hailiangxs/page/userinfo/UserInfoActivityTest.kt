package com.zalratec.hailiangxs.page.userinfo

import com.google.gson.Gson
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.LoginBean
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A phone user changes the nickname and the signature from Mine through the profile screen and its text editor. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest : AppTestBase() {
    private val mobile = "13900139000"

    /** A phone account (platform 4, the one Mine lets edit) through the app's own requests, then the profile screen. */
    private fun open(): UserInfoActivity {
        phoneLogin(mobile)
        BookApiClient.getInstance().getUserInfo().subscribe { UserManager.saveUserInfo(it.result) }
        // Waits until the saved profile belongs to this phone's account on the backend.
        settle { UserManager.getUid() == server.uidByMobile(mobile) }
        assertEquals(4, UserManager.getLoginInfo().platform_type)
        val main = profileEntry()
        return next(main, UserInfoActivity::class.java)
    }

    /** The main screen's Mine tab, with its profile row tapped. */
    private fun profileEntry(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The Mine tab has to be shown before its profile row can be tapped.
        main.findViewById<View>(R.id.tabMine).performClick()
        main.findViewById<View>(R.id.mUserInfo).performClick()
        return main
    }

    /** Taps the nickname (or another) row and brings up the editor it opens for a result. */
    private fun editor(profile: UserInfoActivity, row: Int = R.id.layoutNickname): UpDateUserInfoActivity {
        profile.findViewById<View>(row).performClick()
        // Peeked, not taken, so edit can still take this same start and hand its result back under
        // the right request.
        return Robolectric.buildActivity(UpDateUserInfoActivity::class.java,
            shadowOf(profile).peekNextStartedActivityForResult().intent).setup().get()
    }

    /** Writes [text] in the editor of [row] and hands its result back to the profile, as Android does. */
    private fun edit(profile: UserInfoActivity, row: Int, text: String) {
        val editor = editor(profile, row)
        editor.findViewById<EditText>(R.id.updateContentEt).setText(text)
        editor.findViewById<View>(R.id.tv_title_right).performClick()
        assertTrue(editor.isFinishing)
        // Takes the start that opened the editor, so the result goes back to the request that made
        // it.
        val sent = shadowOf(profile).nextStartedActivityForResult.intent
        shadowOf(profile).receiveResult(sent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
    }

    @Test
    fun changedNicknameAndSignatureAreSavedOnTheBackendAndShown() {
        val profile = open()
        edit(profile, R.id.layoutNickname, "夜读人")
        val name = profile.findViewById<TextView>(R.id.tvNickname)
        // The new name is saved on the backend before it shows, so it is waited for.
        settle { name.text.toString() == "夜读人" }
        assertEquals("夜读人", name.text.toString())
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        edit(profile, R.id.layoutSignature, "只读短篇，睡前一章")
        settle { profile.findViewById<TextView>(R.id.tvSignature).text.toString() == "只读短篇，睡前一章" }

        // The whole profile reloaded from the backend shows both on a new profile screen.
        var reloaded = false
        // The flag is set inside the subscriber, only after the profile has been saved.
        BookApiClient.getInstance().getUserInfo().subscribe { UserManager.saveUserInfo(it.result).also { reloaded = true } }
        settle { reloaded }
        // A fresh profile screen reads only what was just saved.
        val again = next(profileEntry(), UserInfoActivity::class.java)
        assertEquals("夜读人", again.findViewById<TextView>(R.id.tvNickname).text.toString())
        assertEquals("只读短篇，睡前一章", again.findViewById<TextView>(R.id.tvSignature).text.toString())
        // The editor counts what is left beside the prefilled nickname from the start.
        assertEquals("8/11", editor(again).findViewById<TextView>(R.id.contentLengthNum).text.toString())
    }

    @Test
    fun mineSendsADeviceAccountToLoginAndRefusesAThirdPartyOne() {
        // The app's device login (an empty login map): platform 0.
        deviceLogin()
        // A device account is sent to login instead of the profile screen.
        next(profileEntry(), LoginActivity::class.java)

        // A WeChat account (platform 1), as a third-party login would store it.
        UserManager.saveLoginInfo(Gson().fromJson("""{"token":"${UserManager.token}","platform_type":1}""", LoginBean::class.java))
        val main = profileEntry()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).toString(), texts(dialog.window!!.decorView).any { "第三方登录不支持修改个人资料" in it })
        // Besides the dialog, nothing is started.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun theEditorRefusesBlankTextAndNicknamesOverElevenCharacters() {
        val editor = editor(open())
        val field = editor.findViewById<EditText>(R.id.updateContentEt)
        // Spaces alone count as empty: a toast, and the editor stays open.
        field.setText("   ")
        editor.findViewById<View>(R.id.tv_title_right).performClick()
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)

        // Eleven characters fill the limit and are accepted; the twelfth is dropped with a toast,
        // leaving the text as it was.
        field.setText("一二三四五六七八九十壹")
        field.setSelection(11)
        field.text.append("贰")
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast())
        assertEquals("一二三四五六七八九十壹", field.text.toString())
    }
}
