// Replaces the obfuscated AndroidUtilCode class t0 (SPUtils under its shrunk name), kept for the free-time lines that call it; hands out the SPUtils instance.
package com.blankj.utilcode.util;

public final class t0 {

    private t0() {
    }

    /** getInstance(). */
    public static SPUtils c() {
        return SPUtils.getInstance();
    }
}
