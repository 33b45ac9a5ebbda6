// Replaces com.blankj.utilcode.util.ActivityUtils of AndroidUtilCode.
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Finishes the activities above the topmost one of clz,
     * and that one too when includeSelf. Returns false, finishing nothing, when clz is not in the stack.
     */
    public static boolean finishToActivity(Class<? extends Activity> clz, boolean includeSelf) {
        List<Activity> stack = new ArrayList<>(Utils.ACTIVITIES);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity.getClass().equals(clz)) {
                if (includeSelf) activity.finish();
                for (int j = stack.size() - 1; j > i; j--) {
                    stack.get(j).finish();
                }
                return true;
            }
        }
        return false;
    }

    /** Finishes every live activity of clz. */
    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            if (activity.getClass().equals(clz)) activity.finish();
        }
    }

    public static boolean isActivityExistsInStack(Class<? extends Activity> clz) {
        for (Activity activity : Utils.ACTIVITIES) {
            if (activity.getClass().equals(clz)) return true;
        }
        return false;
    }

    /** The most recently created or resumed activity that is not finishing, or null. */
    public static Activity getTopActivity() {
        for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = Utils.ACTIVITIES.get(i);
            if (!activity.isFinishing()) return activity;
        }
        return null;
    }
}
