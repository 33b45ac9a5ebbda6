/*
 * Writes to the clipboard through the XsApp application context, so callers pass no Context.
 */
package com.zalratec.hailiangxs.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.zalratec.hailiangxs.XsApp

object ClipboardUtils {

    /**
     * Puts plain text on the clipboard.
     */
    fun copy(text: String) {
        val cm = XsApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the current clip; "text" is only its label.
        cm.primaryClip = ClipData.newPlainText("text", text)
    }
}
