// Replaces the obfuscated AndroidUtilCode class c0 (GsonUtils under its shrunk name); delegates to GsonUtils.
package com.blankj.utilcode.util;

import java.lang.reflect.Type;

public final class c0 {

    private c0() {
    }

    /** fromJson(json, type). */
    public static <T> T a(String json, Class<T> type) {
        return GsonUtils.fromJson(json, type);
    }

    /** getType(rawType, typeArguments). */
    public static Type a(Type rawType, Type... typeArguments) {
        return GsonUtils.getType(rawType, typeArguments);
    }
}
