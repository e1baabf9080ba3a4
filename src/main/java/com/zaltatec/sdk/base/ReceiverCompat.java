/*
 * Wraps receiver handling so that registration and unregistration always go through the
 * application context, and sent broadcasts are limited to the app's own package.
 */
package com.zaltatec.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zaltatec.sdk.log.Logger;

public class ReceiverCompat {

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            Context ctx = context.getApplicationContext();
            // Unregistering a receiver that is not registered throws; that is logged and ignored.
            try {
                ctx.unregisterReceiver(receiver);
            } catch (Exception e) {
                Logger.info("LBContextCompat", "unregister wrong");
            }
        }

    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (context != null && receiver != null && filter != null) {
            Context ctx = context.getApplicationContext();
            // API 33 and above use the overload with a flags argument. Null permission and handler
            // mean senders need no permission and delivery runs on the main thread.
            if (Build.VERSION.SDK_INT >= 33) {
                ctx.registerReceiver(receiver, filter, null, null, 4);
            } else {
                ctx.registerReceiver(receiver, filter, null, null);
            }
        }

    }

    public static void sendBroadcast(Context context, Intent intent) {
        // setPackage restricts delivery to receivers in this app. Both context and intent must be
        // non-null here.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
