// Replaces the obfuscated AndroidUtilCode class c1 (TimeUtils under its shrunk name).
package com.blankj.utilcode.util;

public final class c1 {

    private c1() {
    }

    /** getNowMills(). */
    public static long c() {
        return System.currentTimeMillis();
    }
}
