package com.zaltatec.sdk.storage;

import android.content.SharedPreferences;

import com.zaltatec.sdk.preferences.provider.PreferencesProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 带版本号的偏好存储：保存的版本与当前版本不同时清空旧数据。
 */
public class BasePreferences<P extends PreferencesProvider> {

    private static final String KEY_VERSION = "__lb_prefs_version";

    protected final P provider;

    public BasePreferences(P provider, int version) {
        this.provider = provider;
        SharedPreferences prefs = provider.getPreferences();
        if (prefs.getInt(KEY_VERSION, -1) != version) {
            prefs.edit().clear().putInt(KEY_VERSION, version).commit();
        }
    }

    private SharedPreferences prefs() {
        return provider.getPreferences();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defValue) {
        try {
            return prefs().getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public int getInt(String key, int defValue) {
        try {
            return prefs().getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        try {
            return prefs().getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return prefs().getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public Collection<PreferenceEntry> getEntries() {
        List<PreferenceEntry> entries = new ArrayList<PreferenceEntry>();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            if (KEY_VERSION.equals(e.getKey())) {
                continue;
            }
            Object value = e.getValue();
            entries.add(new PreferenceEntry(e.getKey(), value == null ? null : String.valueOf(value)));
        }
        return entries;
    }

    public void remove(String key) {
        prefs().edit().remove(key).commit();
    }

    public void clear() {
        SharedPreferences prefs = prefs();
        int version = prefs.getInt(KEY_VERSION, -1);
        prefs.edit().clear().putInt(KEY_VERSION, version).commit();
    }
}
