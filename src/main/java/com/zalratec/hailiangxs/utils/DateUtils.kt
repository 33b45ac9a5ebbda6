package com.zalratec.hailiangxs.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Times from the server are epoch seconds.
 */
object DateUtils {

    /**
     * Milliseconds left until endTime (epoch seconds); 0 once it has passed.
     */
    fun downTime(endTime: Long): Long {
        // Seconds are scaled to milliseconds to match the clock. For example, an endTime 90 s
        // ahead gives about 90000.
        val left = endTime * 1000 - System.currentTimeMillis()
        return if (left > 0) left else 0
    }

    /**
     * The day of a time in epoch seconds, e.g. "2020-01-31".
     */
    fun formatDate(seconds: Long): String = formatTime(seconds, "yyyy-MM-dd")

    /**
     * SimpleDateFormat keeps state, so each call makes its own. It uses the device time zone.
     */
    fun formatTime(seconds: Long, pattern: String): String =
            SimpleDateFormat(pattern, Locale.CHINA).format(Date(seconds * 1000))
}
