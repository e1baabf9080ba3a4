/*
 * Holds one process-wide set of push components, created lazily by a nested holder class when
 * getInstance is first called. init must run with a non-null Context before the getters return
 * anything but null. It builds a preference-backed storage from a ContextHelper, then the channel
 * manager on that storage, the dispatch registry, the default config, the client config, and
 * finally the router from the client config and storage. Only the first successful init takes
 * effect, so later calls cannot replace any component.
 */
package com.vivo.push.restructure;

import android.content.Context;

import com.vivo.push.PushHandler;
import com.vivo.push.PushRouter;
import com.vivo.push.config.PushClientConfig;
import com.vivo.push.restructure.channel.ChannelManager;
import com.vivo.push.restructure.channel.ChannelManagerImpl;
import com.vivo.push.restructure.dispatch.DispatchRegistry;
import com.vivo.push.restructure.provider.ConfigProvider;
import com.vivo.push.restructure.provider.DefaultConfig;
import com.vivo.push.restructure.provider.PreferenceStorage;
import com.vivo.push.restructure.provider.StorageProvider;
import com.vivo.push.util.ContextHelper;

/**
 * 全局实例，集合当前进程所有单例组件
 */
public final class PushComponents {
    private Context context;

    private ChannelManager channelManager;

    private DispatchRegistry nodeRegistry;

    private StorageProvider storage;

    private ConfigProvider configProvider;

    private PushClientConfig clientConfig;

    private PushHandler pushRouter;

    private static final class Holder {
        /**
         * The JVM initializes Holder only on first access, so the single instance is built lazily
         * and once, without explicit locking.
         */
        static PushComponents INSTANCE = new PushComponents();
    }

    private PushComponents() {}

    public static PushComponents getInstance() {
        return Holder.INSTANCE;
    }
    
    /**
     * 初始化，仅在首次传入非空上下文时执行
     */
    public final synchronized void init(Context context) {
        // A null context is ignored, and so is every call after a context has been stored, which
        // makes the body run at most once.
        if (context == null || this.context != null) return;

        // 上下文
        if (context != null) {
            this.context = context;
        } 
        ContextHelper contextSupplier = new ContextHelper(context);
        storage = new PreferenceStorage(contextSupplier);
        // 通道管理
        channelManager = new ChannelManagerImpl(storage);
        nodeRegistry = new DispatchRegistry();
        configProvider = new DefaultConfig();
        clientConfig = new PushClientConfig(context);
        // getStorage is synchronized on this same instance, but the lock is reentrant, so the call
        // returns the storage built above without blocking.
        pushRouter = new PushRouter(clientConfig, getStorage());
    }

    // Getter

    public final synchronized Context getContext() {
        return context;
    }

    public final ChannelManager getChannelManager() {
        return channelManager;
    }

    public final DispatchRegistry getNodeRegistry() {
        return nodeRegistry;
    }

    public final synchronized StorageProvider getStorage() {
        return storage;
    }

    public final ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public final PushClientConfig getClientConfig() {
        return clientConfig;
    }

    public final PushHandler getPushRouter() {
        return pushRouter;
    }
}
