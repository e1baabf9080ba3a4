package com.mobile.auth.response;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.manager.BaseManager;
import com.mobile.auth.gatewayauth.manager.base.AuthError;
import com.nirvana.tools.requestqueue.TimeoutResponse;

public class TaskResponse extends TimeoutResponse {
    private BaseManager.AccessInfo accessInfo;
    private AuthError error;
    private boolean success;

    public TaskResponse(boolean z) {
        super(z);
    }

    public void setAccessInfo(BaseManager.AccessInfo accessInfo) {
        try {
            this.accessInfo = accessInfo;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }

    public void setError(AuthError error) {
        try {
            this.error = error;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }

    public void setSuccess(boolean success) {
        try {
            this.success = success;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }

    public boolean isSuccess() {
        try {
            return this.success;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
        return false;
    }

    public AuthError getError() {
        try {
            return this.error;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
        return null;
    }

    public BaseManager.AccessInfo getAccessInfo() {
        try {
            return this.accessInfo;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
        return null;
    }

    @Override
    public boolean isResultTimeout() {
        return false;
    }
}
