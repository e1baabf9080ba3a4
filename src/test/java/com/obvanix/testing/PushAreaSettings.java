package com.obvanix.testing;

import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Turns settings of assets/common.properties on for one test without changing the shipped file: PropertiesUtil
 * caches the parsed file, and every reader (PropertiesUtil, PlatformConfig, the mbi PropertiesUtil) goes through
 * that cache, so the test changes the cached values and puts them back afterwards.
 */
public final class PushAreaSettings {
    private final Map<String, String> saved = new HashMap<>();

    public PushAreaSettings set(String key, String value) {
        Properties p = cached();
        if (!saved.containsKey(key)) {
            saved.put(key, p.getProperty(key));
        }
        p.setProperty(key, value);
        return this;
    }

    /** Puts back the values the shipped file has. */
    public void restore() {
        Properties p = cached();
        for (Map.Entry<String, String> e : saved.entrySet()) {
            if (e.getValue() == null) {
                p.remove(e.getKey());
            } else {
                p.setProperty(e.getKey(), e.getValue());
            }
        }
        saved.clear();
    }

    @SuppressWarnings("unchecked")
    private static Properties cached() {
        PropertiesUtil.getCommPro(RuntimeEnvironment.getApplication(), "debug_mode");
        try {
            Field f = PropertiesUtil.class.getDeclaredField("cache");
            f.setAccessible(true);
            return ((Map<String, Properties>) f.get(null)).get("common.properties");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
