/*
 * Logs each internal exception with its stack trace under one tag and returns normally, so the
 * failure goes no further.
 */
package com.mobile.auth.gatewayauth;

import android.util.Log;

/**
 * SDK 内部异常统一处理：记录后吞掉，不抛给接入方
 */
public class ExceptionProcessor {
    private static final String TAG = "PNS-Exception";

    public static void processException(Throwable t) {
        Log.e(TAG, "SDK internal exception", t);
    }
}
