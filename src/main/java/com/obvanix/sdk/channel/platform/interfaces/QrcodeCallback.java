/*
 * Scan outcome: onSuccess gets the scanned text and onCancel a message, both with a code.
 */
package com.obvanix.sdk.channel.platform.interfaces;

/**
 * 扫码结果回调
 */
public interface QrcodeCallback {
    void onSuccess(String result, int code);

    void onCancel(String msg, int code);
}
