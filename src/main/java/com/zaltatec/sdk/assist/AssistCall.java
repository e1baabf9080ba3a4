package com.zaltatec.sdk.assist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zaltatec.sdk.log.Logger;

/**
 * 直接把服务的Intent交给系统；后台启动受限等失败时返回false，由调用方改走前台方式启动。
 */
public class AssistCall {

    private static final String TAG = "AssistCall";

    private static AssistCall instance;

    private final Context context;

    private AssistCall(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static synchronized AssistCall getInstance(Context context) {
        if (instance == null) {
            instance = new AssistCall(context);
        }
        return instance;
    }

    public boolean sendIntent(Intent intent) {
        try {
            ComponentName cn = context.startService(intent);
            return cn != null;
        } catch (Exception e) {
            Logger.info(TAG, "sendIntent e=" + e);
            return false;
        }
    }
}
