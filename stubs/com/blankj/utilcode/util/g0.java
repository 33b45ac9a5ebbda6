// Replaces the obfuscated AndroidUtilCode class g0 (LogUtils under its shrunk name); delegates to LogUtils.
package com.blankj.utilcode.util;

import android.util.Log;

public final class g0 {

    private g0() {
    }

    /** Logs at debug level. */
    public static void b(Object... contents) {
        LogUtils.log(Log.DEBUG, contents);
    }

    /** Logs at info level, as LogUtils.c. */
    public static void c(Object... contents) {
        LogUtils.c(contents);
    }

    /** Logs at error level. */
    public static void f(Object... contents) {
        LogUtils.log(Log.ERROR, contents);
    }

    /** getConfig(). */
    public static LogUtils.Config e() {
        return LogUtils.getConfig();
    }
}
