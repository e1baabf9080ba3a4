/*
 * Bridges one request's Volley outcome to its OnNetworkCallBack, carrying the builder's params and
 * the HandleStatus along. Successes go straight to onHandlerResult. Errors first go through the
 * optional ErrorParsable and are converted to a HandleError. deliverError also serves
 * NetworkCenter for failures that happen before sending.
 */
package com.obvanix.sdk.channel.platform.network.core.network.core.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvanix.sdk.channel.platform.network.core.network.Interface.ErrorParsable;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

/**
 * Volley 的结果/错误监听（Volley 在主线程分发），转交给 OnNetworkCallBack，结果或错误之后总是调用 onHandlerFinish
 */
public class ResultListener implements Response.Listener<Object>, Response.ErrorListener {
    private final Object[] params;
    private final HandleStatus handleStatus;
    private final OnNetworkCallBack callBack;
    private final ErrorParsable errorParsable;
    private final String description;

    public ResultListener(Object[] params, HandleStatus handleStatus, String description,
                          ErrorParsable errorParsable, OnNetworkCallBack callBack) {
        this.params = params;
        this.handleStatus = handleStatus;
        this.description = description;
        this.errorParsable = errorParsable;
        this.callBack = callBack;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Object response) {
        // A null callback silently drops the outcome. Otherwise finally guarantees onHandlerFinish
        // even if onHandlerResult throws, though the exception still propagates.
        if (callBack == null) {
            return;
        }
        try {
            callBack.onHandlerResult(params, handleStatus, response);
        } finally {
            callBack.onHandlerFinish(params, handleStatus);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Without an ErrorParsable the callback receives a null errorResult but still gets the
        // HandleError.
        Object errorResult = errorParsable == null ? null
                : errorParsable.parserError(handleStatus.particular, description, error);
        deliverError(errorResult, toHandleError(error));
    }

    /**
     * 请求没有发出时（未初始化、数据加密失败）也通过这里回调错误
     */
    @SuppressWarnings("unchecked")
    public void deliverError(Object errorResult, HandleError handleError) {
        if (callBack == null) {
            return;
        }
        try {
            callBack.onHandlerError(params, handleStatus, errorResult, handleError);
        } finally {
            callBack.onHandlerFinish(params, handleStatus);
        }
    }

    private static HandleError toHandleError(VolleyError error) {
        // The code is the HTTP status when a response exists, else -1, as for timeouts and
        // connection failures. A missing message falls back to the class name, for example
        // TimeoutError.
        int code = error.networkResponse != null ? error.networkResponse.statusCode : HandleError.NO_RESPONSE;
        String message = error.getMessage();
        if (message == null) {
            message = error.getClass().getSimpleName();
        }
        return new HandleError(code, message);
    }
}
