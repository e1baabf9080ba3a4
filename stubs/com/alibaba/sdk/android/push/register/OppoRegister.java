// Stand-in for Alibaba Cloud push (EMAS) OppoRegister (com.alibaba.sdk.android.push.register), which no
// registry serves here: the OPPO push channel; it registers on OPPO phones with an app key and secret.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
        VendorChannel.register("OPPO", appKey, appSecret);
    }
}
