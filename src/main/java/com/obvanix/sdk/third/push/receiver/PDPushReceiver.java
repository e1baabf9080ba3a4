/*
 * Handles two broadcasts: a notice tap reopens the app through its launcher intent, and the wake
 * action starts PDPushService. Any other action is only logged.
 */
package com.obvanix.sdk.third.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvanix.sdk.third.push.service.PDPushService;
import com.obvanix.sdk.third.push.utils.PushLog;

/**
 * 点击本地推送（com.obvanix.notice.action）时打开游戏；com.obvanix.wake.gray 时启动推送服务
 */
public class PDPushReceiver extends BroadcastReceiver {
    public static final String NOTICE_ACTION = "com.obvanix.notice.action";
    public static final String WAKE_ACTION = "com.obvanix.wake.gray";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushLog.d("PDPushReceiver onReceive:" + action);
        if (NOTICE_ACTION.equals(action)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Without a launcher activity there is nothing to open, so the tap is dropped with an
            // error log.
            if (launch == null) {
                PushLog.e("PDPushReceiver no launch activity");
                return;
            }
            // NEW_TASK is required because the activity is started from a receiver's context and
            // not from an activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launch);
        } else if (WAKE_ACTION.equals(action)) {
            context.startService(new Intent(context, PDPushService.class));
        }
    }
}
