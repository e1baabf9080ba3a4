/*
 * Starts a service, retrying when an attempt throws. An attempt uses startForegroundService with
 * the startForground extra set on API 26+ for apps targeting 26+, unless the condition returns
 * true; it uses plain startService otherwise or when the foreground start throws. After a failed
 * first try, the main thread schedules up to six retries a second apart, and other threads sleep
 * and retry in place up to five times.
 */
package com.zaltatec.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zaltatec.sdk.log.Logger;

public class ServiceStarter
{
	private ServiceCondition condition;
	
	private class RetryTask implements Runnable
	{
	    Context context;

	    Intent intent;

	    private Handler handler;

	    int retryCount;

	    public RetryTask(Context context, Intent intent)
		{
			this.context = context;
			this.intent = intent;
		}

	    public void schedule()
		{
			if (handler == null)
			{
				// The handler uses the current thread's looper; start only schedules from the main
				// thread, so the retries run there.
				handler = new Handler();
			}

			handler.postDelayed(this, 1000);
		}

		@Override
		public void run()
		{
			boolean started = tryStart(context, intent);
			if (!started)
			{
				// retryCount passes 0 through 4, so at most five reschedules follow the first
				// delayed run, six runs in all.
				if (retryCount++ < 5)
				{
					schedule();
				}
			}
		}
	}

	private static void sleep(long l)
	{
		try
		{
			Thread.sleep(l);
		}
		catch (InterruptedException e)
		{
			Logger.error("ServiceStarter", "",e);
		}
	}

	public ServiceStarter()
	{
		this(null);
	}

	public ServiceStarter(ServiceCondition condition)
	{
		this.condition = condition;
	}

	private boolean checkCondition(Context context)
	{
		ServiceCondition condition = this.condition;
		return (condition != null) ? condition.canStartForeground(context) : false;
	}
	
	private void startWithRetry(Context context, Intent intent)
	{
		new RetryTask(context, intent).schedule();
	}

    private boolean tryStart(Context context, Intent intent)
	{
		boolean sucess = false;
		try
		{
			sucess = startService(context, intent);
		}
		catch (Exception e)
		{
			Logger.error("ServiceStarter", null, e);
		}

		return sucess;
	}

    private boolean startService(Context context, Intent intent)
	{
	    // Stays true; tryStart reports failure only when this method throws, for example from the
	    // fallback startService.
	    boolean sucess = true;
		// Android 8.0 及以上且目标版本 26 以上时，除非条件另有要求，以前台服务方式启动
		if (Build.VERSION.SDK_INT >= 26
            && context.getApplicationInfo().targetSdkVersion >= 26
            && !checkCondition(context))
		{
			try
			{
				Logger.debug("ServiceStarter","startForegroundService: ");
				intent.putExtra("startForground", true);
				context.startForegroundService(intent);
			}
			catch (Exception e)
			{
				Logger.debug("ServiceStarter","startForegroundService err");
				Logger.error("ServiceStarter", null, e);
				// Cleared so the plain start does not carry the foreground marker.
				intent.removeExtra("startForground");
				context.startService(intent);
			}
		}
		else
		{
			intent.removeExtra("startForground");
			context.startService(intent);
		}

		return sucess;
	}

	public void start(Context context, Intent intent)
	{
		boolean isStarted = tryStart(context, intent);
		// 第一次尝试
		if (!isStarted)
		{
			// 第一次尝试失败，看当前线程是否为主线程
			if (Looper.getMainLooper() == Looper.myLooper())
			{
				startWithRetry(context, intent);
			}
			else
			{
				// 当前线程不是主线程，直接同步尝试
				int i = 0;
				while (i++ < 5 && !isStarted)
				{
					sleep(1000);
					isStarted = tryStart(context, intent);
				}
			}
		}
	}
}
