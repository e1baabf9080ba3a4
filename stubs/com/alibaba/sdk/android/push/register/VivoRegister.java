// Stand-in for Alibaba Cloud push (EMAS) VivoRegister (com.alibaba.sdk.android.push.register), which no
// registry serves here: the vivo push channel; it registers, and says so, only on vivo phones.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {

    public static boolean register(Context context) {
        return context != null && VendorChannel.register("vivo");
    }
}
