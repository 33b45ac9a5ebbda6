/*
 * Asks before leaving: a dimmed, untitled dialog where "stay" only closes it and "exit" closes it
 * and then finishes the activity it was given.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import kotlinx.android.synthetic.main.dialog_exit.*

/**
 * 退出应用确认弹框
 */
class ExitDialog(val mContext: Activity) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before any content is set, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit)
        val wlp = window.attributes
        window.setBackgroundDrawableResource(android.R.color.transparent)
        wlp.dimAmount = 0.6f
        window.attributes = wlp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        setCanceledOnTouchOutside(true)

        tvStay.setOnClickListener { this@ExitDialog.dismiss() }
        tvExit.setOnClickListener {
            this@ExitDialog.dismiss()
            mContext.finish()
        }
    }
}
