/*
 * Sends push-module logs to logcat under the tag PDPush.
 */
package com.obvanix.sdk.third.push.utils;

import android.util.Log;

/**
 * 推送模块日志
 */
public class PushLog {
    private static final String TAG = "PDPush";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" instead of throwing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
