/*
 * Singleton that reads the alias and topics through the shared push router and hands the content
 * extra of a received message to the app callback.
 */
package com.vivo.push;

import android.content.Intent;

import com.vivo.push.restructure.PushComponents;
import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;

/**
 * 客户端推送状态（别名、主题）与消息投递
 */
public final class PushManager {
    /** 透传消息内容 */
    public static final String EXTRA_CONTENT = "content";

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {}

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getAlias() {
        return PushComponents.getInstance().getPushRouter().getAlias();
    }

    public List<String> getTopics() {
        return PushComponents.getInstance().getPushRouter().getTopics();
    }

    /**
     * 把消息内容交给应用的回调
     *
     * @return 0 表示已投递
     */
    public int handleMessage(Intent intent, PushMessageCallback callback) {
        // The content comes from the content extra and is null when that extra is absent; the
        // context is the one PushComponents holds.
        callback.onReceiveMessage(PushComponents.getInstance().getContext(), intent.getStringExtra(EXTRA_CONTENT));
        // Returns 0 once the callback returns; an exception thrown by the callback propagates to
        // the caller.
        return 0;
    }
}
