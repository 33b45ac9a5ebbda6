// Replaces com.blankj.utilcode.util.EncodeUtils of AndroidUtilCode: URL decoding.
package com.blankj.utilcode.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class EncodeUtils {

    private EncodeUtils() {
    }

    /** Decodes a UTF-8 URL-encoded string; returns the input when it cannot be decoded. */
    public static String urlDecode(String input) {
        if (input == null || input.length() == 0) return "";
        try {
            return URLDecoder.decode(input, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return input;
        }
    }
}
