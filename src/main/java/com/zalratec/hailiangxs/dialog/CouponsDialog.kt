/*
 * Dialog shown on leaving the recharge page while a coupon is unused. It shows the coupon's price,
 * title and expiry text. One button keeps the user on the page, and the other closes both the
 * dialog and the host activity.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp
import kotlinx.android.synthetic.main.dialog_coupons.*

/**
 * 离开充值页时提醒还有未使用的优惠券；离开会关闭充值页
 */
class CouponsDialog(var mContext: Activity, private val bean: CouponsListResp.CouponsListBean) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupons)
        // Transparent background with 40% dimming behind the dialog.
        window.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.dimAmount = 0.4f
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // A tap outside does not close it, so the user must pick one of the two buttons.
        setCanceledOnTouchOutside(false)
        // The price is shown after the yuan sign exactly as the bean holds it.
        tvCouponsPrice.text = "¥${bean.price}"
        tvCouponsTitle.text = bean.title
        tvCouponsExpire.text = bean.expire_desc

        // Using the coupon only closes the dialog, so the recharge page stays open.
        tvUse.setOnClickListener { dismiss() }
        // The host only shows this dialog in place of leaving, so leaving here finishes it.
        tvLeave.setOnClickListener {
            dismiss()
            mContext.finish()
        }
    }
}
