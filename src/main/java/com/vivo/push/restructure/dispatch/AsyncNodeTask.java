/*
 * Runnable wrapper that calls process on one message node when an executor runs it.
 */
package com.vivo.push.restructure.dispatch;

/**
 * 在推送线程上处理一个节点
 */
final class AsyncNodeTask implements Runnable {
    private final MessageNode node;

    AsyncNodeTask(MessageNode node) {
        this.node = node;
    }

    @Override
    public void run() {
        node.process();
    }
}
