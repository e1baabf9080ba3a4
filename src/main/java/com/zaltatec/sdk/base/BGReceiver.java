package com.zaltatec.sdk.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zaltatec.sdk.log.Logger;

/**
 * 把网络变化和 queryUpdate 广播转给 BaseService（from=2，原广播放在 "intent" 中）。
 */
public class BGReceiver extends BroadcastReceiver {

    private static BGReceiver registered;

    public static synchronized void register(Application application) {
        if (registered != null || application == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.zaltatec.open.action.queryUpdate");
        BGReceiver receiver = new BGReceiver();
        ReceiverCompat.registerReceiver(application, receiver, filter);
        registered = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Logger.log("BGReceiver", "action=" + intent.getAction());
        Intent service = new Intent(context, BaseService.class);
        service.putExtra("from", 2);
        service.putExtra("intent", intent);
        BaseUtil.startService(service, context);
    }
}
