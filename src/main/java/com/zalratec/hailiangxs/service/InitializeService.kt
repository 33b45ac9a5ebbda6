package com.zalratec.hailiangxs.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.utils.AntiCheatingUtils

/**
 * Start-up work that need not hold up the first screen, run off the main thread: the device
 * alias and the anti-cheating check.
 */
class InitializeService : IntentService("InitializeService") {

    override fun onHandleIntent(intent: Intent?) {
        // Both run in this order on the IntentService worker thread; the service stops itself
        // afterwards.
        UserManager.initUserAlias()
        AntiCheatingUtils.checkCheating()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startService(Intent(context, InitializeService::class.java))
        }
    }
}
