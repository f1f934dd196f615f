package com.lanvezo.ott.epg.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson helpers; a text that does not parse gives null.
 */
public class GsonUtil {

    public static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
