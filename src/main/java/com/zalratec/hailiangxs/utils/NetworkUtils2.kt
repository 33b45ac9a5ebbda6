package com.zalratec.hailiangxs.utils

import android.content.Context

/**
 * The login screen's name for [NetworkUtils.isConnected].
 */
object NetworkUtils2 {

    /**
     * This returns false when there is no active network or it is not connected.
     */
    fun isNetworkAvailable(context: Context): Boolean = NetworkUtils.isConnected(context)
}
