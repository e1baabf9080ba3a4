/*
 * Immutable bundle of what a BeanRequest needs besides its URL and body: the request identity, its
 * description, and the header and result strategies that NetworkCenter supplies at execute time.
 */
package com.obvanix.sdk.channel.platform.network.core.network.core;

import com.obvanix.sdk.channel.platform.network.core.network.Interface.RequestHeaders;
import com.obvanix.sdk.channel.platform.network.core.network.Interface.ResultParser;

/**
 * 一次请求的参数：标识（同时作为生成请求头时的锁）、描述、请求头与结果解析
 */
public class RequestParams {
    private final Object particular;
    private final String description;
    private final RequestHeaders requestHeaders;
    private final ResultParser resultParser;
    /**
     * The only mutable field; it stays 0 until setCompleteTime is called.
     */
    private long completeTime;

    public RequestParams(Object particular, String description, RequestHeaders requestHeaders, ResultParser resultParser) {
        this.particular = particular;
        this.description = description;
        this.requestHeaders = requestHeaders;
        this.resultParser = resultParser;
    }

    public Object getParticular() {
        return particular;
    }

    public String getDescription() {
        return description;
    }

    public RequestHeaders getRequestHeaders() {
        return requestHeaders;
    }

    public ResultParser getResultParser() {
        return resultParser;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }
}
