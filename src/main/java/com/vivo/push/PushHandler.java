/*
 * Commands and state reads that go from the client to the system push service; PushRouter
 * implements them.
 */
package com.vivo.push;

import java.util.List;

/**
 * 客户端到系统推送服务的通道
 */
public interface PushHandler {
    void unBindAlias(String alias, IPushActionListener listener);

    void delTopic(String topic, IPushActionListener listener);

    String getAlias();

    List<String> getTopics();
}
