// Stand-in for TalkingData's TalkingDataSDKConfig (com.tendcloud.tenddata), which no registry serves:
// holds which device data the analytics SDK may collect, set through chained setters.
package com.tendcloud.tenddata;

/**
 * These flags are only stored, and nothing in this stub reads them back; the real SDK uses them to
 * limit the device data it collects.
 */
public class TalkingDataSDKConfig {
    private boolean imeiAndMeidEnabled = true;
    private boolean macEnabled = true;
    private boolean appListEnabled = true;
    private boolean locationEnabled = true;
    private boolean wifiEnabled = true;
    private boolean aaidEnable = true;
    private boolean vaidEnable = true;
    private boolean udidEnable = true;

    public TalkingDataSDKConfig setIMEIAndMEIDEnabled(boolean enabled) {
        imeiAndMeidEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setMACEnabled(boolean enabled) {
        macEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setAppListEnabled(boolean enabled) {
        appListEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setWifiEnabled(boolean enabled) {
        wifiEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setAAIDEnable(boolean enabled) {
        aaidEnable = enabled;
        return this;
    }

    public TalkingDataSDKConfig setVAIDEnable(boolean enabled) {
        vaidEnable = enabled;
        return this;
    }

    public TalkingDataSDKConfig setUDIDEnable(boolean enabled) {
        udidEnable = enabled;
        return this;
    }
}
