/*
 * Pairs a message ID with a serialized handling chain and converts the pair into an
 * OfflineMessageInfo.
 */
package com.vivo.push.restructure.dispatch;

import android.text.TextUtils;

import com.vivo.push.model.OfflineMessageInfo;
import com.vivo.push.restructure.message.PushMessage;
import com.vivo.push.util.PushLogger;

final class OfflineMessage {
    private String messageId;

    private String nodeArrayInfo;

    /**
     * 构造方法
     *
     * @param info  消息
     * @param array 处理链
     */
    public OfflineMessage(PushMessage info, String array) {
        // A null message leaves messageId null, which later makes toMessage return null.
        if (info != null) {
            messageId = info.getMessageId();
        }
        nodeArrayInfo = array;
    }

    /**
     * 转换为OfflineMessageInfo
     *
     * @return OfflineMessageInfo，消息ID或处理链为空时返回null
     */
    public final OfflineMessageInfo toMessage() {
        OfflineMessageInfo messageInfo = null;
        // Both fields must be non-empty. Otherwise the values are logged and null is returned, so
        // callers must check for null.
        if (!TextUtils.isEmpty(messageId)
                && !TextUtils.isEmpty(nodeArrayInfo)) {
            messageInfo = new OfflineMessageInfo(messageId, nodeArrayInfo);
        } else {
            PushLogger
                    .log("convertOffLineMsg() error, mMessageID = " + messageId + ", mNodeArrayInfo = " + nodeArrayInfo);
        }
        return messageInfo;
    }
}
