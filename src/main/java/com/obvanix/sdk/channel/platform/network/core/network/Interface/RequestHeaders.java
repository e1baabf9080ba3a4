/*
 * Contract that builds per-request headers; NetworkCenter passes one implementation into each
 * request's RequestParams.
 */
package com.obvanix.sdk.channel.platform.network.core.network.Interface;

import java.util.Map;

/**
 * 按请求生成请求头，bodyParams 为用于签名的请求数据
 */
public interface RequestHeaders {
    Map<String, String> getHeaders(Object particular, String description, String bodyParams);
}
