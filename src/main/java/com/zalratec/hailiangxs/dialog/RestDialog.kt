/*
 * Shows a rest prompt during reading that can launch a video. onCreate dims the window behind the
 * dialog and wires two actions. Close only dismisses. Tapping the rest area starts a video
 * activity with the "readRest" source and the book id, then dismisses.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.videoad.FullScreenVideoActivity
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.dialog_rest.*

/**
 * 阅读休息弹框，点击后播放视频
 */
class RestDialog(val mContext: Activity, val bookId: Int) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rest)
        val wlp = window.attributes
        window.setBackgroundDrawableResource(android.R.color.transparent)
        wlp.dimAmount = 0.6f
        window.attributes = wlp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        setCanceledOnTouchOutside(true)

        layoutClose.setOnClickListener { this@RestDialog.dismiss() }

        rlRest.setOnClickListener {
            // When getAppID returns an empty string, RewardVideoActivity starts; any other value
            // starts FullScreenVideoActivity.
            if (FunUtils.getAppID() == "") {
                RewardVideoActivity.start(mContext, "readRest", bookId)
            } else {
                FullScreenVideoActivity.start(mContext, "readRest", bookId)
            }
            // Dismissal runs after the activity is started, so the dialog does not stay over the
            // video screen.
            this@RestDialog.dismiss()
        }
    }

    override fun show() {
        super.show()
    }
}
