/*
 * Checks the invite flow across two device accounts on the test backend. The first account reads
 * its code from the invite page. A second account, made by a fresh device login, types that code
 * into InviteDialog, and the first account's saved login bean is then restored to read the raised
 * count. The refusal test checks that blank input is stopped locally and that a friend cannot
 * enter a code twice.
 */
package com.zalratec.hailiangxs.page.invite

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.LoginBean
import com.zalratec.hailiangxs.dialog.InviteDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A user's invite page shows the code; a friend enters it in the invite dialog and the inviter's count rises. */
@RunWith(RobolectricTestRunner::class)
class MyInviteActivityTest : AppTestBase() {

    /** A new device account through the app's device login (an empty login map). */
    private fun newDeviceUser(): LoginBean {
        // The login runs with no token, so each call makes another account; the tests need inviter
        // and friend to differ.
        AppCache.setUserToken("")
        var bean: LoginBean? = null
        BookApiClient.getInstance().login(HashMap()).subscribe { bean = it.result; UserManager.saveLoginInfo(it.result) }
        // Waits both for the callback's bean and for the backend to know the saved token, so later
        // requests run as this user.
        settle { bean != null && server.uidOf(UserManager.token) != 0L }
        return bean!!
    }

    private fun invitePage(): MyInviteActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MyInviteActivity.start(host)
        val page = next(host, MyInviteActivity::class.java)
        // The code arrives with the page's request, so an empty field means it has not loaded yet.
        settle { page.findViewById<TextView>(R.id.tv_invite_code).text.isNotEmpty() }
        return page
    }

    /** The dialog DialogUtils.showInviteDialog shows a new user, with [code] typed and sent. */
    private fun enter(code: String): InviteDialog {
        val dialog = InviteDialog(Robolectric.buildActivity(Activity::class.java).setup().get()).apply { show() }
        dialog.findViewById<EditText>(R.id.etInviteCode).setText(code)
        dialog.findViewById<View>(R.id.tvInviteBtn).performClick()
        return dialog
    }

    @Test
    fun aFriendEnteringTheCodeCountsAsInvited() {
        val inviter = newDeviceUser()
        val before = invitePage()
        val code = before.findViewById<TextView>(R.id.tv_invite_code).text.toString()
        assertEquals("0", before.findViewById<TextView>(R.id.invite_people_tv).text.toString())
        assertTrue(texts(before).toString(), texts(before).any { "好友填写你的邀请码即算邀请成功" in it })

        newDeviceUser()
        val dialog = enter(code)
        settle { !dialog.isShowing }
        assertEquals("填写成功", ShadowToast.getTextOfLatestToast())

        // Saving the inviter's earlier bean switches the app back to that account without a new
        // login.
        UserManager.saveLoginInfo(inviter)
        val after = invitePage()
        assertEquals(code, after.findViewById<TextView>(R.id.tv_invite_code).text.toString())
        assertEquals("1", after.findViewById<TextView>(R.id.invite_people_tv).text.toString())
    }

    @Test
    fun anEmptyOrSecondCodeIsRefusedAndTheDialogStays() {
        newDeviceUser()
        val code = invitePage().findViewById<TextView>(R.id.tv_invite_code).text.toString()
        newDeviceUser()
        // Spaces count as empty. The toast is checked with no wait, so the refusal comes before
        // any request.
        val empty = enter("  ")
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast())
        assertTrue(empty.isShowing)

        val first = enter(code)
        settle { !first.isShowing }
        // The same friend's second entry is refused by the backend, and that dialog stays open.
        val second = enter(code)
        settle { ShadowToast.getTextOfLatestToast() == "已填写过邀请码" }
        assertEquals("已填写过邀请码", ShadowToast.getTextOfLatestToast())
        assertTrue(second.isShowing)
        assertFalse(first.isShowing)
    }
}
