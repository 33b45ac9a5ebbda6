package com.zalratec.hailiangxs.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zalratec.hailiangxs.service.UpgradeService

/**
 * Hears app installs, so an ad's APK that UpgradeService downloaded can report its install.
 * Registered at runtime by XsApp.
 */
class PackageInstallReceiver : BroadcastReceiver() {

    fun register(context: Context) {
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
        // Package broadcasts carry a package: URI, so without this scheme the filter matches
        // nothing.
        filter.addDataScheme("package")
        context.registerReceiver(this, filter)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_PACKAGE_ADDED == intent.action) {
            // For package:name, schemeSpecificPart is the installed package name.
            intent.data?.schemeSpecificPart?.let { UpgradeService.onPackageAdded(it) }
        }
    }
}
