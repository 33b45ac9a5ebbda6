// Replaces the obfuscated AndroidUtilCode class o0 (RegexUtils under its shrunk name).
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class o0 {

    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^[1]\\d{10}$");

    private o0() {
    }

    /** isMobileSimple(input): 11 digits starting with 1. */
    public static boolean h(CharSequence input) {
        return input != null && input.length() > 0 && MOBILE_SIMPLE.matcher(input).matches();
    }
}
