// Stand-in for TalkingData's analytics entry TalkingDataSDK (com.tendcloud.tenddata), which no registry serves:
// keeps the config, app id and channel it is started with; there is no OAID provider here, so getOAID
// answers "" (what the real SDK gives when the device has none).
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataSDK {
    private static final String TAG = "TalkingDataSDK";

    private static TalkingDataSDKConfig config;
    private static String appId;
    private static String channelId;
    private static String custom;
    private static boolean initialized;
    private static boolean started;

    public static synchronized void setConfig(TalkingDataSDKConfig sdkConfig) {
        config = sdkConfig;
    }

    public static synchronized void initSDK(Context context, String id, String channel, String customParam) {
        appId = id;
        channelId = channel;
        custom = customParam;
        initialized = true;
        Log.d(TAG, "initSDK appId=" + id + " channel=" + channel);
    }

    public static synchronized void startA(Context context) {
        if (!initialized) {
            Log.e(TAG, "startA before initSDK");
            return;
        }
        started = true;
    }

    public static synchronized String getOAID(Context context) {
        return "";
    }
}
