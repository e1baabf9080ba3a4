package com.zaltatec.sdk.config;

import com.zaltatec.sdk.base.BaseUtil;
import com.zaltatec.sdk.log.Logger;
import com.zaltatec.sdk.settings.GlobalSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 全局设置模块（"GlobalSettings"）：把 lebian/globalSettings.xml 中读到的值写入
 * 游戏的 com.zaltatec.open.GlobalSettings 中同名（字段名小写即key）的静态字段，GlobalSettingsUtil 从那里取默认值。
 */
public class SettingsModule extends GlobalSettings {

    private static final String OPEN_SETTINGS = "com.zaltatec.open.GlobalSettings";

    @Override
    protected void onLoaded(Map<String, String> result) {
        super.onLoaded(result);
        if (result == null || result.isEmpty() || context == null) {
            return;
        }
        Class<?> target;
        try {
            target = Class.forName(OPEN_SETTINGS, false, BaseUtil.getAppClassLoader(context));
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field f : target.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            // getValue 也会查旧的key（如 start_check_privacy_permission -> must_check_privacy）
            String value = getValue(f.getName().toLowerCase());
            if (value == null || value.trim().length() == 0) {
                continue;
            }
            try {
                f.setAccessible(true);
                Class<?> type = f.getType();
                if (type == boolean.class) {
                    f.setBoolean(null, "true".equalsIgnoreCase(value.trim()));
                } else if (type == int.class) {
                    f.setInt(null, Integer.parseInt(value.trim()));
                } else if (type == String.class) {
                    f.set(null, value);
                }
            } catch (Exception ex) {
                Logger.error("SettingsModule", "apply " + f.getName(), ex);
            }
        }
    }
}
