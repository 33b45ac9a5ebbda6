package com.zalratec.hailiangxs.page.userinfo

import android.app.Activity
import android.view.View
import android.widget.EditText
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J32: a phone user changes the nickname through the profile screen and its text editor. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest : AppTestBase() {
    private val mobile = "13900139000"

    /** A phone account (platform 4, the one Mine lets edit) through the app's own requests, then the profile screen. */
    private fun open(): UserInfoActivity {
        BookApiClient.getInstance().getValidateCode(mobile, "1").subscribe {}
        settle { server.captcha(mobile) != null }
        val fields = hashMapOf("account" to mobile, "verify_code" to server.captcha(mobile)!!)
        BookApiClient.getInstance().login(fields).subscribe { UserManager.saveLoginInfo(it.result) }
        settle { server.uidOf(UserManager.token) == server.uidByMobile(mobile) && UserManager.isLogin() }
        BookApiClient.getInstance().getUserInfo().subscribe { UserManager.saveUserInfo(it.result) }
        settle { UserManager.getUid() == server.uidByMobile(mobile) }
        assertEquals(4, UserManager.getLoginInfo().platform_type)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        UserInfoActivity.start(host)
        return next(host, UserInfoActivity::class.java)
    }

    /** Taps the nickname row and brings up the editor it opens for a result. */
    private fun editor(profile: UserInfoActivity): UpDateUserInfoActivity {
        profile.findViewById<View>(R.id.layoutNickname).performClick()
        return Robolectric.buildActivity(UpDateUserInfoActivity::class.java,
            shadowOf(profile).peekNextStartedActivityForResult().intent).setup().get()
    }

    @Test
    fun changedNicknameIsSavedOnTheBackendAndShown() {
        val profile = open()
        val editor = editor(profile)
        editor.findViewById<EditText>(R.id.updateContentEt).setText("夜读人")
        editor.findViewById<View>(R.id.tv_title_right).performClick()
        assertTrue(editor.isFinishing)
        val sent = shadowOf(profile).nextStartedActivityForResult.intent
        shadowOf(profile).receiveResult(sent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)

        val name = profile.findViewById<TextView>(R.id.tvNickname)
        settle { name.text.toString() == "夜读人" }
        assertEquals("夜读人", name.text.toString())
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        var stored: String? = null
        BookApiClient.getInstance().getUserInfo().subscribe { stored = it.result?.nickname }
        settle { stored != null }
        assertEquals("夜读人", stored)
    }

    @Test
    fun theEditorRefusesBlankTextAndNicknamesOverElevenCharacters() {
        val editor = editor(open())
        val field = editor.findViewById<EditText>(R.id.updateContentEt)
        field.setText("   ")
        editor.findViewById<View>(R.id.tv_title_right).performClick()
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)

        field.setText("一二三四五六七八九十壹")
        field.setSelection(11)
        field.text.append("贰")
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast())
        assertEquals("一二三四五六七八九十壹", field.text.toString())
    }
}
