package com.nirvana.tools.requestqueue.strategy;

/**
 * 同 key 请求的执行方式：USE_PREV 在前一个同 key 请求执行中时不再执行，沿用它的结果
 */
public enum ExecuteStrategy {
    /**
     * Without USE_PREV, a new request for a running key replaces its waiting list.
     */
    USE_PREV
}
