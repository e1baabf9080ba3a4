/*
 * Single-value enum naming the thread on which a request runs.
 */
package com.nirvana.tools.requestqueue.strategy;

/**
 * 请求执行线程：THREAD 在工作线程执行
 */
public enum ThreadStrategy {
    THREAD
}
