package com.zalratec.hailiangxs.page.giftcode

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Redeeming a gift code. Only a code the test added is good, and only once: the user sees the points won, then
 * the backend's refusal and keeps the code typed; an empty code never reaches the backend.
 */
@RunWith(RobolectricTestRunner::class)
class GiftCodeActivityTest : AppTestBase() {

    @Test
    fun aCodeIsAcceptedOnceAndEmptyUnknownOrUsedCodesAreRefused() {
        val uid = deviceLogin()
        // The only code the backend accepts is this one, worth 100 points and good once.
        server.addGiftCode("VIP2026", 100)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GiftCodeActivity.start(host)
        val gift = next(host, GiftCodeActivity::class.java)
        val code = gift.findViewById<EditText>(R.id.etGiftCode)
        val convert = gift.findViewById<View>(R.id.tvConvert)

        // With an empty field, the toast comes from the screen and nothing is sent.
        convert.performClick()
        assertEquals("请输入礼包码", ShadowToast.getTextOfLatestToast())

        // An unknown code is refused by the backend, and the typed code stays in the field.
        code.setText("VIP2025")
        convert.performClick()
        settle { ShadowToast.getTextOfLatestToast() == "兑换码无效" }
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast())
        assertEquals("VIP2025", code.text.toString())
        // No reward dialog (PraiseDialog) came up, and the loading one is gone.
        assertEquals(false, ShadowDialog.getLatestDialog()?.isShowing ?: false)

        code.setText("VIP2026")
        convert.performClick()
        // Success is seen as the reward dialog's points line being shown.
        settle { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvIntegral)?.isShown == true }
        val praise = ShadowDialog.getLatestDialog()
        assertEquals("获得 100 积分", praise.findViewById<TextView>(R.id.tvIntegral).text.toString())
        // The field is cleared only after a success.
        assertEquals("", code.text.toString())
        assertEquals(100, server.points(uid))
        // The reward is points alone, and coins stay at 0.
        assertEquals(0, server.coins(uid))

        // The reward dialog is closed first, so the next latest dialog or toast comes from the
        // retry.
        praise.findViewById<View>(R.id.tvOk).performClick()
        code.setText("VIP2026")
        convert.performClick()
        settle { ShadowToast.getTextOfLatestToast() == "兑换码已使用" }
        assertEquals("兑换码已使用", ShadowToast.getTextOfLatestToast())
        // Redeeming the used code adds nothing.
        assertEquals(100, server.points(uid))
    }
}
