// Replaces com.blankj.utilcode.util.LogUtils of AndroidUtilCode: logs to android.util.Log.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    /**
     * A fixed tag, unlike AndroidUtilCode, whose LogUtils takes its default tag from the calling
     * class.
     */
    private static final String TAG = "LogUtils";
    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /**
     * One content is written as is; several go one per line as "args[i] = value". A Throwable is
     * written with its stack trace.
     */
    private static void log(int priority, Object... contents) {
        if (!CONFIG.logSwitch) return;
        StringBuilder sb = new StringBuilder();
        if (contents == null) {
            sb.append("null");
        } else if (contents.length == 1) {
            sb.append(toString(contents[0]));
        } else {
            for (int i = 0; i < contents.length; i++) {
                if (i > 0) sb.append('\n');
                sb.append("args[").append(i).append("] = ").append(toString(contents[i]));
            }
        }
        Log.println(priority, TAG, sb.toString());
    }

    private static String toString(Object o) {
        if (o instanceof Throwable) return Log.getStackTraceString((Throwable) o);
        return String.valueOf(o);
    }

    /** The log settings. */
    public static final class Config {
        private boolean logSwitch = true;

        /** false silences every log call. */
        public Config setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }
    }
}
