/*
 * Three-way outcome callback, each branch carrying a message and an integer code.
 */
package com.obvanix.sdk.channel.platform.interfaces;

public interface ActCodeCallback {
    void onSuccess(String msg, int code);

    void onFailed(String msg, int code);

    void onCancel(String msg, int code);
}
