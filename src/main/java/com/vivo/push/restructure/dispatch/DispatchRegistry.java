/*
 * Starts dispatching a received message by wrapping the message and the listener in a new
 * ClientDispatchNode on each call.
 */
package com.vivo.push.restructure.dispatch;

import com.vivo.push.restructure.message.PushMessage;

/**
 * 为收到的消息建立处理链并开始分发
 */
public final class DispatchRegistry {

    public void dispatch(PushMessage message, NodeListener<PushMessage> listener) {
        new ClientDispatchNode(message, listener).dispatch();
    }
}
