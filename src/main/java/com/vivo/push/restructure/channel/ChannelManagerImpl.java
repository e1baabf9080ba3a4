/*
 * Holds the storage provider given at construction; ChannelManager declares no methods for it to
 * implement.
 */
package com.vivo.push.restructure.channel;

import com.vivo.push.restructure.provider.StorageProvider;

/**
 * 推送通道管理，通道信息保存在 StorageProvider
 */
public final class ChannelManagerImpl implements ChannelManager {
    private final StorageProvider storage;

    public ChannelManagerImpl(StorageProvider storage) {
        this.storage = storage;
    }
}
