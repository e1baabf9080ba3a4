/*
 * Runs tasks on a thread pool that is built on the first execute and rebuilt once it is shut down
 * or terminated. Idle non-core threads end after 3000 ms, the deque has no bound, and rejected
 * tasks are dropped without an error.
 */
package com.zaltatec.sdk.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor
{

	private ThreadFactory threadFactory;
	ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maxPoolSize;

    /**
     * 同时执行的任务数量
     */
	public TaskExecutor(int corePoolSize, int maxPoolSize)
	{
		this.corePoolSize = corePoolSize;
		this.maxPoolSize = maxPoolSize;
	}
	
	private void ensureExecutor()
	{
		if (executor == null || executor.isShutdown() || executor.isTerminated())
		{
			// Double-checked under a lock on the class object, which every instance shares, so
			// racing first calls build one pool.
			synchronized (TaskExecutor.class)
			{
				if (executor == null || executor.isShutdown() || executor.isTerminated())
				{
					final long KEEP_ALIVE_TIME = 3000L;
					final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.MILLISECONDS;
					final BlockingQueue<Runnable> taskQueue = new LinkedBlockingDeque<Runnable>();
					// Uses the default thread factory when no factory is set.
					ThreadFactory threadFactory = this.threadFactory != null ? this.threadFactory : Executors.defaultThreadFactory();
					RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
					executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, taskQueue, threadFactory, handler);
				}
			}
		}
	}
	
	public void execute(Runnable task)
	{
		ensureExecutor();
		executor.execute(task);
	}
}
