/*
 * Dialog that closes on either button, and only the cancel button then reports to the listener, so
 * the caller decides what unsubscribing does.
 */
package com.zalratec.hailiangxs.page.vip

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import kotlinx.android.synthetic.main.dialog_vip_renew.*

/**
 * 连续包月说明弹框，退订交给 listener
 */
class VipRenewDialog(var mContext: Activity, private val listener: OnRenewListener) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip_renew)
        val wlp = window.attributes
        window.setBackgroundDrawableResource(android.R.color.transparent)
        wlp.dimAmount = 0.6f
        window.attributes = wlp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        tv_renew_ok.setOnClickListener { dismiss() }
        tv_renew_cancel.setOnClickListener {
            // The dialog is dismissed first, so the listener runs after it is already gone.
            dismiss()
            listener.onConfirm()
        }
    }
}
