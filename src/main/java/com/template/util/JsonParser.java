package com.template.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON parsing of lists and objects with the shared Gson; an instance parses text into a tree.
 */
public class JsonParser {
    public JsonElement parse(String json) {
        return new com.google.gson.JsonParser().parse(json);
    }

    public static String toJson(Object object) {
        return GsonUtil.DEFAULT.toJson(object);
    }

    public static <T> List<T> parseJsonList(String json, Class<T> cls) {
        return parseJsonList(new com.google.gson.JsonParser().parse(json), cls);
    }

    /** Each element of a JSON array as a cls; an empty list for anything but an array. */
    public static <T> List<T> parseJsonList(JsonElement json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json == null || !json.isJsonArray()) {
            return list;
        }
        JsonArray array = json.getAsJsonArray();
        for (JsonElement element : array) {
            list.add(GsonUtil.DEFAULT.fromJson(element, cls));
        }
        return list;
    }
}
