// Stand-in for Alibaba Cloud push (EMAS) MiPushRegister (com.alibaba.sdk.android.push.register), which no
// registry serves here: the Xiaomi push channel; it registers on Xiaomi phones with an app id and key.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {

    public static void register(Context context, String appId, String appKey) {
        VendorChannel.register("Xiaomi", appId, appKey);
    }
}
