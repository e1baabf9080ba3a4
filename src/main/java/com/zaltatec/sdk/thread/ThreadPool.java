package com.zaltatec.sdk.thread;

import com.zaltatec.sdk.executor.TaskExecutor;

/**
 * SDK的后台任务线程池（单例），基于TaskExecutor。
 */
public class ThreadPool {

    private static volatile ThreadPool instance;

    private final TaskExecutor executor = new TaskExecutor(2, 4);

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
