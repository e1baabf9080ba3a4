/*
 * Persists and reads single string values in Android SharedPreferences. Each setter wraps its
 * value in a one-entry map that saveSP writes, and each getter loads a whole preference file
 * through getSP and picks one key. The active, operators and create_dir values share the file
 * mbi_sp, while oaid, smid and install_first_open each live in a file named after their key.
 * Getters return an empty string when the key is absent or empty, so a stored empty string reads
 * the same as a missing value.
 */
package com.obvanix.sdk.mbi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {

    /**
     * 储存SP 通用方法
     */
    private static boolean saveSP(Context context, String key, Map<String, Object> kvs) {
        // The key argument names the preference file, not an entry. The map's keys become the
        // entries, and entries already in the file that are not in the map stay untouched.
        SharedPreferences share = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        for (Map.Entry<String, Object> entry : kvs.entrySet()) {
            Object value = entry.getValue();
            // Values are written by runtime type. Any other type, or a null value, matches no
            // branch and is skipped without error, so a setter called with null content leaves the
            // old value in place.
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (int) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (float) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (boolean) value);
            } else if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            }
        }
        // commit writes synchronously and returns whether it succeeded; the public setters below
        // drop this result.
        return editor.commit();
    }

    /**
     * 获取SP 通用方法
     */
    private static Map<String, Object> getSP(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // getAll returns every entry of the file, so callers pick their own key. The cast is
        // unchecked, and values keep the type they were stored with.
        Map<String, Object> src = (Map<String, Object>) share.getAll();
        return src;
    }

    /**
     * 储存激活信息
     */
    public static void setActiveSP(Context context, String content) {
        // Writes only the active entry of mbi_sp, leaving the operators and create_dir entries in
        // the same file as they were.
        Map<String, Object> src = new HashMap<String, Object>();
        src.put("active", content);
        saveSP(context, "mbi_sp", src);
    }

    public static String getActiveSP(Context context) {
        Map<String, Object> map = getSP(context, "mbi_sp");
        if (map != null && map.get("active") != null) {
            // The cast assumes the entry holds a String, as the matching setter writes; an entry
            // of another type under this key would throw ClassCastException.
            String value = (String) map.get("active");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";

    }

    /**
     * 缓存运营商信息
     */
    public static void setOpSP(Context context, String content) {
        Map<String, Object> src = new HashMap<String, Object>();
        src.put("operators", content);
        saveSP(context, "mbi_sp", src);
    }

    public static String getOpSP(Context context) {
        Map<String, Object> map = getSP(context, "mbi_sp");
        if (map != null && map.get("operators") != null) {
            String value = (String) map.get("operators");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * 缓存Create目录信息
     */
    public static void setCreateDirSP(Context context, String content) {
        Map<String, Object> src = new HashMap<String, Object>();
        src.put("create_dir", content);
        saveSP(context, "mbi_sp", src);
    }

    public static String getCreateDirSP(Context context) {
        Map<String, Object> map = getSP(context, "mbi_sp");
        if (map != null && map.get("create_dir") != null) {
            String value = (String) map.get("create_dir");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * 缓存OAID
     */
    public static void setOAIDSP(Context context, String content) {
        Map<String, Object> src = new HashMap<String, Object>();
        src.put("oaid", content);
        // Unlike the mbi_sp values, the OAID goes into its own file, also named oaid.
        saveSP(context, "oaid", src);
    }

    public static String getOAIDSP(Context context) {
        Map<String, Object> map = getSP(context, "oaid");
        if (map != null && map.get("oaid") != null) {
            String value = (String) map.get("oaid");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * 缓存SMID
     */
    public static void setSMIDSP(Context context, String content) {
        Map<String, Object> src = new HashMap<String, Object>();
        src.put("smid", content);
        saveSP(context, "smid", src);
    }

    public static String getSMIDSP(Context context) {
        Map<String, Object> map = getSP(context, "smid");
        if (map != null && map.get("smid") != null) {
            String value = (String) map.get("smid");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * 缓存首次安装打开信息
     */
    public static void setInstallFirstOpenSP(Context context, String content) {
        Map<String, Object> src = new HashMap<String, Object>();
        src.put("install_first_open", content);
        // Stored as a String in its own file. Saving an empty string reads back through the getter
        // the same as never having saved.
        saveSP(context, "install_first_open", src);
    }

    public static String getInstallFirstOpenSP(Context context) {
        Map<String, Object> map = getSP(context, "install_first_open");
        if (map != null && map.get("install_first_open") != null) {
            String value = (String) map.get("install_first_open");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }


}
