/*
 * Shows a customer-service dialog with three contact actions. Two build intents and start
 * activities, catching any exception and showing a toast instead of crashing. The third copies
 * text to the clipboard through a shared listener object. Every action except the copy dismisses
 * the dialog.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.ClipboardUtils
import kotlinx.android.synthetic.main.dialog_service.*

/**
 * 客服弹框
 */
class ServiceDialog(var mContext: Activity) : Dialog(mContext) {

    // Returns true when startActivity returns normally and false when it throws; the caller in
    // onCreate ignores the result.
    fun joinQQGroup(): Boolean {
        val intent = Intent()
        intent.data = Uri.parse("" + "")
        // startActivity throws when no app can handle the intent; the catch turns that into a
        // toast.
        try {
            mContext.startActivity(intent)
            return true
        } catch (e: Exception) {
            ToastUtils.showShort("")
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_service)
        val wlp = window.attributes
        window.setBackgroundDrawableResource(android.R.color.transparent)
        wlp.dimAmount = 0.6f
        window.attributes = wlp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        setCanceledOnTouchOutside(true)

        layoutClose.setOnClickListener { this@ServiceDialog.dismiss() }

        llQQ.setOnClickListener {
            try {
                // Unlike joinQQGroup, this intent sets ACTION_VIEW explicitly.
                val startQQIntent = Intent(Intent.ACTION_VIEW, Uri.parse(""))
                mContext.startActivity(startQQIntent)
            } catch (e: Exception) {
                ToastUtils.showShort("")
            }
            // Dismissal runs whether or not the launch succeeded.
            this@ServiceDialog.dismiss()
        }

        llGroup.setOnClickListener {
            joinQQGroup()
            this@ServiceDialog.dismiss()
        }

        // The listener is a singleton object with no reference to the dialog, so every instance
        // shares it.
        tvWXService.setOnClickListener(WxServiceCopyListener)
    }

    override fun show() {
        super.show()
    }

    /**
     * 复制到剪切板并提示
     */
    internal object WxServiceCopyListener : View.OnClickListener {
        /**
         * Copies first, then confirms with a toast; the dialog stays open.
         */
        override fun onClick(v: View?) {
            ClipboardUtils.copy("")
            ToastUtils.showShort("已复制剪切板")
        }
    }
}
