/*
 * A Callable that can also build a fallback result when its run times out.
 */
package com.nirvana.tools.requestqueue;

import java.util.concurrent.Callable;

/**
 * 可超时的请求任务：超时后由 onTimeout 构造返回结果
 */
public interface TimeoutCallable<T> extends Callable<T> {
    T onTimeout();
}
