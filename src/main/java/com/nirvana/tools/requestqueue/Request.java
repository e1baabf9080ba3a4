/*
 * Bundles everything the request queue needs to run one task: the callable, a timeout in
 * milliseconds, the class used to cast the result, the strategies for merging same-key requests,
 * and the callback that receives the result. Subclasses supply only the merge key.
 */
package com.nirvana.tools.requestqueue;

import com.nirvana.tools.requestqueue.strategy.CallbackStrategy;
import com.nirvana.tools.requestqueue.strategy.ExecuteStrategy;
import com.nirvana.tools.requestqueue.strategy.ThreadStrategy;

/**
 * 队列请求：同 key 的请求按策略合并，交给 {@link RequestQueue#pushRequest(Request)} 执行
 */
public abstract class Request<T> {
    /**
     * These fields are package-private so RequestQueue can read them directly. callback may be
     * null, in which case the result is dropped.
     */
    final Callback<T> callback;
    final TimeoutCallable<T> targetCallable;
    final ThreadStrategy threadStrategy;
    final ExecuteStrategy executeStrategy;
    final CallbackStrategy callbackStrategy;
    /**
     * Passed to Future.get as milliseconds.
     */
    final long timeout;
    /**
     * Its cast checks both the callable's result and the onTimeout result.
     */
    final Class<T> responseClass;

    public Request(Callback<T> callback, TimeoutCallable<T> targetCallable, ThreadStrategy threadStrategy,
                   ExecuteStrategy executeStrategy, CallbackStrategy callbackStrategy, long timeout, Class<T> clazz) {
        this.callback = callback;
        this.targetCallable = targetCallable;
        this.threadStrategy = threadStrategy;
        this.executeStrategy = executeStrategy;
        this.callbackStrategy = callbackStrategy;
        this.timeout = timeout;
        this.responseClass = clazz;
    }

    /**
     * 合并请求用的 key
     */
    public abstract String getKey();
}
