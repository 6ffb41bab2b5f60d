/*
 * Thin static pass-through to SPUtils for reading and writing simple shared-preference values.
 * Each method forwards its arguments unchanged, so defaults, stored types and null handling all
 * come from SPUtils.
 */
package com.veltanix.remotelearning.manager;

import android.content.Context;

import com.bradara.utilcode.util.SPUtils;

import java.util.Map;

public class SPManager {

    public static void put(Context context, String key, Object object) {
        SPUtils.put(context, key, object);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return SPUtils.get(context, key, defaultObject);
    }

    /**
     * Unlike get, this returns the value as a String, and the default is passed through as given.
     */
    public static String getString(Context context, String key, Object defaultObject){
        return SPUtils.getString(context, key, defaultObject);
    }

    public static void remove(Context context, String key) {
        SPUtils.remove(context, key);
    }

    public static void clear(Context context) {
        SPUtils.clear(context);
    }

    public static boolean contains(Context context, String key) {
        return SPUtils.contains(context, key);
    }

    public static Map<String, ?> getAll(Context context) {
        return SPUtils.getAll(context);
    }

}
