/*
 * Runs the start-up device check twice and reads what it reported to the test server. The first
 * run uses only a set ANDROID_ID and returns 0. Writing a .system.txt marker under external
 * storage that holds another id makes the second run return 1. Each run sends one cheating_info
 * log, and the two carry different user_type values.
 */
package com.zalratec.hailiangxs.utils

import android.os.Environment
import android.provider.Settings
import com.zalratec.hailiangxs.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The start-up device check (InitializeService) reports a clean device and one whose marker names another device apart. */
@RunWith(RobolectricTestRunner::class)
class AntiCheatingUtilsTest : AppTestBase() {

    /**
     * Keeps the cheating_info requests from the server log and takes the user_type param of each.
     */
    private fun reported(): List<Any?> = server.logs().filter { it["path"] == "/cheating_log/cheating/cheating_info" }
        .map { (it["params"] as Map<*, *>)["user_type"] }

    @Test
    fun aCleanDeviceAndAChangedOneAreReportedApart() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")   // as a device has one
        assertEquals(0, AntiCheatingUtils.checkCheating())
        settle { reported().size == 1 }
        // The marker's id differs from the ANDROID_ID set above, which the check counts as a
        // changed device.
        File(Environment.getExternalStorageDirectory(), ".system.txt").writeText("another-device-id")
        assertEquals(1, AntiCheatingUtils.checkCheating())
        settle { reported().size == 2 }
        assertEquals(2, reported().size)
        assertNotEquals(reported()[0], reported()[1])
    }
}
