/*
 * Stand-in for Tencent Bugly crash reporting. The served package fails under the JVM host (its
 * background threads throw), so crashes are left to the platform's own handling.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

    private CrashReport() {
    }

    /**
     * Empty, unlike Bugly, which begins crash reporting here.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
