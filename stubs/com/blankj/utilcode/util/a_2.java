// Replaces the obfuscated AndroidUtilCode class a_2 (ActivityUtils under its shrunk name); delegates to ActivityUtils.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class a_2 {

    private a_2() {
    }

    /** finishActivity(clz). */
    public static void a(Class<? extends Activity> clz) {
        ActivityUtils.finishActivity(clz);
    }

    /** finishToActivity(clz, includeSelf). */
    public static boolean c(Class<? extends Activity> clz, boolean includeSelf) {
        return ActivityUtils.c(clz, includeSelf);
    }

    /** isActivityExistsInStack(clz). */
    public static boolean e(Class<? extends Activity> clz) {
        return ActivityUtils.isActivityExistsInStack(clz);
    }

    /** getTopActivity(). */
    public static Activity f() {
        return ActivityUtils.getTopActivity();
    }
}
