package com.zalratec.hailiangxs.page.login

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.zalratec.hailiangxs.R

/**
 * 登录前的用户协议弹框；协议文字由调用方写进 content_text
 */
class AgreementDialog(mContext: Activity, private val callback: AgreementCallback) : Dialog(mContext, R.style.dialog) {

    val content_text: TextView

    init {
        // The content is set up here rather than in onCreate, so the caller can fill content_text
        // before show().
        setContentView(R.layout.dialog_agreement)
        content_text = findViewById(R.id.content_text)
        // Disagree only closes; onAgree is never called.
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // The dialog closes before onAgree runs.
            dismiss()
            callback.onAgree()
        }
    }
}
