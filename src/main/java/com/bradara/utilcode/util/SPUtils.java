/*
 * Reads and writes typed values in one private preferences file. The typed SharedPreferences call
 * is picked from the runtime class of the value in put, or of the default in get; anything other
 * than Integer, Boolean, Float or Long is handled as a string. Each write opens its own editor and
 * finishes with apply(), which updates memory at once and writes to disk in the background.
 */
package com.bradara.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's one shared-preferences store; every SPManager goes through here.
 */
public class SPUtils {
    /**
     * Changing this name points every reader at a different, empty file.
     */
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString(); putString with a null value removes the
            // key.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    /**
     * Reads the value with the type of defaultObject (String when it is null or of another type).
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // A typed getter throws ClassCastException when the key holds another type, for example a
        // value put as Integer 5 and read with a String default.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return getString(context, key, defaultObject);
    }

    /**
     * The stored string, or defaultObject as text (null stays null) when the key is absent.
     */
    public static String getString(Context context, String key, Object defaultObject) {
        // Any default is turned into text here, so Integer 7 becomes "7"; it is used only when the
        // key is absent.
        return sp(context).getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    /**
     * SharedPreferences.getAll returns a map that callers must not modify.
     */
    public static Map<String, ?> getAll(Context context) {
        return sp(context).getAll();
    }
}
