// Replaces the obfuscated AndroidUtilCode class t (ConvertUtils under its shrunk name); delegates to ConvertUtils.
package com.blankj.utilcode.util;

public final class t {

    private t() {
    }

    /** dp2px(dp). */
    public static int a(float dpValue) {
        return ConvertUtils.dp2px(dpValue);
    }
}
