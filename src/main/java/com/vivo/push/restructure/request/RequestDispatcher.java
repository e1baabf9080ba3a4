/*
 * Singleton mailbox for request responses. dispatch stores each message under its id in a
 * concurrent map, and takeResponse removes and returns it, so each response can be taken once.
 */
package com.vivo.push.restructure.request;

import com.vivo.push.restructure.message.PushMessage;
import com.vivo.push.util.PushLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 客户端请求的应答：按消息 ID 存放，由发出请求的一方取走
 */
public final class RequestDispatcher {
    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    private final Map<String, PushMessage> responses = new ConcurrentHashMap<>();

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(PushMessage msg) {
        if (msg.getMessageId() == null) {
            PushLogger.log("dispatch response error. messageID is null");
            return;
        }
        // A later response with the same id replaces one that has not been taken yet.
        responses.put(msg.getMessageId(), msg);
    }

    /**
     * 取走某个请求的应答，还没有时为 null
     */
    public PushMessage takeResponse(String messageId) {
        return responses.remove(messageId);
    }
}
