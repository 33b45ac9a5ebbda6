/*
 * Each check reads the active network from ConnectivityManager and tests whether it is connected
 * and what type it is. A missing service or no active network counts as not connected, not Wi-Fi
 * and not mobile. The address lookup does not use ConnectivityManager; it walks the device's
 * network interfaces.
 */
package com.zalratec.hailiangxs.utils

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Connection state of the device.
 */
object NetworkUtils {

    /**
     * Null when the service is missing or no network is active; the callers read null as false.
     */
    private fun activeInfo(context: Context) =
            (context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo

    fun isConnected(context: Context): Boolean = activeInfo(context)?.isConnected == true

    fun isWifi(context: Context): Boolean {
        val info = activeInfo(context)
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    fun isMobileData(context: Context): Boolean {
        val info = activeInfo(context)
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }

    /**
     * The first non-loopback IPv4 address of any interface, or "" when there is none.
     */
    fun getLocalIpV4Address(): String {
        try {
            // Interfaces are taken in the order the system lists them, so with both Wi-Fi and
            // mobile up, the address returned depends on that order. Any exception while scanning
            // gives "".
            for (nif in NetworkInterface.getNetworkInterfaces() ?: return "") {
                for (address in nif.inetAddresses) {
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.hostAddress ?: ""
                    }
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
