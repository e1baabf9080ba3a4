/*
 * Contract that converts a raw response string into the callback's success result.
 */
package com.obvanix.sdk.channel.platform.network.core.network.Interface;

/**
 * 在网络线程里把响应内容解析成回调需要的结果，返回 null 视为解析失败
 */
public interface ResultParser {
    Object parserResultInWorkThread(Object particular, String description, String result);
}
