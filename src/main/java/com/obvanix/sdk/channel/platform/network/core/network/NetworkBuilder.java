/*
 * Collects one request's settings through chained setters, and NetworkCenter.execute reads them
 * back through the getters to build and queue the request. The action, URL and callback are fixed
 * at construction. The body, encryption flag, content type and callback params can be changed
 * until execute is called.
 */
package com.obvanix.sdk.channel.platform.network.core.network;

import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;

/**
 * 一次请求的描述：action 为 NetworkAction（回调中的 HandleStatus.particular），
 * 默认的请求数据按 pdxv 加密后发送，setNoEncrptyBody 设置的数据原样发送；没有数据时用 GET。
 * 请求以回调对象为 tag，可用 NetworkCenter.cancel(回调对象) 取消
 */
public class NetworkBuilder {
    private final Object action;
    private final String url;
    private final OnNetworkCallBack callBack;
    private String body;
    private boolean encryptBody;
    private String contentType;
    /**
     * Defaults to an empty array, so the callback receives non-null params unless setParams is
     * given a null array.
     */
    private Object[] params = new Object[0];

    public NetworkBuilder(Object action, String url, OnNetworkCallBack callBack) {
        this.action = action;
        this.url = url;
        this.callBack = callBack;
    }

    /**
     * 请求数据，发送前做 pdxv 加密，签名使用明文
     */
    public NetworkBuilder setBody(String body) {
        this.body = body;
        this.encryptBody = true;
        return this;
    }

    /**
     * 请求数据，不加密直接发送
     */
    public NetworkBuilder setNoEncrptyBody(String body) {
        this.body = body;
        this.encryptBody = false;
        return this;
    }

    public NetworkBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * 回调中带回的请求参数
     */
    public NetworkBuilder setParams(Object... params) {
        this.params = params;
        return this;
    }

    public Object getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public OnNetworkCallBack getCallBack() {
        return callBack;
    }

    public String getBody() {
        return body;
    }

    public boolean isEncryptBody() {
        return encryptBody;
    }

    public String getContentType() {
        return contentType;
    }

    public Object[] getParams() {
        return params;
    }
}
