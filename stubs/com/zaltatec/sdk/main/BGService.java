// Stand-in for the hot-update (Lebian) SDK's closed background service com.zaltatec.sdk.main.BGService (in the
// SDK's main jar, which no registry serves). It takes the intents the open SDK code sends it and keeps their
// state: a query (action gameverchk, extra queryUpdate) is marked running in lebian_module_gameinfo/queryUpdating
// until the engine's answer is given through answerQuery(), which broadcasts updateInfo to LebianSdk; bwbxdla
// (cancel / dlsType) and canceldownloading drive BwbxUtilHelper's download status; gamecontrol is recorded.
// With no answer given, LebianSdk's own 20 s timeout reports -4, as it would with an engine that never replies.
package com.zaltatec.sdk.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zaltatec.sdk.base.BwbxUtilHelper;
import com.zaltatec.sdk.base.ReceiverCompat;
import com.zaltatec.sdk.log.Logger;
import com.zaltatec.sdk.preferences.PreferencesHelper;

public class BGService extends Service {

    private static final String TAG = "BGService";

    private static Intent lastIntent;
    private static Context appContext;

    /** The last intent the service was started with. */
    public static synchronized Intent getLastIntent() {
        return lastIntent;
    }

    /**
     * The engine's answer to the running update query: broadcast to LebianSdk's updateInfo receiver.
     *
     * @return false when no query is running
     */
    public static boolean answerQuery(int result) {
        Context ctx;
        synchronized (BGService.class) {
            ctx = appContext;
        }
        if (ctx == null || !PreferencesHelper.getBoolean(ctx, "lebian_module_gameinfo", "queryUpdating", false)) {
            return false;
        }
        PreferencesHelper.remove(ctx, "lebian_module_gameinfo", "queryUpdating");
        Intent intent = new Intent("com.zaltatec.open.action.updateInfo");
        intent.putExtra("result", result);
        ReceiverCompat.sendBroadcast(ctx, intent);
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            synchronized (BGService.class) {
                lastIntent = intent;
                appContext = getApplicationContext();
            }
            String action = intent.getAction();
            Logger.info(TAG, "onStartCommand action=" + action);
            if ("com.zaltatec.open.action.gameverchk".equals(action)) {
                if (intent.getBooleanExtra("queryUpdate", false)) {
                    PreferencesHelper.putBoolean(this, "lebian_module_gameinfo", "queryUpdating", true);
                }
                if (intent.getBooleanExtra("canceldownloading", false)) {
                    BwbxUtilHelper.downloadAllControl(this, true);
                }
            } else if ("com.zaltatec.open.action.bwbxdla".equals(action)) {
                if (intent.getBooleanExtra("cancel", false)) {
                    BwbxUtilHelper.downloadAllControl(this, true);
                } else if (intent.hasExtra("dlsType")) {
                    BwbxUtilHelper.downloadAllControl(this, false);
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
