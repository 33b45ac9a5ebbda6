/*
 * Shows the dialog_shake layout as a full-width dialog. It is centred over an 80% dim with a
 * transparent window background. Neither a touch outside nor the Back key closes it, so the dialog
 * can only be dismissed from code or from its own layout. The attached dismiss listener does
 * nothing.
 */
package com.jalvozo.littlelucky.shake

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager

import cn.xiaoshuoyun.app.R

class ShakeMakeUpDialog (val mContext: Activity) : Dialog(mContext) {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, which the window needs to know about before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shake)

        val dialogWindow = window!!
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
        val params = dialogWindow.attributes
        params.dimAmount = 0.8f
        params.gravity = Gravity.CENTER
        dialogWindow.attributes = params
        // Applied after the attributes so the width spans the screen while the height follows the
        // content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        setCanceledOnTouchOutside(false)

        setOnDismissListener(DismissListener)
        setOnKeyListener(BackKeyListener)
    }


    override fun show() {
        super.show()

    }


    internal object DismissListener : DialogInterface.OnDismissListener {

        override fun onDismiss(dialog: DialogInterface?) {

        }
    }

    internal object BackKeyListener : DialogInterface.OnKeyListener {

        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {

            return when (keyCode) {
                // Returning true consumes Back so the dialog stays open. Other keys return false
                // and get default handling.
                KeyEvent.KEYCODE_BACK -> true
                else -> false
            }

        }
    }
}
