/*
 * Wraps one private SharedPreferences file and picks the typed getter or editor call from the
 * value's runtime class, so one get/put pair serves every supported type. Reads must pass a
 * default of the type that was stored.
 */
package com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.Base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 基类：按默认值/存入值的类型存取
 */
public class BasePreference {

    private final SharedPreferences sp;

    public BasePreference(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    /**
     * @param defaultValue 决定读取的类型（String/Integer/Long/Float/Boolean）
     */
    public Object get(String key, Object defaultValue) {
        // Reading a key with a default of another type than the stored value throws
        // ClassCastException, e.g. get("n", "0") after put("n", 5).
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Double) {
            // Doubles live as floats, so a Double default returns a Float and loses precision.
            return sp.getFloat(key, ((Double) defaultValue).floatValue());
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else {
            // Anything else, null included, reads as a String, with the default's toString text as
            // fallback.
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            editor.putFloat(key, ((Double) value).floatValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value stores a null string, which SharedPreferences treats as removing the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes the file in the background.
        editor.apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
