// Replaces com.blankj.utilcode.util.DeviceUtils of AndroidUtilCode: device facts from Build and Settings.
package com.blankj.utilcode.util;

import android.os.Build;
import android.provider.Settings;

import java.io.File;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Settings.Secure.ANDROID_ID, "" when unknown. */
    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** The Android release, e.g. "9". */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    /** Whether an su binary lies in one of the usual places. */
    public static boolean isDeviceRooted() {
        String[] locations = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/",
                "/system/sbin/", "/usr/bin/", "/vendor/bin/"};
        for (String location : locations) {
            if (new File(location + "su").exists()) return true;
        }
        return false;
    }

    /** Build.MODEL without blanks. */
    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model.trim().replaceAll("\\s*", "");
    }
}
