/*
 * Handles invite codes in one of two modes chosen at construction. With showMyCode it hides the
 * input, shows the given code and copies it to the clipboard on the button. Otherwise the button
 * sends the typed code to the server through addInvite, and the dialog closes when the server
 * reports success.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AddInviteResp
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.ClipboardUtils
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.dialog_invite.*

/**
 * 邀请码弹框：填写好友的邀请码，或（showMyCode 时）展示并复制自己的邀请码
 */
class InviteDialog(
    var mContext: Activity,
    private val showMyCode: Boolean = false,
    private val code: String = ""
) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite)
        window.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.dimAmount = 0.4f
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Taps outside leave it open, so it closes through the close button, back or a successful
        // action.
        setCanceledOnTouchOutside(false)
        mCloseBtn.setOnClickListener { dismiss() }

        if (showMyCode) {
            tvInviteTitle.text = "我的邀请码"
            etInviteCode.visibility = View.GONE
            tvMyCode.visibility = View.VISIBLE
            tvMyCode.text = code
            tvInviteBtn.text = "复制邀请码"
            tvInviteBtn.setOnClickListener {
                ClipboardUtils.copy(code)
                ToastUtils.showShort("已复制剪切板")
                dismiss()
            }
        } else {
            tvInviteBtn.setOnClickListener { addInvite() }
        }
    }

    private fun addInvite() {
        // The code is trimmed first, so input of only spaces counts as empty and sends no request.
        val inviteCode = etInviteCode.text.toString().trim()
        if (TextUtils.isEmpty(inviteCode)) {
            ToastUtils.showShort("请输入邀请码")
            return
        }
        BookApiClient.getInstance().addInvite(inviteCode)
            .subscribe(object : ApiObserver<AddInviteResp>() {
                override fun onSuccess(resp: AddInviteResp?) {
                    super.onSuccess(resp)
                    if (FunUtils.isSuccess(resp?.code)) {
                        ToastUtils.showShort("填写成功")
                        dismiss()
                    } else {
                        // When the code is refused, the server's message is shown and the dialog
                        // stays open for another try.
                        ToastUtils.showShort(resp?.message)
                    }
                }
            })
    }
}
