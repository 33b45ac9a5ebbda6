// Replaces com.blankj.utilcode.util.CloneUtils of AndroidUtilCode: deep copies through Gson.
package com.blankj.utilcode.util;

import java.lang.reflect.Type;

public final class CloneUtils {

    private CloneUtils() {
    }

    /** A copy that shares nothing with data. */
    public static <T> T deepClone(T data, Type type) {
        return GsonUtils.fromJson(GsonUtils.toJson(data), type);
    }
}
