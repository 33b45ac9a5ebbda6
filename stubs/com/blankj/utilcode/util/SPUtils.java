// Replaces com.blankj.utilcode.util.SPUtils of AndroidUtilCode: SharedPreferences (file "spUtils").
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {

    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    /** Looked up on each call, so a new Application (a new test) gets its own preferences. */
    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** false when unset. */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /** put(key, long), under its shrunk name as the free-time lines call it through t0. */
    public void b(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /** -1 when unset. */
    public long getLong(String key) {
        return sp().getLong(key, -1L);
    }

    /** getLong(key) under its shrunk name, as the free-time lines call it through t0. */
    public long e(String key) {
        return getLong(key);
    }
}
