/*
 * Hides the load-failure view as GONE, so it also gives up its layout space.
 */
package com.zalratec.hailiangxs.page.read

import android.view.View
import com.zalratec.hailiangxs.R

class HideLoadFailRunnable(private val activity: ReadActivity) : Runnable {
    override fun run() {
        activity.findViewById<View>(R.id.llLoadFail).visibility = View.GONE
    }
}
