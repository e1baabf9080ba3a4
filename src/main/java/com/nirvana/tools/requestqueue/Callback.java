package com.nirvana.tools.requestqueue;

/**
 * 请求结果回调，由 {@link RequestQueue} 在请求完成或超时后调用
 */
public interface Callback<T> {
    /**
     * Runs on a pool thread. It receives null if the task threw, or the onTimeout result.
     */
    void onResult(T response);
}
