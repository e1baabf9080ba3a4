/*
 * Forms a singly linked chain of handlers over one message. dispatch runs a node either inline or
 * on the shared executor, and process times its handle call and records the result code. A failure
 * is reported to the listener and stops the chain; success passes control to the next node, and
 * the last node reports that the chain finished. getChain walks from a node to the end and
 * collects each node's name, code and cost as JSON.
 */
package com.vivo.push.restructure.dispatch;

import com.vivo.push.restructure.message.PushMessage;
import com.vivo.push.util.PushExecutor;
import com.vivo.push.util.PushLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息处理节点。分发节点，带有消息结果回调
 */
abstract class MessageNode<T> {
    /**
     * 处理节点的名字
     */
    private String name;

    /**
     * 下一个节点
     */
    private MessageNode next;

    protected T message;

    /**
     * Both stay -1 until process runs, so toJson shows -1 for nodes the chain never reached.
     */
    private long costMs = -1;
    private int resultCode = -1;

    // 是否开启异步
    private boolean started = false;

    // 处理结果监听器
    private NodeListener listener;

    public MessageNode(String name, PushMessage msg, NodeListener listener) {
        this.name = name;
        // This cast is unchecked, so subclasses must use a type parameter that a PushMessage fits,
        // such as PushMessage itself.
        this.message = (T) msg;
        this.listener = listener;
    }

    // 子类实现该方法
    protected abstract int handle(T msg);

    // 对外调用分发接口，分发节点只负责分发消息。具体逻辑由子类的handle实现
    public final void dispatch() {
        if (started) {
            // Hands this node, wrapped in AsyncNodeTask, to the executor instead of processing it
            // on the caller's thread.
            PushExecutor.getExecutor().execute(new AsyncNodeTask(this));
        } else {
            process();
        }
    }

    final void process() {
        long startMs = System.currentTimeMillis();
        resultCode = handle(message);
        costMs = System.currentTimeMillis() - startMs;
        // Any non-zero code ends the chain here: later nodes never run and onChainFinished is not
        // called.
        if (resultCode != 0) {
            if (listener != null) {
                listener.onNodeFailed(this, message, resultCode);
            }
        } else {
            if (next != null) {
                next.dispatch();
            } else if (listener != null) {
                listener.onChainFinished(message);
            }
        }
    }

    public synchronized String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("code", resultCode);
            json.put("cost", costMs);
        } catch (Exception e) {
            PushLogger.logException("AbstractMessageNodeMoni", e);
        }
        return json.toString();
    }

    public final void setNext(MessageNode node) {
        // Rejects linking a node to itself, which would make dispatch and getChain loop without
        // end.
        if (this != node) {
            next = node;
        }
    }

    public final void setCost(long cost) {
        this.costMs = cost;
    }

    public final JSONArray getChain() {
        MessageNode node = this;
        JSONArray chain = new JSONArray();
        try {
            while (node != null) {
                // Each entry is the node's JSON text, not a nested object. For a chain of A then B
                // where A fails, the result is two strings, and B's shows code -1 and cost -1.
                chain.put(node.toJson());
                node = node.next;
            }
        } catch (Exception e) {
            PushLogger.logException("AbstractMessageNodeMoni", e);
        }
        return chain;
    }
}
