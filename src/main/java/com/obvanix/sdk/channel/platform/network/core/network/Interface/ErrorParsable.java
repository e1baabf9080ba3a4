/*
 * Contract turning a failed Volley request into the error object handed to onHandlerError.
 */
package com.obvanix.sdk.channel.platform.network.core.network.Interface;

import com.android.volley.VolleyError;

/**
 * 把失败的请求解析成回调 onHandlerError 的结果
 */
public interface ErrorParsable {
    Object parserError(Object particular, String description, VolleyError error);
}
