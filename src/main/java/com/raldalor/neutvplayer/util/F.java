/*
 * Holds the player's global settings in static fields. init records the context and package name,
 * getVolleyHttpHeader builds the license request headers from them, and fromJson shares one Gson
 * instance.
 */
package com.raldalor.neutvplayer.util;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放器的全局配置：授权服务器地址、apiKey 和上下文
 */
public class F {
    public static String domain = "http://player.drivingschool.example/";
    public static String apiKey = "";
    public static Context context;
    private static String packageName = "";
    private static final Gson gson = new Gson();

    /**
     * Must run before getVolleyHttpHeader, otherwise packageName is sent as "".
     */
    public static void init(Context c) {
        context = c;
        packageName = c.getPackageName();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 授权请求携带的请求头：apiKey 和应用包名
     */
    public static Map<String, String> getVolleyHttpHeader() {
        // A new map on each call, so callers can add entries without affecting later requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        headers.put("apiKey", apiKey);
        headers.put("packageName", packageName);
        return headers;
    }
}
