/*
 * Resolves resource ids by name at run time through getIdentifier in the app's own package. init
 * must run first to store a context; before that, or for a null name, lookups log and return 0.
 * The singleton from getInstance holds no state, since every lookup is static.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.content.Context;

/**
 * 按名字查找资源 id（getIdentifier），找不到时返回 0
 */
public class ResourcesUtil {

    private static ResourcesUtil instance;
    private static Context mContext;

    private ResourcesUtil() {
    }

    public static synchronized void init(Context context) {
        if (context != null) {
            // Prefers the application context so no activity is held statically; a null argument
            // leaves the earlier value in place.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized ResourcesUtil getInstance() {
        if (instance == null) {
            instance = new ResourcesUtil();
        }
        return instance;
    }

    private static int getResId(String name, String type) {
        if (mContext == null || name == null) {
            PlatformLog.e("ResourcesUtil need init, can't find " + type + ":" + name);
            return 0;
        }
        // getIdentifier returns 0 when nothing matches, so 0 means not found here too.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public static int getId(String name) {
        return getResId(name, "id");
    }

    public static int getString(String name) {
        return getResId(name, "string");
    }

    public static int getLayout(String name) {
        return getResId(name, "layout");
    }

    public static int getDimen(String name) {
        return getResId(name, "dimen");
    }

    public static int getDrawable(String name) {
        return getResId(name, "drawable");
    }

    public static int getStyle(String name) {
        return getResId(name, "style");
    }
}
