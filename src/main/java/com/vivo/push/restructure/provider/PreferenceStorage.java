/*
 * Finds the receiver class that handles an action. It first reads a per-action entry in
 * SharedPreferences. Otherwise it asks the package manager for this app's broadcast receivers of
 * that action and caches the first match's class name. A null context argument falls back to the
 * helper's context.
 */
package com.vivo.push.restructure.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.vivo.push.util.ContextHelper;

import java.util.List;

/**
 * SharedPreferences 存储。回调类名取本应用里接收该 action 的广播接收器，查到后按 action 记下
 */
public final class PreferenceStorage implements StorageProvider {
    private static final String PREFS_NAME = "com.vivo.push_preferences";
    private static final String KEY_CALLBACK_PREFIX = "callback_class:";

    private final ContextHelper contextHelper;

    public PreferenceStorage(ContextHelper contextHelper) {
        this.contextHelper = contextHelper;
    }

    @Override
    public String getCallbackClassName(Context context, String action) {
        if (context == null) {
            context = contextHelper.getContext();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // There is one key per action, e.g. action X is stored under callback_class:X.
        String key = KEY_CALLBACK_PREFIX + action;
        String className = prefs.getString(key, null);
        if (className != null) {
            return className;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // When no receiver is found, null is returned and nothing is cached, so the lookup runs
        // again on the next call.
        if (receivers == null || receivers.isEmpty() || receivers.get(0).activityInfo == null) {
            return null;
        }
        className = receivers.get(0).activityInfo.name;
        // apply writes in the background; once a name is cached, a later change of receivers is
        // not seen.
        prefs.edit().putString(key, className).apply();
        return className;
    }
}
