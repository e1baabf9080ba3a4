// Stand-in for Tencent CrashSight's CrashReport (com.uqm.crashsight.crashreport), which no registry serves:
// crash reporting. initCrashReport installs an uncaught-exception handler that asks the strategy's
// CrashHandleCallback for the extra data, log path and message, logs the report with the server url,
// app id, channel and user id it was given (nothing is uploaded), then hands the crash on.
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashSight";
    /** crash type of a Java exception */
    public static final int CRASHTYPE_JAVA_CRASH = 0;

    private static String serverUrl;
    private static String appChannel;
    private static String userId;
    private static String appId;
    private static boolean debug;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void initCrashReport(Context context, String crashSightAppId, boolean isDebug, final UserStrategy strategy) {
        appId = crashSightAppId;
        debug = isDebug;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                report(strategy, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        if (debug) {
            Log.d(TAG, "init appId=" + appId + " server=" + serverUrl);
        }
    }

    private static void report(UserStrategy strategy, Throwable throwable) {
        String type = throwable.getClass().getName();
        String message = String.valueOf(throwable.getMessage());
        String stack = Log.getStackTraceString(throwable);
        Map<String, String> extra = null;
        byte[] data = null;
        String logPath = null;
        CrashHandleCallback callback = strategy == null ? null : strategy.callback;
        if (callback != null) {
            // Only Java exceptions reach this stub, so the callback is always given
            // CRASHTYPE_JAVA_CRASH; the real CrashSight also catches native crashes through its
            // native library.
            extra = callback.onCrashHandleStart(CRASHTYPE_JAVA_CRASH, type, message, stack);
            data = callback.onCrashHandleStart2GetExtraDatas(CRASHTYPE_JAVA_CRASH, type, message, stack);
            logPath = callback.onCrashHandleStart2GetLogPath(CRASHTYPE_JAVA_CRASH, type, message, stack);
        }
        Log.e(TAG, "crash report to " + serverUrl + " app=" + appId + " channel=" + appChannel + " user=" + userId
                + " type=" + type + " extra=" + extra + " data=" + (data == null ? 0 : data.length)
                + " log=" + logPath + "\n" + stack);
    }

    public static class UserStrategy {
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
            callback = crashHandleCallback;
        }
    }

    /** Called when a crash is being reported; a game overrides it to attach its own data. */
    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                   String errorMessage, String errorStack) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("errorType", errorType);
            return map;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                       String errorMessage, String errorStack) {
            return null;
        }

        public synchronized String onCrashHandleStart2GetLogPath(int crashType, String errorType,
                                                                 String errorMessage, String errorStack) {
            return null;
        }
    }
}
