/*
 * A single shared instance registers one system listener for network-provider fixes and hands them
 * on to one app listener, using gotFirst to send the first fix of the process to onLocationResult
 * and every later one to onLocationChanged. Callers get it from getInstance, set the listener and
 * then call startLocation. The system delivers the fixes on the main looper.
 */
package com.zalratec.hailiangxs.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.support.v4.content.ContextCompat

/**
 * Coarse location from the network provider. Nothing happens without the location permission or
 * with the provider off. The first fix goes to onLocationResult, later ones to onLocationChanged.
 */
class LocationHelper private constructor(context: Context) {

    /**
     * Only the application context is kept, because the single instance lives as long as the
     * process and would otherwise hold on to the activity that created it.
     */
    private val appContext = context.applicationContext
    private var listener: OnLocationListener? = null
    /**
     * Never reset, so after the first fix any later fix goes to onLocationChanged, even one that
     * follows a new startLocation call.
     */
    private var gotFirst = false

    interface OnLocationListener {
        fun onLocationResult(location: Location)
        fun onLocationChanged(location: Location)
    }

    private val systemListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            if (!gotFirst) {
                gotFirst = true
                listener?.onLocationResult(location)
            } else {
                listener?.onLocationChanged(location)
            }
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * One listener at a time; a new one replaces the old. A fix that arrives before any listener
     * is set is dropped but still uses up the first-fix slot.
     */
    fun setLocationListener(listener: OnLocationListener) {
        this.listener = listener
    }

    @SuppressLint("MissingPermission")
    fun startLocation() {
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val lm = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
        try {
            if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return
            // Updates come at most every 10 minutes (10 * 60 * 1000 = 600000 ms) and only after a
            // move of at least 1000 m. Any exception from the provider check or the request, such
            // as a SecurityException, is swallowed and leaves no updates.
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 60 * 1000L, 1000f, systemListener, Looper.getMainLooper())
        } catch (e: Exception) {
        }
    }

    companion object {
        @Volatile
        private var instance: LocationHelper? = null

        @JvmStatic
        fun getInstance(context: Context): LocationHelper {
            // Double-checked locking on the volatile field makes concurrent first calls create
            // only one instance; the context passed to later calls is ignored.
            return instance ?: synchronized(this) {
                instance ?: LocationHelper(context).also { instance = it }
            }
        }
    }
}
