// Stand-in for Alibaba Cloud push (EMAS) HuaWeiRegister (com.alibaba.sdk.android.push.huawei), which no
// registry serves here: the Huawei push channel; it registers only on Huawei phones.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

import com.alibaba.sdk.android.push.register.VendorChannel;

public class HuaWeiRegister {

    public static boolean register(Application application) {
        return application != null && VendorChannel.register("HUAWEI");
    }
}
