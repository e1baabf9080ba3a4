package com.vivo.push.restructure.provider;

import android.content.Context;

/**
 * 客户端本地存储
 */
public interface StorageProvider {
    /**
     * 处理某个 action 消息的应用回调类名，没有时为 null
     */
    String getCallbackClassName(Context context, String action);
}
