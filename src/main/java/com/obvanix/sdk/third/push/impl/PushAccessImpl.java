/*
 * Facade the game layer calls for push. It forwards to PDPushWithAli and guards the register and
 * init steps with static flags, so each runs at most once per process. Login starts the push
 * service after a delay, the token getter returns a prefixed device id, and the lifecycle hooks
 * take no action.
 */
package com.obvanix.sdk.third.push.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.third.push.utils.PushLog;

public class PushAccessImpl {
	/**
	 * Both flags last for the process and are never cleared here, so once set, a second call in
	 * the same process is skipped.
	 */
	private static boolean isPsuhInited = false;// 初始化标记
	private static boolean isPsuhRegistered = false;// 注册标记
	// 在Application中初始化
	public static void PDPushInitApplication(Application app) {
		PDPushWithAli.PDPushInitApplication(app);
	}
	// 注册推送，只执行一次
	public static void PDPushRegister(Context context, int isDebug) {
		if (isPsuhRegistered) {
			PlatformLog.d("AliPush \u63a8\u9001\u5df2\u7ecfregister,\u4e0d\u7528\u518dregister");
			return;
		}
		// The flag is set after the try even when PDPushWithAli.PDPushRegister throws, so a failed
		// registration is not retried in this process.
		try {
			PushLog.e("register AliPush start!");
			PDPushWithAli.PDPushRegister(context, isDebug);
		} catch (Exception e) {
			e.printStackTrace();
		}
		isPsuhRegistered = true;
		PushLog.e("register AliPush end!");
	}

	// 初始化推送，只执行一次
	public static void PDPushInit(Context context, int isDebug) {
		if (isPsuhInited) {
			PlatformLog.d("AliPush \u63a8\u9001\u5df2\u7ecf\u521d\u59cb\u5316,\u4e0d\u7528\u518d\u521d\u59cb\u5316\u4e86");
			return;
		}

		try {
			PushLog.e("init AliPush start!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		PushLog.e("init local service start!");
		// Init is marked done only after PDPushWithAli.init returns; if it throws, the exception
		// propagates and a later call tries again.
		PDPushWithAli.init(context);
		isPsuhInited = true;
	}

	// 进入游戏时重新获取推送token
	public static void PDPushGameStarted(Activity activity, ChannelGameInfo gameInfo) {
		PlatformLog.d("PDPushGameStarted \u83b7\u53d6\u63a8\u9001token start");
		PDPushGetPushToken(activity);
		PlatformLog.d("PDPushGameStarted \u83b7\u53d6\u63a8\u9001token end");
	}

	//添加游戏里的本地推送
	public static void PDPushAddLocalNotification(Activity activity, Bundle args) {
		try {
			// Missing bundle keys give null strings, which are passed on unchanged; any exception
			// from conversion or storage is caught and printed, so the game sees no failure.
			PDPushWithAli.doAddLocalPush(activity, args.getString("Title"), args.getString("Content"), args.getString("Date"), args.getString("Hour"), args.getString("Min"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//清除游戏里的本地推送
	public static void PDPushClearLocalNotifications(Activity activity) {
		PDPushWithAli.cancelAllAlarmTimer(activity);
	}

	// 游戏推送的token
	public static String PDPushGetPushToken(Activity activity) {
		String pushToken = "";
		try {
			// The prefix makes any successful result non-empty, so the empty check below only
			// catches the exception path, where the token stays "".
			pushToken = "#APDP#" + PushServiceFactory.getCloudPushService().getDeviceId();
		} catch (Exception e) {
			PlatformLog.e("AliPush PUSH token get error");
		}
		if (TextUtils.isEmpty(pushToken)) {
			PushLog.e("AliPush PUSH token is null");
			pushToken = "";
		} else {
			PlatformLog.i("AliPush TOKEN :" + pushToken);
		}
		return pushToken;
	}

    public static void PDPushLogin(final Activity activity, boolean isSwitchAccount) {
		PlatformLog.d("initPDPushServerOnlogin ->start");

		// Posts the service start to the main looper 1000 ms later, so this method returns before
		// the service is started.
		Handler handle = new Handler(Looper.getMainLooper());
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				PDPushWithAli.initPushServer(activity);
			}
		},1000);

		PlatformLog.d("initPDPushServerOnlogin->finish");
	}
	
	// 生命周期,不用管
	public static void PDPushResume(Activity activity) {
	}

	public static void PDPushPause(Activity activity) {
	}

	public static void PDPushStop(Activity activity) {
	}

	public static void PDPushDestroy(Activity activity) {
	}

	public static void PDPushActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public static void PDPushLogout(Activity activity) {
	}

	public static void PDPushExit(Activity activity) {
	}

	public static void PDPushRestart(Activity activity) {
	}


	/**
	 * The Activity is ignored; only the account string is passed on.
	 */
	public static void bindPushAccount(Activity activity, String account) {
		PDPushWithAli.bindAliPushAccount(account);
	}

}
