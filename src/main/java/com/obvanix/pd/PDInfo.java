package com.obvanix.pd;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;

/**
 * PD 账号 SDK 的配置：微信 AppID 取自 assets/common.properties 的 wx_key
 */
public class PDInfo {

    private static final String WX_KEY = "wx_key";

    public String getWxKey() {
        // Looked up through PlatformConfig on every call and not cached here.
        return PlatformConfig.getChannelParam(WX_KEY);
    }
}
