/*
 * Callback for an operation that reports success with a result and a total, or failure with a
 * result, and also reports completion.
 */
package com.obvanix.sdk.channel.platform.core.callback;

public interface OnBaseCallBack {
    void onSuccess(String result, int total);

    void onFailed(String result);

    void onFinish();
}
