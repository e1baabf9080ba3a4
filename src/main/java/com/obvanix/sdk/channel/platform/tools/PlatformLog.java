/*
 * Wraps android.util.Log under a fixed default tag. Debug messages are dropped unless
 * setDebugLog(true) has been called, while error and info messages are always written; the
 * overloads that take a tag behave the same way but log under the caller's tag.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.util.Log;

public class PlatformLog {
    /**
     * Starts false, so every d() call stays silent until it is enabled.
     */
    private static boolean debugLog = false;
    private static final String TAG = "platform handle";

    public static void setDebugLog(boolean debugLog) {
        PlatformLog.debugLog = debugLog;
    }


    public static void d(String log) {
        if (debugLog) {
            Log.d(TAG, log);
        }
    }

    public static void e(String log) {
        Log.e(TAG, log);
    }

    public static void i(String log) {
        Log.i(TAG, log);
    }

    public static void e(Exception e) {
        Log.e(TAG, "got an error :", e);
    }

    public static void d(String tag, String log) {
        if (debugLog) {
            Log.d(tag, log);
        }
    }

    public static void e(String tag, String log) {
        Log.e(tag, log);
    }

    public static void i(String tag, String log) {
        Log.i(tag, log);
    }

}
