/*
 * Base for queue responses holding an app id, an app key, a success flag and a result string.
 * Subclasses must expose vendor configurations keyed by an int. The constructor's boolean goes to
 * TimeoutResponse and is separate from the success flag, which stays false until a subclass sets
 * it.
 */
package com.mobile.auth.response;

import android.util.SparseArray;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.model.VendorConfig;
import com.nirvana.tools.requestqueue.TimeoutResponse;

public abstract class BaseResponse extends TimeoutResponse {
    private String appId;
    private String appKey;
    private boolean success;
    private String result;

    public abstract SparseArray<VendorConfig> getVendorConfigs();

    /**
     * Subclasses can read appId and appKey inside their own constructor body, because both are
     * assigned here before it runs.
     */
    public BaseResponse(boolean result, String appId, String appKey) {
        super(result);
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setResult(String str) {
        try {
            this.result = str;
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

    /**
     * False unless setSuccess(true) was called, since the field has no initializer.
     */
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

    public String getResult() {
        try {
            // A null result reads as an empty string, so callers get "" rather than null; only the
            // exception fallback below returns null.
            return this.result == null ? "" : this.result;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
        return null;
    }

    public String getAppId() {
        try {
            return this.appId;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
        return null;
    }

    public String getAppKey() {
        try {
            return this.appKey;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
        return null;
    }
}
