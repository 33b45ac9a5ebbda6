// Replaces the obfuscated AndroidUtilCode class d_2 (AppUtils under its shrunk name): facts about this app and others.
package com.blankj.utilcode.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class d_2 {

    private d_2() {
    }

    /** getAppVersionCode(), -1 when unknown. */
    public static int l() {
        PackageInfo info = packageInfo();
        return info == null ? -1 : info.versionCode;
    }

    /** getAppVersionName(), "" when unknown. */
    public static String m() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** isAppForeground(): whether one of this app's activities is started. */
    public static boolean q() {
        return Utils.sStartedCount > 0;
    }

    /** isAppInstalled(packageName). */
    public static boolean t(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            return Utils.getApp().getPackageManager().getApplicationInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo packageInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
