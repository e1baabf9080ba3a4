/*
 * Android service that, once created, polls the push store every 30 seconds on a java.util.Timer
 * thread and posts each record whose scheduled time lies within one minute either side of now.
 * Each pass calls handleNotify and then handleAwake. handleNotify queries the resolver helper,
 * asks it to delete out-of-date records, and hands every record to Contents.addNotify, which posts
 * the record and deletes it. onStartCommand returns START_NOT_STICKY and, below API 18, moves the
 * service to the foreground with an empty notification. GrayInnerService is a separate service
 * that goes to the foreground with the same id and then stops at once.
 */
package com.obvanix.sdk.third.push.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.obvanix.sdk.third.push.Provider.PDPushResolverHelper;
import com.obvanix.sdk.third.push.sqlite.PDPushDAO;
import com.obvanix.sdk.third.push.utils.PushHelper;
import com.obvanix.sdk.third.push.utils.PushLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PDPushService extends Service {
    //需要推送的时间范围在60000毫秒内
    private static final int NEED_PUSH_BEFORE_TIME = 60000;
    /**
     * 300000 ms is five minutes.
     */
    private static final int ALARM_INTERVAL = 300000;

    //检查是否需要推送的间隔时间30秒
    private static final int PUSH_CHECKTIME_INTERVAL = 30000;
    /**
     * This foreground id is shared by this service and GrayInnerService.
     */
    private static final int GRAY_SERVICE_ID = -19900810;
    private Context mContext;
    /**
     * A Timer runs all its tasks on one background thread, so polling stays off the main thread
     * and two passes never overlap.
     */
    private final Timer timer = new Timer();
    private TimerTask task;
    PDPushResolverHelper mContentResolver;
    /**
     * Contents.addNotify uses this as the request code for the notification's PendingIntent.
     */
    public static final int WAKE_REQUEST_CODE = 180531;


    @Override
    public void onCreate() {
        super.onCreate();

        PushLog.d("PDPushService -> onCreate");
        mContext = this;
        //获取数据库操作的相关类
        mContentResolver = new PDPushResolverHelper(mContext);
        if (mContentResolver == null) {
            PushLog.e("数据库还没有创建,请查看问题");
        }
        task = new TimerTask() {
            public void run() {

                PushLog.d("Runnable handle push ->start");
                handleNotify();
                handleAwake();
                PushLog.d("Runnable handle push ->end");
            }
        };
        PushLog.d("PDpush serivce timer  -> start");
        // The first pass runs at once (delay 0). Later passes are scheduled with a fixed delay of
        // 30000 ms, measured from when the previous pass actually ran.
        timer.schedule(task, 0, PUSH_CHECKTIME_INTERVAL);
    }

    @Nullable

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        PushLog.d("PDPushService->onStartCommand");


        //将服务设置为前台服务,但不显示通知,提供服务等级保活
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(GRAY_SERVICE_ID, new Notification());
        }
        handleAwake();
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        PushLog.e("PDPushService onDestroy ->start");
        super.onDestroy();
        PushLog.e("PDPushService onDestroy ->end");
    }

    /**
     * 处理push通知
     */
    private void handleNotify() {


        long curTime = System.currentTimeMillis();
        // Example: with curTime 1,000,000 the query covers 940,000 to 1,060,000, so records up to
        // a minute late or a minute early are posted in this pass.
        long minTime = curTime - NEED_PUSH_BEFORE_TIME;
        long maxTime = curTime + NEED_PUSH_BEFORE_TIME;
        //查询出来所有需要推送的消息
        List<PDPushDAO> pushList = mContentResolver.queryNeedPushNotify(minTime, maxTime);

        for (int i = 0; i < pushList.size(); i++) {
            PDPushDAO myPushDAO = pushList.get(i);
            PushLog.d(String.format("handleNotify 找到推送的消息[%s],内容为[%s]",
                    PushHelper.getTimeToString(myPushDAO.getTime()),
                    myPushDAO.getTitle()));

            // The out-of-date deletion runs once per pass, with the first returned record's time
            // as its argument. PDPushResolverHelper decides which records it removes.
            if (i == 0) {
                PushLog.d(String.format("删除的时间点消息[%s],内容为[%s]",
                        PushHelper.getTimeToString(myPushDAO.getTime()),
                        myPushDAO.getTitle()));
                mContentResolver.deleteOutTimeNotify(myPushDAO.getTime());
            }
            // addNotify also deletes the record, so the next pass will not post it again.
            Contents.addNotify(mContext, myPushDAO, mContentResolver);
        }
    }

    private void handleAwake() {
    }

    /**
     * When started, it goes to the foreground with the shared id and an empty notification, then
     * calls stopSelf straight away.
     */
    public static class GrayInnerService extends Service {
        @Override
        public void onCreate() {
            PushLog.d("InnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding throws, so this service can only be started.
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            PushLog.d(" InnerService -> onStartCommand");
            startForeground(GRAY_SERVICE_ID, new Notification());
            //销毁当前的服务
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public void onDestroy() {
            PushLog.d("InnerService -> onDestroy");
            super.onDestroy();
        }
    }
}
