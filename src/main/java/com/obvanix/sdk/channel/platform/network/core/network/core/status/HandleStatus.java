/*
 * Mutable holder for the request identity that every callback method receives.
 */
package com.obvanix.sdk.channel.platform.network.core.network.core.status;

/**
 * 请求的标识，particular 为发起请求时的 NetworkAction
 */
public class HandleStatus {
    public Object particular;

    public HandleStatus(Object particular) {
        this.particular = particular;
    }
}
