/*
 * Reports a share's outcome as complete, error or cancel, each with code and message.
 */
package com.obvanix.sdk.channel.platform.tools.ShareUtils.interfaces;

/**
 * 分享结果回调（微信、微博、QQ 的结果都转到这里）
 */
public interface PDShareCallBack {
    void onComplete(int code, String msg);

    void onError(int code, String msg);

    void onCancel(int code, String msg);
}
