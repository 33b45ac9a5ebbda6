/*
 * Each identifier is read inside a try block, so any exception ends in "". The IMEI comes from
 * TelephonyManager. The MAC comes from the wlan0 interface, or from WifiManager when no interface
 * has that name.
 */
package com.zalratec.hailiangxs.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import java.net.NetworkInterface

/**
 * Device identifiers for ad tracking. Each returns "" when it cannot be read.
 */
object SysUtils {

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Reading deviceId needs the phone-state permission. Without it, the exception that
            // follows is caught and "" comes back.
            tm.deviceId ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The wlan0 hardware address, falling back to WifiManager on old systems.
     */
    @SuppressLint("HardwareIds")
    fun getMAC(context: Context): String {
        try {
            for (nif in NetworkInterface.getNetworkInterfaces() ?: return "") {
                if (!nif.name.equals("wlan0", true)) continue
                // If wlan0 is found but has no hardware address, "" comes back at once and
                // WifiManager is not tried.
                val bytes = nif.hardwareAddress ?: return ""
                // Each byte becomes two uppercase hex digits, so bytes 0x0A and 0x1B give "0A:1B".
                return bytes.joinToString(":") { String.format("%02X", it) }
            }
            // Reached only when no interface is named wlan0 (the name match ignores case).
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            return wifi.connectionInfo?.macAddress ?: ""
        } catch (e: Exception) {
            return ""
        }
    }
}
