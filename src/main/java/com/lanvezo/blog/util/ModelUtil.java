/*
 * Wraps one shared Gson instance to convert objects to JSON and back, turning failures into empty
 * or null results instead of exceptions.
 */
package com.lanvezo.blog.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.TreeMap;

/**
 * Model to  json,json to  model.
 *
 */

public class ModelUtil {
    public static Gson gson = new Gson();
    public static Gson getGson(){
        return gson;
    }

    public static String getJson(Object map){
        try {
            return gson.toJson(map);
        }catch (Throwable e){
            return "";
        }
    }

    /**
     * json to map
     * @param json the json info
     * @return map
     */
    public static Map<String,String> getMap(String json){
        try{
            // Malformed JSON yields an empty map rather than an exception.
            return gson.fromJson(json, new TypeToken<Map<String,String>>(){}.getType());
        }catch (Exception e){
            return new TreeMap<>();
        }
    }

    public static <T> T getModel(String json,Class<T> clazz){
        try{
            return gson.fromJson(json,clazz);
        }catch (Throwable e){
            // A parse failure returns null, so callers must check the result.
            return null;
        }
    }
}
