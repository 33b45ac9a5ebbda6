/*
 * Replaces the ImmersionBar library: lays the activity's content under a see-through status
 * bar and sets the status bar's colour, font shade and visibility through the activity's Window.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImmersionBar {

    private final Activity activity;
    private final Window window;

    private boolean navigationBarEnable;
    private boolean darkFont;
    private boolean fullScreen;
    private BarHide barHide;
    private int statusBarColor;
    private final Map<View, Integer> viewColors = new LinkedHashMap<>();

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
        reset();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Back to the defaults: transparent status bar, light font, both bars shown. */
    public ImmersionBar reset() {
        navigationBarEnable = true;
        darkFont = false;
        fullScreen = false;
        barHide = null;
        statusBarColor = Color.TRANSPARENT;
        viewColors.clear();
        return this;
    }

    /** Whether the navigation bar may be changed too (made see-through when full screen). */
    public ImmersionBar navigationBarEnable(boolean enable) {
        navigationBarEnable = enable;
        return this;
    }

    /** Dark status bar icons and text, for light backgrounds (Android 6 and later). */
    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    /** Lays the content under the navigation bar as well. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /** The colour the status bar takes. */
    public ImmersionBar statusBarColorTransform(@ColorRes int colorRes) {
        // This stub makes this the status bar colour outright. The library blends it into the
        // status bar colour by the status bar alpha, which is 0 unless set, so there it alone
        // changes nothing.
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** A view under the status bar whose background takes the given colour with it. */
    public ImmersionBar addViewSupportTransformColor(View view, @ColorRes int colorRes) {
        viewColors.put(view, ContextCompat.getColor(activity, colorRes));
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            if (fullScreen && navigationBarEnable) {
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        }
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (darkFont && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        for (Map.Entry<View, Integer> entry : viewColors.entrySet()) {
            entry.getKey().setBackgroundColor(entry.getValue());
        }
    }

    public static void showStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
