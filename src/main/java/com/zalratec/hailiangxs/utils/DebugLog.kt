package com.zalratec.hailiangxs.utils

import android.util.Log

/**
 * Debug logging for the reader and ad code.
 */
object DebugLog {

    /**
     * Both levels share this tag, so one logcat filter shows all lines.
     */
    private const val TAG = "xdcheng---"

    @JvmStatic
    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun logDebug(msg: String) {
        Log.d(TAG, msg)
    }
}
