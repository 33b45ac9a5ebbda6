// Replaces the obfuscated AndroidUtilCode class d1 (ToastUtils under its shrunk name); delegates to ToastUtils.
package com.blankj.utilcode.util;

public final class d1 {

    private d1() {
    }

    /** showShort(text). */
    public static void b(CharSequence text) {
        ToastUtils.b(text);
    }
}
