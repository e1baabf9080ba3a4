/*
 * Reads key/value files from the app's assets as UTF-8 and keeps each parsed file in a static map
 * keyed by file name, so later lookups skip the disk. getString trims values; getInteger and
 * getCommPro build on it.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取 assets 下的配置文件（common.properties 等）
 */
public class PropertiesUtil {

    private static final String COMMON_FILE = "common.properties";
    /**
     * Only successfully parsed files are stored here, and the map is touched only inside the
     * synchronized load.
     */
    private static final Map<String, Properties> cache = new HashMap<>();

    /**
     * A null context, a missing asset or a parse error returns null and is not cached, so the next
     * call tries again.
     */
    private static synchronized Properties load(Context context, String fileName) {
        Properties properties = cache.get(fileName);
        if (properties != null) {
            return properties;
        }
        if (context == null) {
            PlatformLog.e("PropertiesUtil context is null, can't read " + fileName);
            return null;
        }
        properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // A UTF-8 reader replaces the ISO-8859-1 byte decoding Properties uses for streams, so
            // the file can hold non-Latin text directly.
            properties.load(new java.io.InputStreamReader(in, "UTF-8"));
            cache.put(fileName, properties);
        } catch (Exception e) {
            PlatformLog.e("PropertiesUtil read " + fileName + " error:" + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return properties;
    }

    /**
     * @return 配置值，不存在时返回 null
     */
    public static String getString(Context context, String fileName, String key) {
        Properties properties = load(context, fileName);
        if (properties == null || key == null) {
            return null;
        }
        String value = properties.getProperty(key);
        // Removes the trailing spaces Properties keeps, so a line "n=5 " yields "5".
        return value == null ? null : value.trim();
    }

    /**
     * @return 整数配置值，不存在或不是数字时返回 0
     */
    public static int getInteger(Context context, String fileName, String key) {
        String value = getString(context, fileName, key);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            // "12" gives 12; "12a" or a value beyond int range is logged and gives 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            PlatformLog.e("PropertiesUtil " + key + " is not a number:" + value);
            return 0;
        }
    }

    /**
     * 读取 common.properties，不存在时返回 ""
     */
    public static String getCommPro(Context context, String key) {
        String value = getString(context, COMMON_FILE, key);
        return value == null ? "" : value;
    }
}
