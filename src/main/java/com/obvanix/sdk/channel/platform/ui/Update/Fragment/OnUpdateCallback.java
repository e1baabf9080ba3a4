/*
 * Three no-argument hooks that an update check reports to: success, failure and finish.
 */
package com.obvanix.sdk.channel.platform.ui.Update.Fragment;

/**
 * 版本更新检查的回调
 */
public interface OnUpdateCallback {
    void onSuccess();

    void onFailed();

    void onFinish();
}
