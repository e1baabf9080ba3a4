/*
 * Contract for storing a message together with the first node of its processing chain.
 */
package com.vivo.push.restructure.dispatch;

import com.vivo.push.restructure.message.PushMessage;

/**
 * 消息处理链缓存
 */
interface NodeCache {
    void addToCache(PushMessage message, MessageNode firstNode);
}
