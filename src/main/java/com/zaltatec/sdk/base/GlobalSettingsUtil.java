/*
 * Reads named settings with layered fallbacks. The caller's default is replaced by a same-named
 * static field on the GlobalSettings class loaded through the app's class loader, and that is
 * replaced in turn by any value stored in the lebian_module_global_settings preferences.
 */
package com.zaltatec.sdk.base;

import android.content.Context;

import com.zaltatec.sdk.preferences.PreferencesHelper;

import java.lang.reflect.Field;

public class GlobalSettingsUtil {
    public static int getInt2(Context context, String name, int defValue) {
        try {
            // Passing false only delays class initialization until the static field is read.
            Class<?> classType = Class.forName("com.zaltatec.open.GlobalSettings", false, BaseUtil.getAppClassLoader(context));
            Field field = classType.getDeclaredField(name);
            defValue = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PreferencesHelper.getInt(context, "lebian_module_global_settings", name, defValue);
    }

    public static boolean getBoolean2(Context context, String name, boolean defValue) {
        try {
            Class<?> classType = Class.forName("com.zaltatec.open.GlobalSettings", false, BaseUtil.getAppClassLoader(context));
            Field field = classType.getDeclaredField(name);
            defValue = field.getBoolean(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PreferencesHelper.getBoolean(context, "lebian_module_global_settings", name, defValue);
    }

    /**
     * Writes only the static field, not preferences, so a stored preference still wins on the next
     * getInt2.
     */
    public static void setInt2(Context context, String name, int value) {
        try {
            Class<?> classType = Class.forName("com.zaltatec.open.GlobalSettings", false, BaseUtil.getAppClassLoader(context));
            Field field = classType.getDeclaredField(name);
            field.setInt(null,value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
