/*
 * Reports a successful exchange by showing "获得 N 积分" with the number N in the primary color; OK or
 * a tap outside closes it.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import kotlinx.android.synthetic.main.dialog_praise.*

/**
 * 兑换成功弹框：显示获得的积分
 */
class PraiseDialog(val mContext: Activity, val integral: Int) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_praise)
        val wlp = window.attributes
        window.setBackgroundDrawableResource(android.R.color.transparent)
        wlp.dimAmount = 0.6f
        window.attributes = wlp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        setCanceledOnTouchOutside(true)

        val ssb = SpannableString("获得 $integral 积分")
        val index1 = "获得 ".length
        // The span starts after the three characters of "获得 " and covers the digits. For 50 the
        // text is "获得 50 积分" and characters 3 to 5 are colored; a negative value like -5 colors
        // its minus sign too.
        ssb.setSpan(ForegroundColorSpan(mContext.resources.getColor(R.color.colorPrimary)), index1, index1 + "$integral".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvIntegral.text = ssb

        tvOk.setOnClickListener { this@PraiseDialog.dismiss() }
    }
}
