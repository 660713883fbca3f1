// Stand-in for com.devin.util (not served by Maven Central): JSON through one shared Gson.
package com.devin.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T getObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String getJsonByObj(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> List<T> getList(String json, Type listType) {
        return GSON.fromJson(json, listType);
    }
}
