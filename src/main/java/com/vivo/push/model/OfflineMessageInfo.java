/*
 * Immutable pair of a message id and its processing chain, the chain held as a JSON array string;
 * both are fixed at construction.
 */
package com.vivo.push.model;

/**
 * 离线保存的消息处理记录：消息 ID 与处理链（JSON 数组）
 */
public final class OfflineMessageInfo {
    private final String messageId;
    private final String nodeArrayInfo;

    public OfflineMessageInfo(String messageId, String nodeArrayInfo) {
        this.messageId = messageId;
        this.nodeArrayInfo = nodeArrayInfo;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getNodeArrayInfo() {
        return nodeArrayInfo;
    }
}
