/*
 * Sets up Alibaba cloud push, its phone-vendor channels, and stored local notifications. There are
 * two start paths. PDPushInitApplication initialises the SDK from an Application with
 * PushInitConfig and registers the Huawei, OPPO and vivo channels; a later PDPushRegister then
 * registers the device, the Xiaomi channel, the notification channel and the notification style.
 * The other path, init, does the SDK init, receiver registration and device registration in one
 * call from a Context. Keys and on/off flags come from PropertiesUtil common properties, and a
 * vendor is used only when its flag is exactly "1".
 */
package com.obvanix.sdk.third.push.impl;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.third.push.Provider.PDPushResolverHelper;
import com.obvanix.sdk.third.push.receiver.PDPushReceiver;
import com.obvanix.sdk.third.push.service.PDPushService;
import com.obvanix.sdk.third.push.sqlite.PDPushDAO;
import com.obvanix.sdk.third.push.utils.PushHelper;
import com.obvanix.sdk.third.push.utils.PushLog;

/**
 * Holds no fields; every member is static, so all state lives in the push SDK, the properties and
 * the stored local-push items.
 */
public class PDPushWithAli {


    /**
     * Application-start entry: doPushJob runs first with the application context, then the cloud
     * channel is initialised from the Application itself, because PushInitConfig and
     * HuaWeiRegister.register take an Application here.
     */
    public static void PDPushInitApplication(Application app){
        PushLog.d("PDPushInitApplication Loacalpush init->start");
        doPushJob(app.getApplicationContext());
        initApplicationCloudChannel(app);
        PushLog.d("PDPushInitApplication Loacalpush init->end");
    }

    private static void initApplicationCloudChannel(Application context) {

        String pushAppKey = PropertiesUtil.getCommPro(context.getApplicationContext(), "alipush_appkey");
        String pushAppSecret = PropertiesUtil.getCommPro(context.getApplicationContext(), "alipush_appsecret");
        PushLog.d("initCloudChannel,alipush_appkey:"+pushAppKey);

        // The SDK is initialised here from the config; PDPushRegister later fetches the service
        // from PushServiceFactory, so this init is expected to run before it.
        PushInitConfig config = new PushInitConfig.Builder()
                .application(context)
                .appKey(pushAppKey)
                .appSecret(pushAppSecret)
                .build();

        // 使用PushServiceFactory.init(config)来初始化SDK
        PushServiceFactory.init(config);

        // All four flags are read for the log line, but the Xiaomi flag is acted on only in
        // PDPushRegister. A vendor is enabled only when its flag is non-blank and equals "1", so
        // values such as "true" or " 1" leave it off.
        String xiaomiPushFlag = PropertiesUtil.getCommPro(context.getApplicationContext(), "alipush_xiaomi_push");
        String huaweiPushFlag = PropertiesUtil.getCommPro(context.getApplicationContext(), "alipush_huawei_push");
        String oppoPushFlag = PropertiesUtil.getCommPro(context.getApplicationContext(), "alipush_oppo_push");
        String vivoPushFlag = PropertiesUtil.getCommPro(context.getApplicationContext(), "alipush_vivo_push");
        Log.i("PDPushWithAli",String.format("xiaomiPushFlag=%s;huaweiPushFlag=%s;oppoPushFlag=%s;vivoPushFlag=%s",xiaomiPushFlag,huaweiPushFlag,oppoPushFlag,vivoPushFlag));

        if(!StringUtil.isBlank(huaweiPushFlag)&&huaweiPushFlag.equals("1")){

            // Checks HMS availability with the fixed argument shown; any non-zero result skips
            // Huawei registration, leaving only the log line.
            int hmsResult = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context.getApplicationContext(), 20503000);
            Log.i("PDPushWithAli",String.format("huawei HuaweiApiAvailability; hmsResult=%d",hmsResult));
            if (hmsResult == 0) {
                HuaWeiRegister.register(context);
            }
        }

        if(!StringUtil.isBlank(oppoPushFlag)&&oppoPushFlag.equals("1")) {
            // OPPO needs its own key and secret from the properties, and these are read only when
            // the OPPO flag is on.
            String aipushOppoKey = PropertiesUtil.getCommPro(context.getApplicationContext(), "alipush_oppo_appkey");
            String aipushOppoSecret = PropertiesUtil.getCommPro(context.getApplicationContext(), "alipush_oppo_app_secret");
            Log.i("PDPushWithAli", String.format("aipushOppoKey=%s", aipushOppoKey));
            OppoRegister.register(context, aipushOppoKey, aipushOppoSecret);
        }
        if(!StringUtil.isBlank(vivoPushFlag)&&vivoPushFlag.equals("1")) {
            Log.i("PDPushWithAli", "VivoRegister.register()");
            // vivo takes no credentials here; its boolean result is only logged, and a false
            // result does not stop the method.
            boolean result = VivoRegister.register(context.getApplicationContext());
            Log.i("PDPushWithAli", "VivoRegister.register() result:" + result);
        }

    }


    /**
     * Second step of the Application path. It registers the device with the cloud service, can
     * turn on verbose SDK logging, adds the Xiaomi channel, creates the notification channel on
     * API 26 and up, and sets notification style 1. The register callback only logs, so success or
     * failure never reaches the caller.
     */
    public static void PDPushRegister(Context context,int isDebug) {

        CloudPushService pushService = PushServiceFactory.getCloudPushService();

        // Only the exact value 1 sets SDK log level 2; 0 or any other number leaves the SDK's
        // level unchanged.
        if(isDebug==1) {
            Log.i("PDPushRegister", "isDebug:" + isDebug);
            pushService.setLogLevel(2);
        }

        String xiaomiPushFlag = PropertiesUtil.getCommPro(context.getApplicationContext(), "alipush_xiaomi_push");
        // Xiaomi is registered here rather than in initApplicationCloudChannel, so on the
        // Application path it takes effect only once PDPushRegister runs.
        if(!StringUtil.isBlank(xiaomiPushFlag)&&xiaomiPushFlag.equals("1")) {
            String aipushXiaomiId = PropertiesUtil.getCommPro(context.getApplicationContext(), "alipush_xiaomi_appID");
            String aipushXiaomiKey = PropertiesUtil.getCommPro(context.getApplicationContext(), "alipush_xiaomi_app_key");
            Log.i("PDPushWithAli", String.format("aipushXiaomiId=%s;aipushXiaomiKey=%s", aipushXiaomiId, aipushXiaomiKey));
            MiPushRegister.register(context, aipushXiaomiId, aipushXiaomiKey);
        }
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("PDPushRegister", "init cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("PDPushRegister", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // is allowed, so repeated calls do not fail.
        if(Build.VERSION.SDK_INT >= 26) {
            // 通知渠道的id
            String id = "1";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "notification obvanix";
            // 用户可以看到的通知渠道的描述
            String description = "notification obvanix：";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // Android reads the pattern as alternating off and on durations in milliseconds,
            // starting with a wait: 100 off, 200 on, 300 off and so on, 2800 ms in total.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        BasicCustomPushNotification notification1 = new BasicCustomPushNotification();
        // Style 1 keeps the SDK from building the notification while the app is in the foreground;
        // res tells whether the SDK accepted the style and is only logged.
        notification1.setBuildWhenAppInForeground(false);
        boolean res = CustomNotificationBuilder.getInstance().setCustomNotification(1, notification1);
        Log.i("PDPushWithAli",String.format("setBuildWhenAppInForeground=%s,res=%s","false",res));

    }

    /**
     * Single-call path from any Context: runs doPushJob, registers the broadcast receiver, then
     * initialises and registers the cloud channel along with the vendor channels. Each call
     * registers a new receiver, so PushAccessImpl guards it with its init flag.
     */
    public static void init(Context context) {
        PushLog.d("PDPushWithAli Loacalpush init->start");
        doPushJob(context);
        registerReceiver(context);
        initCloudChannel(context);
        PushLog.d("PDPushWithAli Loacalpush init->end");
    }

    /**
     * Starts PDPushService with an explicit intent; PushAccessImpl.PDPushLogin calls this one
     * second after login.
     */
    public static void initPushServer(Context context) {
        Intent alarmIntent = new Intent(context, PDPushService.class);
        context.startService(alarmIntent);
    }

    private static void registerReceiver(Context ctx) {
        BroadcastReceiver br = new PDPushReceiver();
        // One receiver instance handles both actions. It is bound to the application context, so
        // it outlives the calling Activity, and nothing here unregisters it.
        IntentFilter filter = new IntentFilter("com.obvanix.wake.gray");
        filter.addAction("com.obvanix.notice.action");

        ctx.getApplicationContext().registerReceiver(br,filter);
    }


    //添加一条新的推送
    public static void doAddLocalPush(Activity act,String Title,String Content,String Date,String Hour,String Min) {

        PushLog.d(String.format("ali doAddLocalPush titile[%s],Content[%s],Data[%s],Hour[%s],Min[%s]",Title,Content,Date,Hour,Min));
        // Date, hour and minute strings are turned into epoch milliseconds; a result of 0 counts
        // as a failed conversion, and then nothing is saved.
        Long pushTime = PushHelper.StringTimeToLocalTime(Date,Hour,Min);
        long localtime = System.currentTimeMillis();
        if (pushTime==0L) {
            PushLog.e("\u63a8\u9001\u6dfb\u52a0\u65f6\u95f4\u8f6c\u6362\u5931\u8d25");
        }
        else if (localtime < pushTime) {

            //进行添加操作
            PushLog.d("doAddLocalPush \u5f00\u59cb\u6dfb\u52a0\u63a8\u9001");
            // Only future times are stored. For example, a pushTime one minute ahead of
            // currentTimeMillis is saved, while one equal to or before it goes to the expired
            // branch and is only logged.
            PDPushDAO item = new PDPushDAO();
            item.setTitle(Title);
            item.setContent(Content);
            item.setTime(pushTime);
            PDPushResolverHelper contentResolver = new PDPushResolverHelper(act.getApplicationContext());
            // The item is persisted through PDPushResolverHelper; no check for an identical
            // existing entry is made at this point.
            contentResolver.addNotifyItem(item);

            // After the insert, doPushJob is called again only on API 21 and up.
            if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
                doPushJob(act);
            }
        }
        else {
            // Both times are logged in milliseconds, so an expired request can be compared against
            // the current time by hand.
            PushLog.d("\u6dfb\u52a0\u7684\u63a8\u9001\u65f6\u95f4\u5df2\u8fc7\u671flocal[" + localtime + "] push_time[" + pushTime+"]");
        }

    }


    private static void doPushJob(Context activity) {
    }


    /**
     * Deletes every stored local push in one call through the resolver helper; there is no way
     * here to remove a single item.
     */
    public static void cancelAllAlarmTimer(Context activity) {
        //取消之前所有的通知
        PushLog.d("cancelAllAlarmTimer -> start");

        //删除已保存的所有推送
        PDPushResolverHelper contentResolver = new PDPushResolverHelper(activity.getApplicationContext());
        contentResolver.deleteAllNotifys();

        PushLog.d("cancelAllAlarmTimer -> finish");
    }



    // 初始化云推送通道
    private static void initCloudChannel(Context applicationContext) {

        CloudPushService pushService = PushServiceFactory.getCloudPushService();

        // Uses the same keys as the Application path, but the SDK is initialised with the
        // three-argument init from a plain Context instead of a PushInitConfig.
        String pushAppKey = PropertiesUtil.getCommPro(applicationContext, "alipush_appkey");
        String pushAppSecret = PropertiesUtil.getCommPro(applicationContext, "alipush_appsecret");
        PushLog.d("initCloudChannel,alipush_appkey:"+pushAppKey);

        // 使用PushServiceFactory.init(applicationContext,appKey,appSecret)来初始化SDK
        PushServiceFactory.init(applicationContext,pushAppKey,pushAppSecret);

        // The registration outcome only reaches the log; callers get no signal of failure.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("PDPushWithAli", "init cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("PDPushWithAli", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        if(Build.VERSION.SDK_INT >= 26) {
            // 通知渠道的id
            String id = "1";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "notification obvanix";
            // 用户可以看到的通知渠道的描述
            String description = "notification obvanix：";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            NotificationManager mNotificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }


        // Unlike the Application path, this handles Xiaomi, Huawei and OPPO but not vivo; the vivo
        // flag is read only for the log line.
        String xiaomiPushFlag = PropertiesUtil.getCommPro(applicationContext, "alipush_xiaomi_push");
        String huaweiPushFlag = PropertiesUtil.getCommPro(applicationContext, "alipush_huawei_push");
        String oppoPushFlag = PropertiesUtil.getCommPro(applicationContext, "alipush_oppo_push");
        String vivoPushFlag = PropertiesUtil.getCommPro(applicationContext, "alipush_vivo_push");
        Log.i("PDPushWithAli",String.format("xiaomiPushFlag=%s;huaweiPushFlag=%s;oppoPushFlag=%s;vivoPushFlag=%s",xiaomiPushFlag,huaweiPushFlag,oppoPushFlag,vivoPushFlag));
        if(!StringUtil.isBlank(xiaomiPushFlag)&&xiaomiPushFlag.equals("1")){
            String aipushXiaomiId = PropertiesUtil.getCommPro(applicationContext, "alipush_xiaomi_appID");
            String aipushXiaomiKey = PropertiesUtil.getCommPro(applicationContext, "alipush_xiaomi_app_key");
            Log.i("PDPushWithAli",String.format("aipushXiaomiId=%s;aipushXiaomiKey=%s",aipushXiaomiId,aipushXiaomiKey));
            MiPushRegister.register(applicationContext, aipushXiaomiId, aipushXiaomiKey);
        }
        if(!StringUtil.isBlank(huaweiPushFlag)&&huaweiPushFlag.equals("1")){
            int hmsResult = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(applicationContext, 20503000);
            Log.i("PDPushWithAli",String.format("huawei HuaweiApiAvailability; hmsResult=%d",hmsResult));
            if (hmsResult == 0) {
                // HuaWeiRegister needs an Application, so this cast holds only when the Context
                // given to init is the Application object; any other Context throws
                // ClassCastException here.
                HuaWeiRegister.register((Application)applicationContext);
            }
        }
        if(!StringUtil.isBlank(oppoPushFlag)&&oppoPushFlag.equals("1")) {
            String aipushOppoKey = PropertiesUtil.getCommPro(applicationContext, "alipush_oppo_appkey");
            String aipushOppoSecret = PropertiesUtil.getCommPro(applicationContext, "alipush_oppo_app_secret");
            Log.i("PDPushWithAli",String.format("aipushOppoKey=%s",aipushOppoKey));
            OppoRegister.register(applicationContext, aipushOppoKey, aipushOppoSecret);
        }

        // Same notification style 1 as PDPushRegister, which stops SDK-built notifications while
        // the app is in the foreground.
        BasicCustomPushNotification notification1 = new BasicCustomPushNotification();
        notification1.setBuildWhenAppInForeground(false);
        boolean res = CustomNotificationBuilder.getInstance().setCustomNotification(1, notification1);
        Log.i("PDPushWithAli",String.format("setBuildWhenAppInForeground=%s,res=%s","false",res));
    }

    /**
     * Binds the device to an app account; the result is only logged through PlatformLog. If
     * getCloudPushService returns null, the bind is skipped without any log.
     */
    public static void bindAliPushAccount(final String account) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService != null) {
            pushService.bindAccount(account, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    PlatformLog.d("bind account " + account + " success");
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    PlatformLog.e("bind account " + account + " failed." +
                            "errorCode: " + errorCode + ", errorMsg:" + errorMsg);
                }
            });
        }
    }

}
