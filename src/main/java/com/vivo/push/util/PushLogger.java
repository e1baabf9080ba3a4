package com.vivo.push.util;

import android.util.Log;

/**
 * 推送日志
 */
public final class PushLogger {
    private static final String TAG = "VivoPush";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(TAG, tag + ": " + msg, t);
    }

    public static void logError(String tag, Throwable t) {
        Log.e(TAG, tag, t);
    }

    public static void logException(String tag, Throwable t) {
        Log.w(TAG, tag, t);
    }
}
