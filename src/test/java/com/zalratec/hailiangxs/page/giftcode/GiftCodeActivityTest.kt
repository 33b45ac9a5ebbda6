package com.zalratec.hailiangxs.page.giftcode

import android.app.Activity
import android.view.View
import android.widget.EditText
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
 * J42: redeeming a gift code. The backend replacement knows no valid code, so the user sees its refusal
 * and keeps the code typed; an empty code never reaches the backend.
 */
@RunWith(RobolectricTestRunner::class)
class GiftCodeActivityTest : AppTestBase() {

    @Test
    fun emptyAndUnknownCodesAreRefused() {
        deviceLogin()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GiftCodeActivity.start(host)
        val gift = next(host, GiftCodeActivity::class.java)
        val code = gift.findViewById<EditText>(R.id.etGiftCode)
        val convert = gift.findViewById<View>(R.id.tvConvert)

        convert.performClick()
        assertEquals("请输入礼包码", ShadowToast.getTextOfLatestToast())

        code.setText("VIP2026")
        convert.performClick()
        settle { ShadowToast.getTextOfLatestToast() == "兑换码无效" }
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast())
        assertEquals("VIP2026", code.text.toString())
        // No reward dialog (PraiseDialog) came up, and the loading one is gone.
        assertEquals(false, ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }
}
