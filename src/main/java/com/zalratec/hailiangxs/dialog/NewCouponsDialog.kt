/*
 * Announces a coupon that has just been granted. It fills price, title and expiry from the bean;
 * "look" opens the coupon list and closes the dialog, while the close button only closes it.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsDetailResp
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity
import kotlinx.android.synthetic.main.dialog_new_coupons.*

/**
 * 新人优惠券到账弹框
 */
class NewCouponsDialog(var mContext: Activity, private val bean: CouponsDetailResp.CouponsDetailBean) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_coupons)
        window.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.dimAmount = 0.4f
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Taps outside leave it open, so the user leaves through one of the two buttons or back.
        setCanceledOnTouchOutside(false)
        // The price is shown as the bean holds it, prefixed with the yuan sign.
        tvCouponsPrice.text = "¥${bean.price}"
        tvCouponsTitle.text = bean.c_title
        tvCouponsExpire.text = bean.effective_time

        tvLook.setOnClickListener {
            CouponsListActivity.start(mContext, "")
            dismiss()
        }
        mCloseBtn.setOnClickListener {
            dismiss()
        }
    }
}
