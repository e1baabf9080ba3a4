/*
 * Singleton entry point for removing an alias or a topic. Getting the instance initialises
 * PushComponents with the context, and each call is forwarded to the shared push router together
 * with its listener.
 */
package com.vivo.push;

import android.content.Context;

import com.vivo.push.restructure.PushComponents;

/**
 * 推送客户端对外接口
 */
public final class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    private PushClient() {}

    public static PushClient getInstance(Context context) {
        // init is called on each getInstance call, before the shared instance is returned.
        PushComponents.getInstance().init(context);
        return INSTANCE;
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        PushComponents.getInstance().getPushRouter().unBindAlias(alias, listener);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        PushComponents.getInstance().getPushRouter().delTopic(topic, listener);
    }
}
