// Replaces the obfuscated AndroidUtilCode class f (BarUtils under its shrunk name); delegates to BarUtils.
package com.blankj.utilcode.util;

public final class f {

    private f() {
    }

    /** getStatusBarHeight(). */
    public static int c() {
        return BarUtils.getStatusBarHeight();
    }
}
