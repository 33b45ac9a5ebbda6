/*
 * Invites a new user to open VIP: the open button starts the VIP page and closes the dialog, and
 * the close button only closes it.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.vip.VipActivity
import kotlinx.android.synthetic.main.dialog_new_user_vip.*

/**
 * 新用户VIP弹框，去开通VIP
 */
class NewUserVipDialog(var mContext: Activity, val bookId: Int, val chapterId: Int) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_user_vip)
        window.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.dimAmount = 0.4f
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setCanceledOnTouchOutside(false)

        tvOpenVip.setOnClickListener {
            // The second argument says whether a book id was given: bookId 0 passes false, and any
            // other id, such as 42, passes true along with that id.
            VipActivity.launch(mContext, bookId != 0, bookId)
            dismiss()
        }
        mCloseBtn.setOnClickListener {
            dismiss()
        }
    }
}
