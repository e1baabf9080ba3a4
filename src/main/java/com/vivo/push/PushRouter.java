/*
 * Implements PushHandler by calling the SystemPushService singleton with this app's package name
 * from PushClientConfig. Unbind and topic deletion log the returned state and pass it to the
 * listener, where 0 means success. The reads return the service's values directly.
 */
package com.vivo.push;

import com.vivo.push.config.PushClientConfig;
import com.vivo.push.restructure.provider.StorageProvider;
import com.vivo.push.service.SystemPushService;
import com.vivo.push.util.PushLogger;

import java.util.List;

/**
 * 把客户端命令以本应用包名发给系统推送服务，并把结果交给回调
 */
public final class PushRouter implements PushHandler {
    private final PushClientConfig config;
    private final StorageProvider storage;

    public PushRouter(PushClientConfig config, StorageProvider storage) {
        this.config = config;
        this.storage = storage;
    }

    @Override
    public void unBindAlias(String alias, IPushActionListener listener) {
        // The call is synchronous, so the listener runs on the caller's thread after the service
        // returns.
        int state = SystemPushService.getInstance().unBindAlias(config.getPackageName(), alias);
        PushLogger.log("unBindAlias " + alias + " state = " + state);
        // The listener is optional; when it is null the callback is skipped, but the state is
        // still logged.
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void delTopic(String topic, IPushActionListener listener) {
        int state = SystemPushService.getInstance().delTopic(config.getPackageName(), topic);
        PushLogger.log("delTopic " + topic + " state = " + state);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public String getAlias() {
        return SystemPushService.getInstance().getAlias(config.getPackageName());
    }

    @Override
    public List<String> getTopics() {
        return SystemPushService.getInstance().getTopics(config.getPackageName());
    }
}
