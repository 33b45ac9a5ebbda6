/*
 * Dialog that starts UpgradeService itself when it is created. It listens on the default EventBus
 * from onCreate until dismiss, and the code closes it only on an UpgradeFailEvent.
 */
package com.zalratec.hailiangxs.upgrade

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.UpgradeFailEvent
import com.zalratec.hailiangxs.service.UpgradeService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shown while the new version at url downloads; a forced upgrade cannot be cancelled. A failed
 * download closes it.
 */
class DownloadDialog(context: Context, private val url: String, private val force: Boolean) : Dialog(context) {

    override fun dismiss() {
        // Unregisters before closing, so the dialog stops receiving events once it is gone; this
        // pairs with the register in onCreate.
        EventBus.getDefault().unregister(this)
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        // With force set, the back key cannot dismiss the dialog, and touches outside never do.
        setCancelable(!force)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download)
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent)
        val lp = this.getWindow().getAttributes()
        lp.dimAmount = 0.4f
        this.getWindow().setAttributes(lp)
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // The context handed in is the prompt dialog's themed wrapper around the activity.
        var activity = context
        // Unwraps ContextWrapper layers until an Activity is reached; if none is found, the cast
        // below throws ClassCastException.
        while (activity !is Activity && activity is ContextWrapper) {
            activity = activity.baseContext
        }
        UpgradeService.start(activity as Activity, url)
    }

    /**
     * MAIN delivers the event on the main thread, where dismiss must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadFail(event: UpgradeFailEvent) {
        dismiss()
    }
}
