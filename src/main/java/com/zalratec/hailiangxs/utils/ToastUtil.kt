package com.zalratec.hailiangxs.utils

import android.content.Context

/**
 * The book detail screen's name for [ToastUtils.show].
 */
object ToastUtil {

    /**
     * context is not used; the toast uses the application context.
     */
    fun show(context: Context, text: String?) = ToastUtils.show(text)
}
