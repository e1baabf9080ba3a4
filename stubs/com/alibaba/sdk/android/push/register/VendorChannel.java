// Part of the stand-in for Alibaba Cloud push (EMAS) vendor channels (com.alibaba.sdk.android.push.register),
// which no registry serves here: a phone maker's push channel registers only on that maker's phones, with
// non-blank credentials.
package com.alibaba.sdk.android.push.register;

import android.os.Build;

public class VendorChannel {

    public static boolean register(String manufacturer, String... credentials) {
        if (!manufacturer.equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        for (String credential : credentials) {
            if (credential == null || credential.trim().length() == 0) {
                return false;
            }
        }
        return true;
    }
}
