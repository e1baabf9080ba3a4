package com.mobile.auth.request;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.manager.BaseManager;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.AuthError;

class AClosure2 implements RequestCallback {
    final TokenRequest tokenRequest;
    final RequestCallback callback;

    AClosure2(TokenRequest request, RequestCallback requestCallback) {
        this.tokenRequest = request;
        this.callback = requestCallback;
    }

    public void handleSuccess(BaseManager.AccessInfo acc) {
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

    public void handleError(AuthError error) {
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

    @Override
    public void onError(Object obj) {
        try {
            handleError((AuthError) obj);
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        try {
            handleSuccess((BaseManager.AccessInfo) obj);
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }
}
