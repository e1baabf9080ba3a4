/*
 * Outcome of a login request in the queue: a success flag and an optional ErrorInfo, both set
 * after construction. The response never reports itself as a result timeout.
 */
package com.mobile.auth.response;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.manager.base.ErrorInfo;
import com.nirvana.tools.requestqueue.TimeoutResponse;

public class ResultResponse extends TimeoutResponse {
    private ErrorInfo error;
    private boolean success;

    /**
     * The flag goes only to TimeoutResponse; success starts false whatever is passed.
     */
    public ResultResponse(boolean z) {
        super(z);
    }

    /**
     * Null is stored as given; nothing links the error to the success flag, so each must be set on
     * its own.
     */
    public void setError(ErrorInfo error) {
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

    public ErrorInfo getError() {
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

    /**
     * Always false: the content of this response never marks it as timed out.
     */
    @Override
    public boolean isResultTimeout() {
        return false;
    }
}
