package com.obvanix.sdk.channel.platform.interfaces.callback;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;

/**
 * 渠道层结果回调，把平台处理的结果交给游戏层
 */
public interface OnHandleCallback {
    /**
     * 统一的结果回调，数据为 {state_code,message,data} 的json
     */
    void onCommonResult(String resultData);

    /**
     * 平台配置读取完成后通知游戏层
     */
    void onPlatformConfig(PlatformConfig platformConfig);
}
