/*
 * Detects the device vendor by comparing fixed brand strings, ignoring case, with
 * Build.MANUFACTURER and Build.BRAND. It reads system properties through the hidden
 * SystemProperties class by reflection.
 */
package com.obvanix.sdk.channel.platform.tools.outcutUtils.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机厂商 ROM
 */
public class RomUtils {

    public static boolean isHuawei() {
        // Either of two brand strings counts as this vendor.
        return isBrand("huawei") || isBrand("honor");
    }

    public static boolean isOppo() {
        return isBrand("oppo");
    }

    public static boolean isVivo() {
        return isBrand("vivo");
    }

    public static boolean isXiaomi() {
        return isBrand("xiaomi");
    }

    private static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.MANUFACTURER) || brand.equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 读系统属性，没有时返回 ""
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            // Never returns null: a null or empty value and any reflection failure all become "",
            // which callers compare or split without a null check.
            return TextUtils.isEmpty(value) ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }
}
