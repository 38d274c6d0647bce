/*
 * Gives the app one default-configured Gson, with static helpers that pass JSON text or objects
 * straight to it.
 */
package com.template.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's shared Gson.
 */
public class GsonUtil {
    public static final Gson DEFAULT = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return DEFAULT.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return DEFAULT.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return DEFAULT.toJson(object);
    }
}
