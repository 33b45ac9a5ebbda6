/*
 * The three public entry points differ only in duration and all lead to one private show. It
 * builds the toast at once when called on the main looper and otherwise posts it through a handler
 * bound to that looper, always with the application context.
 */
package com.zalratec.hailiangxs.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.zalratec.hailiangxs.XsApp

/**
 * Toasts from any thread; empty text shows nothing.
 */
object ToastUtils {

    /**
     * Bound to the main looper whatever thread first touches the object, so posts from worker
     * threads run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun show(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

    fun showToast(text: String?) = show(text, Toast.LENGTH_SHORT)

    fun showLong(text: String) = show(text, Toast.LENGTH_LONG)

    private fun show(text: CharSequence?, duration: Int) {
        if (TextUtils.isEmpty(text)) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(XsApp.getInstance(), text, duration).show()
        } else {
            mainHandler.post { Toast.makeText(XsApp.getInstance(), text, duration).show() }
        }
    }
}
