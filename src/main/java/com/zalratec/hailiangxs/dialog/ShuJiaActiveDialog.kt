/*
 * Shows an untitled, dimmed popup holding a single image, whose tap sends the user to a
 * destination picked by redirect_type and then closes the popup. For types 13 and 10 the redirect
 * url is decoded into a RedirectBean and a product purchase is started. For type 13 or 10 with no
 * usable payload, and for all other types, the url goes to FunUtils.jsJumpTo. The close button and
 * the dialog being stopped also dismiss it.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.util.Base64
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageUtils
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import kotlinx.android.synthetic.main.dialog_shujia_active.*

/**
 * 书架活动弹窗
 *
 */
class ShuJiaActiveDialog(
    var mContext: Activity,
    val pic_url: String,
    val redirect_url: String,
    val redirect_type: String,
    var data_id: String?
) : Dialog(mContext) {

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before the content view is set, because window
        // features cannot change after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shujia_active)
        // The layout params are taken out, given a 0.4 dim amount and assigned back, so the window
        // applies the change along with the dim flag.
        window.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.dimAmount = 0.4f
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Touches outside the popup do not close it.
        setCanceledOnTouchOutside(false)
        ImageUtils.loadImage(ivImg, pic_url)
        ivImg.setOnClickListener {
            LogUtils.i(redirect_type, redirect_url)
            // A null data_id becomes "0", so the jump calls still receive an id that parses as a
            // number.
            var id = data_id ?: "0"
            // Types 13 and 10 carry a Base64-encoded JSON payload in the redirect url
            if (redirect_type.toInt() == 13 || redirect_type.toInt() == 10) {
                try {
                    val string =
                        String(Base64.decode(redirect_url, Base64.DEFAULT), Charsets.UTF_8)
                    val redirect = Gson().fromJson(string, RedirectBean::class.java)
                    // Gson gives null for empty JSON text, and then the raw url is handed to the
                    // generic jump.
                    if (redirect == null) {
                        FunUtils.jsJumpTo(
                            mContext,
                            redirect_type.toInt(),
                            id.toInt(),
                            "",
                            redirect_url
                        )
                    } else {
                        // The fifth argument is 3 for type 13 and 4 for type 10.
                        ThirdInfoUtils.productBuy(
                            mContext,
                            redirect.productId,
                            redirect.productPrice,
                            0,
                            if (redirect_type.toInt() == 13) 3 else 4,
                            redirect.productName,
                            redirect.productDesc,
                            0
                        )
                    }
                } catch (e: Exception) {
                    // Bad Base64, malformed JSON or an error thrown by the buy call all end here
                    // and fall back to the generic jump with the undecoded url.
                    FunUtils.jsJumpTo(mContext, redirect_type.toInt(), id.toInt(), "", redirect_url)
                }
            } else FunUtils.jsJumpTo(mContext, redirect_type.toInt(), id.toInt(), "", redirect_url)

            // The popup closes after whichever branch ran, including when the purchase flow has
            // only been started.
            dismiss()
        }
        mCloseBtn.setOnClickListener {
            dismiss()
        }
    }

    // When the host goes to the background the popup is closed, so it does not show again on
    // return, and the isShowing check skips an extra dismiss.
    override fun onStop() {
        super.onStop()
        if (isShowing) {
            dismiss()
        }
    }
}
