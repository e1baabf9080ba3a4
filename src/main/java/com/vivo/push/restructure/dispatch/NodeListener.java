/*
 * Callback for chain outcomes: it receives the failing node with a code, or the message once the
 * chain completes.
 */
package com.vivo.push.restructure.dispatch;

/**
 * 处理链结果监听：某个节点失败，或整条链处理完
 */
public interface NodeListener<T> {
    void onNodeFailed(MessageNode node, T msg, int code);

    void onChainFinished(T msg);
}
