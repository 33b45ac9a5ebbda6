// Replaces the obfuscated AndroidUtilCode class p (CloneUtils under its shrunk name): deep copies through Gson.
package com.blankj.utilcode.util;

import java.lang.reflect.Type;

public final class p {

    private p() {
    }

    /** deepClone(data, type): a copy that shares nothing with data. */
    public static <T> T a(T data, Type type) {
        return GsonUtils.fromJson(GsonUtils.toJson(data), type);
    }
}
