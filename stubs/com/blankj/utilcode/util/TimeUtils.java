// Replaces com.blankj.utilcode.util.TimeUtils of AndroidUtilCode.
package com.blankj.utilcode.util;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }
}
