/*
 * Base for queue results that can report two kinds of timeout: one fixed at construction when the
 * queue made the result itself, and one carried in the result content, which each subclass
 * decides.
 */
package com.nirvana.tools.requestqueue;

/**
 * 请求结果基类
 */
public abstract class TimeoutResponse {
    private final boolean timeout;

    /**
     * @param isTimeout 是否由请求超时构造
     */
    public TimeoutResponse(boolean isTimeout) {
        this.timeout = isTimeout;
    }

    public boolean isTimeout() {
        return timeout;
    }

    /**
     * 结果内容本身是否表示超时（如服务端返回的超时码）
     */
    public abstract boolean isResultTimeout();
}
