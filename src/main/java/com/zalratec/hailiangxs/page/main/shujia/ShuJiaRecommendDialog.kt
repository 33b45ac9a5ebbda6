/*
 * Shows a centred prompt over a dimmed, see-through background with two choices. The praise choice
 * sends a market details link for the running app's package to the store app named by destMarket,
 * then closes the prompt. The refuse choice only closes it.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import kotlinx.android.synthetic.main.dialog_shujia_recommend.*

/**
 * 好评弹框：在渠道应用市场打开本应用的详情页
 */
class ShuJiaRecommendDialog(val mContext: Activity, private val destMarket: String) : Dialog(mContext) {

    companion object {
        // SP keys
        const val HasNewBook = "HasNewBook"
        const val currentModifyTime = "currentModifyTime"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature has to be requested before any content is set, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shujia_recommend)
        window.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            // Assigning the changed attributes back makes the window apply the new dim amount.
            lp.dimAmount = 0.4f
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Taps outside do not close the prompt, but the back key still can.
        setCanceledOnTouchOutside(false)

        tvPraise.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.packageName))
            // The intent can only resolve inside the destMarket package. If no activity there
            // handles the link, startActivity throws ActivityNotFoundException.
            intent.setPackage(destMarket)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
            dismiss()
        }
        tvRefuse.setOnClickListener { dismiss() }
    }
}
