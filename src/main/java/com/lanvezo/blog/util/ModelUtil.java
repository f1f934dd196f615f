package com.lanvezo.blog.util;

import com.lanvezo.ott.sdk.access.Fb.a;
import com.lanvezo.ott.sdk.access.zb.j;

import java.util.Map;
import java.util.TreeMap;

/**
 * Model to  json,json to  model.
 *
 */

public class ModelUtil {
    /**
     * One shared instance serves every call in this class.
     */
    public static j gson = new j();
    public static j getGson(){
        return gson;
    }

    public static String getJson(Object map){
        try {
            return gson.a(map);
        }catch (Throwable e){
            // Any Throwable gives "" rather than propagating to the caller.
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
            return gson.a(json, new a<Map<String,String>>(){}.getType());
        }catch (Exception e){
            // On failure the caller gets an empty map, never null.
            return new TreeMap<>();
        }
    }

    public static <T> T getModel(String json,Class<T> clazz){
        try{
            return gson.a(json,clazz);
        }catch (Throwable e){
            // Unlike getMap, a failure here returns null.
            return null;
        }
    }
}
