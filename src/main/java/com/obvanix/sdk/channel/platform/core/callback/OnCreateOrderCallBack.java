/*
 * Callbacks for creating an order: success with the order id, failure with a message, and
 * completion.
 */
package com.obvanix.sdk.channel.platform.core.callback;

/**
 * @Description 创建订单回调接口
 */

public interface OnCreateOrderCallBack {
    void onSuccess(String orderId);

    void onFailed(String msg);

    void onFinish();
}
