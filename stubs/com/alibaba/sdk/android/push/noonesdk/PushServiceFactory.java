// Stand-in for Alibaba Cloud push (EMAS) PushServiceFactory (com.alibaba.sdk.android.push.noonesdk), which
// no registry serves here: keeps the app key and secret it is initialised with and hands out the one
// CloudPushService.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();
    private static Context appContext;
    private static String appKey;
    private static String appSecret;

    public static void init(PushInitConfig config) {
        init(config.application, config.appKey, config.appSecret);
    }

    public static void init(Context context, String key, String secret) {
        appContext = context == null ? null : context.getApplicationContext();
        appKey = key;
        appSecret = secret;
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }
}
