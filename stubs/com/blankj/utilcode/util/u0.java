// Replaces the obfuscated AndroidUtilCode class u0 (ScreenUtils under its shrunk name): the screen size in px.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class u0 {

    private u0() {
    }

    /** getScreenHeight(). */
    public static int e() {
        return realSize().y;
    }

    /** getScreenWidth(). */
    public static int f() {
        return realSize().x;
    }

    private static Point realSize() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            point.x = Utils.getApp().getResources().getDisplayMetrics().widthPixels;
            point.y = Utils.getApp().getResources().getDisplayMetrics().heightPixels;
        }
        return point;
    }
}
