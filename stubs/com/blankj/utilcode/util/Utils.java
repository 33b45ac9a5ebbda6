// Replaces com.blankj.utilcode.util.Utils of AndroidUtilCode: keeps the Application and a stack of its live activities.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public final class Utils {

    private static Application sApp;

    /** Live activities, the most recently created or resumed last. */
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    /** Activities between onStart and onStop; above 0 means the app is in the foreground. */
    static int sStartedCount;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            moveToTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sStartedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            moveToTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (sStartedCount > 0) sStartedCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ACTIVITIES.remove(activity);
        }
    };

    private Utils() {
    }

    /**
     * Keeps the application and starts tracking its activities. A new application
     * (a new process, or a new test) replaces the old one and its stack.
     */
    public static void init(Application app) {
        if (app == null || app == sApp) return;
        if (sApp != null) sApp.unregisterActivityLifecycleCallbacks(CALLBACKS);
        ACTIVITIES.clear();
        sStartedCount = 0;
        sApp = app;
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    static Application getApp() {
        // Throws when init was never called, unlike AndroidUtilCode, which first finds the
        // Application by reflection.
        if (sApp == null) throw new IllegalStateException("Utils.init(Application) was not called");
        return sApp;
    }

    private static void moveToTop(Activity activity) {
        ACTIVITIES.remove(activity);
        ACTIVITIES.addLast(activity);
    }
}
