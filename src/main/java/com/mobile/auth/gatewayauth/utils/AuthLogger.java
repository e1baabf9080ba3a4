/*
 * Logs a message built by concatenating the given parts with no separator, under the tag fixed at
 * construction.
 */
package com.mobile.auth.gatewayauth.utils;

import android.util.Log;

/**
 * 分段拼接的日志
 */
public class AuthLogger {
    private final String tag;

    public AuthLogger(String tag) {
        this.tag = tag;
    }

    public void info(String... parts) {
        // For example, info("a", "b") logs ab.
        Log.i(tag, String.join("", parts));
    }

    public void e(String... parts) {
        Log.e(tag, String.join("", parts));
    }
}
