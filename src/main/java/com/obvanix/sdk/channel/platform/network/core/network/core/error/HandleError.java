/*
 * Immutable error code and message handed to onHandlerError; ResultListener fills it from a
 * VolleyError, and NetworkCenter builds it for failures that happen before sending.
 */
package com.obvanix.sdk.channel.platform.network.core.network.core.error;

/**
 * 请求失败的信息：errorCode 为 http 状态码，没有响应时为 -1
 */
public class HandleError {
    public static final int NO_RESPONSE = -1;

    private final int errorCode;
    private final String errorMessage;

    public HandleError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
