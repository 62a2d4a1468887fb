package com.cyvonor.mutantbox.utils;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String objetcToJson(Object object) {
        return GSON.toJson(object);
    }

    /** Null where the text is not JSON of that type. */
    public static Object jsonToObject(String json, Class<?> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
