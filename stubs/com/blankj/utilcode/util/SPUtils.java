// Replaces com.blankj.utilcode.util.SPUtils of AndroidUtilCode: SharedPreferences (file "spUtils"); its obfuscated twin t0 hands out this instance.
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

    /** getBoolean(key), false when unset. */
    public boolean b(String key) {
        return getBoolean(key, false);
    }

    /** put(key, boolean). */
    public void b(String key, boolean value) {
        put(key, value);
    }

    /** put(key, long). */
    public void b(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /** getBoolean(key, defaultValue). */
    public boolean a(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /** getLong(key), -1 when unset. */
    public long e(String key) {
        return sp().getLong(key, -1L);
    }
}
