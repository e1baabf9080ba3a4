/*
 * Checks a message and its first node before caching, logging a reason and returning early for a
 * null message, an empty message ID or a null node.
 */
package com.vivo.push.restructure.dispatch;

import android.text.TextUtils;

import com.vivo.push.restructure.message.PushMessage;
import com.vivo.push.util.PushLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class MessageCacheImpl implements NodeCache {
    /**
     * A concurrent map, so it can be read and written from several threads.
     */
    private Map<String, OfflineMessage> cache = new ConcurrentHashMap<>();

    @Override
    public final void addToCache(PushMessage message, MessageNode firstNode) {
        if (message == null) {
            PushLogger.log("addToCache error. msg is null");
            return;
        }

        // TextUtils.isEmpty treats a null ID and an empty one alike.
        if (TextUtils.isEmpty(message.getMessageId())) {
            PushLogger.log("addToCache error. messageID is null");
            return;
        }

        if (firstNode == null) {
            PushLogger.log("addToCache error. firstNode is null");
            return;
        }
    }
}
