/*
 * Produces the String errorResult for onHandlerError and logs it with the request description.
 */
package com.obvanix.sdk.channel.platform.network.impl;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obvanix.sdk.channel.platform.network.core.network.Interface.ErrorParsable;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import java.io.UnsupportedEncodingException;

/**
 * 失败的请求：有响应时把响应内容交给回调，没有响应时给出错误描述
 */
public class ErrorParsableImpl implements ErrorParsable {
    @Override
    public Object parserError(Object particular, String description, VolleyError error) {
        String errorResult;
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // Decodes with the charset from the response Content-Type header, defaulting to
                // UTF-8, and falls back to the platform default charset if that name is
                // unsupported.
                errorResult = new String(error.networkResponse.data,
                        HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                errorResult = new String(error.networkResponse.data);
            }
        } else {
            // No response body, for example after a timeout: use the exception message, or its
            // class name if there is none.
            errorResult = error.getMessage() == null ? error.getClass().getSimpleName() : error.getMessage();
        }
        PlatformLog.e("[" + description + "] error:" + errorResult);
        return errorResult;
    }
}
