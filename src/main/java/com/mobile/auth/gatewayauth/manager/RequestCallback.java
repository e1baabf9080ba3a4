/*
 * Generic callback that reports one asynchronous request as either a success value or an error
 * value.
 */
package com.mobile.auth.gatewayauth.manager;

/**
 * 异步请求结果回调
 */
public interface RequestCallback<S, E> {
    void onSuccess(S result);

    void onError(E error);
}
