/*
 * Holds one process-wide channel string in an eagerly created singleton; the value stays null
 * until setChannel is called.
 */
package com.obvanix.utils.device;

/**
 * 用以保存最新获取的渠道
 */
public class ChannelHolder {

    private static ChannelHolder instance = new ChannelHolder();
    private String channel;

    private ChannelHolder() {
    }

    public static ChannelHolder getInstance() {
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
