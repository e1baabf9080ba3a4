package com.vivo.push.restructure.channel;

/**
 * 推送通道管理
 */
public interface ChannelManager {
}
