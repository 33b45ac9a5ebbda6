// Replaces com.blankj.utilcode.util.GsonUtils of AndroidUtilCode: one shared Gson.
package com.blankj.utilcode.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** rawType with the given arguments; a class without type parameters is returned as is. */
    public static Type getType(Type rawType, Type... typeArguments) {
        if (rawType instanceof Class && ((Class<?>) rawType).getTypeParameters().length == 0) return rawType;
        return TypeToken.getParameterized(rawType, typeArguments).getType();
    }
}
