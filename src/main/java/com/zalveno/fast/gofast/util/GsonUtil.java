/*
 * Hands out one lazily created Gson instance and wraps it in helpers that turn parse exceptions
 * into a null result.
 */
package com.zalveno.fast.gofast.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 解析json工具类
 */
public class GsonUtil {
    public static Gson gson = null;

    /**
     * @return gson对象
     */
    public static Gson getGson() {

        // Unsynchronized first check; initGson repeats the null check under the class lock before
        // creating the instance.
        if (gson == null) {
            initGson();
            return gson;
        }
        return gson;
    }

    /**
     * json转List或Map等泛型类型使用的方法
     *
     * @param type <T> {new TypeToken<T>(){}
     */
    public static <T> T fromJson(String json, TypeToken<T> type) {
        T t = null;
        try {
            // type.getType() carries the full generic type, e.g. new TypeToken<List<User>>(){}
            // yields List<User> rather than a raw List.
            t = getGson().fromJson(json, type.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * json 转 基本数据类型或者普通JavaBean对象共用方法
     */
    public static <T> T fromJson(String json, Class<T> type) {
        T t = null;
        try {
            t = getGson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String toJson(Object obj) {
        // Unlike fromJson, this lets exceptions reach the caller.
        return getGson().toJson(obj);
    }

    private static synchronized void initGson() {
        if (gson == null) {
            gson = new Gson();
        }

    }
}
