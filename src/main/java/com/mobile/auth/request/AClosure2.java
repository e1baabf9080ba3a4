/*
 * Adapts a typed RequestCallback to the untyped onSuccess/onError entry points by casting the
 * incoming object and forwarding it unchanged to the wrapped callback.
 */
package com.mobile.auth.request;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.manager.Requester;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.ErrorInfo;

class AClosure2 implements RequestCallback {
    final TokenRequest tokenRequest;
    final RequestCallback callback;

    AClosure2(TokenRequest request, RequestCallback requestCallback) {
        this.tokenRequest = request;
        this.callback = requestCallback;
    }

    /**
     * Any throwable from the wrapped callback is handed to ExceptionProcessor instead of reaching
     * the caller.
     */
    public void handleSuccess(Requester.Result acc) {
        try {
            this.callback.onSuccess(acc);
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }

    public void handleError(ErrorInfo error) {
        try {
            this.callback.onError(error);
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }

    /**
     * The argument must be an ErrorInfo; any other type fails the cast, the error goes to
     * ExceptionProcessor and the wrapped callback is not called.
     */
    @Override
    public void onError(Object obj) {
        try {
            handleError((ErrorInfo) obj);
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }

    /**
     * Same rule with Requester.Result; a null argument passes the cast and is forwarded as null.
     */
    @Override
    public void onSuccess(Object obj) {
        try {
            handleSuccess((Requester.Result) obj);
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }
}
