/*
 * Runs the SDK's startup logging once per process. Activation logs go out only on a launch where
 * no active flag is stored yet, while the language, valid-user, start and start-activate logs go
 * out on every first call. A polling timer then waits for a callback to be registered on
 * MBIServiceManager and calls its onFinished on the main thread. MBILogManager.init must run
 * before init, because the valid-user log is scheduled on the executor that init creates.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvanix.sdk.mbi.log.MBILog;
import com.obvanix.sdk.mbi.util.SPUtils;
import com.obvanix.sdk.mbi.util.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MBIInit {
	private static MBILog log = MBILog.getInstance();
	public static void init(Context mContext){
		// isStart is static and set only at the end of this block, so later calls in the same
		// process skip the whole sequence.
		if(!isStart){
			log.d("DeviceId:" + SystemUtils.getDeviceId(mContext));
			// Writing "succeed" after the activation logs keeps them from being sent again on
			// later launches.
			if(TextUtils.isEmpty(SPUtils.getActiveSP(mContext))){
				MBILogManager.printActiveLog(mContext);
				MBILogManager.printAdHttpCPSAtcivelog(mContext);
				MBILogManager.printAdHttpAtcivelog(mContext,
						"activate_android");
				MBILogManager.printAdHttpAtcivelog(mContext,
						"install_activate_android");
				SPUtils.setActiveSP(mContext, "succeed");
			}
            /**
             * 发送语言环境
             */
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(),
                            "SDKgamelanguage", "zh-hans");

            // Only schedules the upload five minutes ahead, so it does not hold up the start logs
            // that follow.
            MBILogManager.printAdhttpValiduerlog(mContext);

			MBILogManager.printStartLog(mContext);
			MBILogManager.printAdHttpAtcivelog(mContext,
					"start_activate_android");

            //发送cmbi start
            CMBILogManager.printEventLog(mContext,
                    "0",
                    "110001","");

            isStart = true;

            // 轮询等待回调设置后通知完成
            getMBICallBackTimer();
		}
	};
	
	private static boolean isStart = false;

	private static Timer mMBICallBackTimer = null;

	private static TimerTask mMBICallBackTimerTask = null;

	public static void getMBICallBackTimer(){

		mMBICallBackTimer = new Timer();

		mMBICallBackTimerTask = new TimerTask() {

			@Override
			public void run() {
				try {
					if(MBIServiceManager.getInstance().getMBICallBack() != null){
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								MBIServiceManager.getInstance().getMBICallBack().onFinished();
							}
						});

						// Cancelling inside run lets the current run finish but stops further
						// runs, so onFinished is posted once per timer.
						mMBICallBackTimer.cancel();
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
			
		};

		// No initial delay and a 100 ms period, so polling starts at once and keeps going until a
		// callback is set.
		mMBICallBackTimer.schedule(mMBICallBackTimerTask, 0,100);
	};
}
