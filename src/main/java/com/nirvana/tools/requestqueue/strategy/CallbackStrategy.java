package com.nirvana.tools.requestqueue.strategy;

/**
 * 合并的同 key 请求如何回调：LIST 回调全部，COVER 只回调最后加入的
 */
public enum CallbackStrategy {
    /**
     * Chosen per pushed request. COVER also drops the request already executing.
     */
    LIST, COVER
}
