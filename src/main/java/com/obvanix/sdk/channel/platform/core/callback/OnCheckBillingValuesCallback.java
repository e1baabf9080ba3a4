/*
 * Single-method callback that is invoked when the platform configuration check ends.
 */
package com.obvanix.sdk.channel.platform.core.callback;

/**
 * 平台配置检查结束的回调
 */
public interface OnCheckBillingValuesCallback {
    void onFinish();
}
