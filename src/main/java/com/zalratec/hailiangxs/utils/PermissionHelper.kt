package com.zalratec.hailiangxs.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

/**
 * Asks for the permissions the app needs at start (phone state for the device id, storage,
 * location) and then runs onDone, whatever the user answered. With everything already granted,
 * onDone runs at once. The answer comes back to a hidden fragment, so the activity needs no
 * onRequestPermissionsResult of its own.
 */
object PermissionHelper {

    private const val TAG = "PermissionHelper"

    private val PERMISSIONS = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION)

    fun requestPermissions(activity: FragmentActivity, onDone: () -> Unit) {
        val missing = PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // A finishing activity cannot host the fragment, so onDone runs without asking.
        if (missing.isEmpty() || activity.isFinishing) {
            onDone()
            return
        }
        val fragment = RequestFragment()
        fragment.permissions = missing.toTypedArray()
        fragment.onDone = onDone
        // commitAllowingStateLoss lets this work even after the activity saved its state.
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        var permissions: Array<String> = arrayOf()
        var onDone: (() -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (onDone == null) {
                // Recreated by the system without its callback: nothing is waiting for it.
                fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
                return
            }
            // The request code is fixed, because this fragment only ever sends one request.
            requestPermissions(permissions, 1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            // onDone is cleared before it is called, so a second result cannot run it twice.
            val done = onDone
            onDone = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            done?.invoke()
        }
    }
}
