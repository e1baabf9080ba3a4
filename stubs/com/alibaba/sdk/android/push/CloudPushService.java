// Stand-in for Alibaba Cloud push (EMAS) CloudPushService (com.alibaba.sdk.android.push), which no registry
// serves here. register() answers with a device id made from the app key the factory was initialised with,
// the package and the device's ANDROID_ID (no push server is contacted); bindAccount needs a registered
// device. Failures come back through CommonCallback.onFailed.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.util.UUID;

public class CloudPushService {
    private int logLevel;
    private String deviceId;
    private String account;

    public void setLogLevel(int level) {
        // Only stored here; the push SDK applies the level to its own log output, and this stub
        // writes no log.
        logLevel = level;
    }

    public void register(Context context, CommonCallback callback) {
        String appKey = PushServiceFactory.getAppKey();
        if (appKey == null || appKey.trim().length() == 0 || PushServiceFactory.getAppSecret() == null
                || PushServiceFactory.getAppSecret().trim().length() == 0) {
            callback.onFailed("INIT_ERROR", "PushServiceFactory.init with appKey and appSecret first");
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = appKey + "|" + context.getPackageName() + "|" + (androidId == null ? "" : androidId);
        deviceId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        callback.onSuccess(deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("NOT_REGISTERED", "register the device before binding an account");
            return;
        }
        if (account == null || account.length() == 0) {
            callback.onFailed("BAD_ACCOUNT", "account is empty");
            return;
        }
        this.account = account;
        callback.onSuccess(account);
    }

    /** The id register() gave this device, null before. */
    public String getDeviceId() {
        return deviceId;
    }
}
