/*
 * Builds and posts a system notification for one stored push record, then removes that record
 * through the resolver helper. Tapping the notification sends a broadcast with a custom action to
 * PDPushReceiver. On API 26 and later the notification goes to one fixed high-importance channel;
 * earlier versions use the builder without a channel. PDPushService's timer calls addNotify once
 * for each record that is due.
 */
package com.obvanix.sdk.third.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obvanix.sdk.third.push.Provider.PDPushResolverHelper;
import com.obvanix.sdk.third.push.receiver.PDPushReceiver;
import com.obvanix.sdk.third.push.sqlite.PDPushDAO;
import com.obvanix.sdk.third.push.utils.PushHelper;
import com.obvanix.sdk.third.push.utils.PushLog;

public class Contents {
    /**
     * 60 * 1000 = 60000 ms, one minute.
     */
    public static final int NEED_PUSH_TIME = 60 * 1000;
    public static final String PD_PUSH_JOB_TAG = "pd_push_tag";


    //提示推送提示信息
    public static void addNotify(Context context, PDPushDAO item, PDPushResolverHelper resolverHelper) {
        Intent intent = new Intent(context, PDPushReceiver.class);
        intent.setAction("com.obvanix.notice.action");

        if (Build.VERSION.SDK_INT > 26)
            intent.setPackage(context.getPackageName());
        // Every notification uses the same request code with FLAG_UPDATE_CURRENT, so all of them
        // share one PendingIntent. The intent carries no data about the record.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, PDPushService.WAKE_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String content = item.getContent();
        String title = item.getTitle();
        // On API 26 and later both values are overwritten below with a fixed channel id and name,
        // so a record's title and content never name a channel.
        String CHANNEL_ONE_ID = title;
        String CHANNEL_ONE_NAME = content;
        Notification.Builder builder;
        NotificationManager notificationManager;


        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = null;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CHANNEL_ONE_ID = "obvanix";
            CHANNEL_ONE_NAME = "fcm_push";
            // Creating the channel on every call does not add channels: Android keeps an existing
            // channel with the same id, so all pushes land in that one channel.
            channel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ONE_ID);
            builder.setSmallIcon(PushHelper.getApplicationIconId(context)).
                    setContentTitle(title).
                    setContentText(content).
                    setContentIntent(pendingIntent).setAutoCancel(true);

        } else {
            builder = new Notification.Builder(context);
            builder.setSmallIcon(PushHelper.getApplicationIconId(context)).
                    setContentTitle(title).
                    setContentText(content).
                    setContentIntent(pendingIntent).setAutoCancel(true);
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Notification notification = null;
            if (Build.VERSION.SDK_INT >= 16)
                notification = builder.build();
            // The record id is the notification id, so posting the same record again replaces its
            // notification instead of adding a second one.
            notificationManager.notify(item.getId(), notification);
        } catch (Exception ex) {
            ex.printStackTrace();
            PushLog.e("notify error");
        }
        // The deletion sits outside the try, so the record is removed even when posting threw, and
        // no later timer pass will find it again.
        resolverHelper.deleteSelectNotify(item);
    }

}
