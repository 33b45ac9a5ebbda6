/*
 * Shows the outcome of one shake: the attempt number and either the points won or a miss message.
 * A win posts ShakeSuccessEvent from onCreate, before the user taps anything. Dismissing the
 * dialog, which only the OK button does, posts IsShakeEvent(false).
 */
package com.zalratec.hailiangxs.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.IsShakeEvent
import com.zalratec.hailiangxs.bean.ShakeResp
import com.zalratec.hailiangxs.bean.ShakeSuccessEvent
import kotlinx.android.synthetic.main.dialog_shake_result.*
import org.greenrobot.eventbus.EventBus

/**
 * 摇一摇结果弹框。关闭时发出 IsShakeEvent(false)，摇一摇页才能再次摇动
 */
class ShakeResultDialog(
    val mContext: Activity,
    val shaking: Boolean,
    val shakeNum: Int,
    val bean: ShakeResp.ShakeBean?
) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shake_result)

        // The dialog's window exists once the Dialog has been built, so the non-null assertion
        // holds here.
        val dialogWindow = window!!
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
        val params = dialogWindow.attributes
        // 0.8 darkens the page behind the dialog heavily; the window background is made
        // transparent so only the layout's own shape shows.
        params.dimAmount = 0.8f
        params.gravity = Gravity.CENTER
        dialogWindow.attributes = params
        // Full screen width, height of the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // Only the button closes the dialog, so the unlock event below is always sent.
        setCanceledOnTouchOutside(false)
        // Returning true consumes Back, both press and release, so it cannot cancel the dialog;
        // other keys go through as usual.
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        setOnDismissListener {
            EventBus.getDefault().post(IsShakeEvent(false))
        }

        tvShakeNum.text = "第${shakeNum}次摇一摇"
        // A null bean, or a num of 0 or below, counts as a miss. Only num > 0 shows the points and
        // posts ShakeSuccessEvent, once for each dialog that is created.
        if (bean != null && bean.num > 0) {
            tvShakeResult.text = "恭喜您，摇到了${bean.num}积分"
            EventBus.getDefault().post(ShakeSuccessEvent())
        } else {
            tvShakeResult.text = "什么也没摇到，再试一次吧"
        }
        // dismiss runs the dismiss listener above, which posts the unlock event.
        tvShakeOk.setOnClickListener { dismiss() }
    }
}
