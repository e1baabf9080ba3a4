package com.vivo.push.sdk;

import android.content.Context;

/**
 * 应用实现的推送消息回调，类名由 StorageProvider 按消息的 action 找到后反射创建（需要无参构造）
 */
public interface PushMessageCallback {
    /**
     * content is null when the message carries no content extra.
     */
    void onReceiveMessage(Context context, String content);
}
