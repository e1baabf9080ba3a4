// Stand-in for Alibaba Cloud push (EMAS) StringUtil (com.alibaba.sdk.android.ams.common.util), which no
// registry serves here: string helper of the push SDK.
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
