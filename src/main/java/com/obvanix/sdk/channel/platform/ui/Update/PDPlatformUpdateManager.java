/*
 * Asks the server whether the running client version needs an update and, if it does, opens
 * PDPlatFormActivity with the download details. OnDoUpdate sends the current version name, then
 * decodes and parses the reply on the UI thread. It stores the review flag in InstanceCore and
 * lets a third-party plugin take over the update before the built-in screen is used. The caller's
 * callback gets onSuccess after the reply is processed, after a parse failure and after a network
 * error, but not when a plugin takes over. OnDoUpdate also records the activity that onExitThisApp
 * later closes.
 */
package com.obvanix.sdk.channel.platform.ui.Update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDThirdPluginManager;
import com.obvanix.sdk.channel.platform.network.NetworkPlatform;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.DownloadUtils.bean.ZlDownloadAppInfo;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;
import com.obvanix.sdk.channel.platform.ui.Update.Fragment.OnUpdateCallback;

import org.json.JSONObject;

/**
 * 更新MANAGER
 */
public class PDPlatformUpdateManager {
    /**
     * Holder idiom: the JVM initializes SingletonHolder, and so creates the instance, only on the
     * first getInstance call. Class initialization ensures this happens only once across threads.
     */
    private static class SingletonHolder {
        private static PDPlatformUpdateManager instance = new PDPlatformUpdateManager();
    }


    public static PDPlatformUpdateManager getInstance() {
        return SingletonHolder.instance;
    }

    private AlertDialog mTapUpdateDialog;
    /**
     * Set only by OnDoUpdate; it is null until that has run.
     */
    private Activity mSupperActivity;

    /**
     * Public, and also replaced by OnDoUpdate, but the network callbacks below use the callback
     * argument captured at call time, not this field.
     */
    public OnUpdateCallback onUpdateCallback;

    public void setOnUpdateCallback(OnUpdateCallback onUpdateCallback) {
        this.onUpdateCallback = onUpdateCallback;
    }

    /**
     * 退出此游戏
     */
    public void onExitThisApp() {
        // Finishing the activity and then calling System.exit(0) ends the whole process, not just
        // this screen. mSupperActivity must already be set by an OnDoUpdate call, or this line
        // throws.
        mSupperActivity.finish();
        System.exit(0);
    }


    public void OnDoUpdate(Context context, OnUpdateCallback callback) {
        onUpdateCallback = callback;
        // The cast requires context to be an Activity; anything else throws ClassCastException
        // before any request is sent. The Activity is also what runOnUiThread below needs.
        final Activity myactivity = (Activity) context;

        mSupperActivity = myactivity;

        //判断版本是否号
        NetworkPlatform.getInstance().requestNewClientVersion(SystemUtils.getAppVersionName(context), new OnNetworkCallBack() {

            @Override
            public void onHandlerResult(Object[] params, HandleStatus handleStatus, Object resultStr) {
                // Parsing and starting the Intent are posted to the UI thread, so on this path
                // callback.onSuccess runs later, on the UI thread.
                myactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // DesUtil turns the raw response into JSON text. A null resultStr, a
                            // failed decode or invalid JSON goes to the outer catch, which still
                            // reports onSuccess, so the caller goes on as if no update were
                            // offered.
                            String res = DesUtil.getPdxvReceiveString(resultStr.toString());
                            PlatformLog.i("OnDoUpdate onHandlerResult " + res);
                            JSONObject json = new JSONObject(res);

                            //评论模式开关
                            int review;
                            try {
                                // A missing or non-numeric "review" becomes -1. The value is
                                // stored before the update check, so it is set even when no update
                                // follows.
                                review = json.optInt("review", -1);
                            } catch (Exception e) {
                                review = -1;
                                e.printStackTrace();
                            }
                            InstanceCore.setIsReview(review);

                            // Levels below 1 mean no update: no activity starts and onSuccess is
                            // reported directly.
                            if (json.getInt("update_level") >= 1) {
                                Intent intent = new Intent(context, PDPlatFormActivity.class);
                                ZlDownloadAppInfo mAppinfo = new ZlDownloadAppInfo();
                                mAppinfo.setDownload_url(json.getString("download_url"));
                                mAppinfo.setUpdate_level(json.getInt("update_level"));
                                mAppinfo.setApp_new_version(json.getString("app_new_version"));
                                mAppinfo.setUpdate_title(json.getString("update_title"));
                                mAppinfo.setUpdate_description(json.getString("update_description"));
                                Bundle bundle = new Bundle();
                                // package_size arrives as a string and is parsed to int. A
                                // non-numeric value throws, and the outer catch skips the update
                                // screen.
                                bundle.putInt("package_size", Integer.valueOf(json.getString("package_size")));

                                bundle.putSerializable("DownloadAppInfo", mAppinfo);
                                //如果第三方插件需要强更就需要返回true 不走下面了
                                boolean isHandle = PDThirdPluginManager.getInstance().doUpdate(myactivity);

                                if (isHandle) {
                                    PlatformLog.e("第三方插件处理强更，不在走我们自己的强更");
                                    // Returning here also skips callback.onSuccess at the end of
                                    // this block, so on this path no onSuccess comes from here.
                                    return;
                                } else {
                                    int nUpdateLevel = json.getInt("update_level");
                                    // Levels map in pairs to a content code: 1–2 give 1001, 3–4
                                    // give 1002, 5–6 give 1003, 7–8 give 1004 and 9 gives 1006.
                                    // For example, update_level 4 puts content=1002. Case 0 cannot
                                    // occur because of the check above, and levels above 9 start
                                    // the activity with no "content" extra.
                                    switch (nUpdateLevel) {
                                        case 0:
                                            break;
                                        case 1:
                                            bundle.putInt("content", 1001);
                                            break;
                                        case 2:
                                            bundle.putInt("content", 1001);
                                            break;
                                        case 3:
                                            bundle.putInt("content", 1002);
                                            break;
                                        case 4:
                                            bundle.putInt("content", 1002);
                                            break;
                                        case 5:
                                            bundle.putInt("content", 1003);
                                            break;
                                        case 6:
                                            bundle.putInt("content", 1003);
                                            break;
                                        case 7:
                                            bundle.putInt("content", 1004);
                                            break;
                                        case 8:
                                            bundle.putInt("content", 1004);
                                            break;
                                        case 9:
                                            bundle.putInt("content", 1006);
                                            break;
                                    }
                                }
                                // The extras carry the download info, the package size and, for
                                // levels 1–9, the content code.
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                            callback.onSuccess();

                        } catch (Exception e) {
                            callback.onSuccess();
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus handleStatus, Object errorResult, HandleError handleError) {

                PlatformLog.e("OnDoUpdate onHandlerError");
                // A network error is also reported as onSuccess, so a failed version check never
                // blocks the caller.
                callback.onSuccess();


            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {

                PlatformLog.e("OnDoUpdate onHandlerFinish");
                callback.onFinish();
            }
        });
    }


    private void handleCps(final Context context, String cpsid, String info) {
        PlatformLog.d("解析info");
        String[] list = info.split(",", -1);
        if (list.length != 4) {
            PlatformLog.d("cps配置的数据不对");
        } else {
            String msg = list[0];
            final String html_url = list[1];
            final String app_url = list[2];
            final String packageName = list[3];

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg)
                    .setPositiveButton("确定", null)
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PlatformLog.d("玩家点击退出");
                            ((Activity) context).finish();
                        }
                    }).setCancelable(false);
            mTapUpdateDialog = builder.create();
            mTapUpdateDialog.show();


            mTapUpdateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean TapTapInstalled = checkAppInstall(context, packageName);
                    if (TapTapInstalled) {
                        PlatformLog.d("已经安装TapTap");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(app_url));
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            PlatformLog.e("调用Tap强更异常");
                            intent.setData(Uri.parse(html_url));
                            context.startActivity(intent);

                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(html_url));
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    private boolean checkAppInstall(Context context, String PackageName) {
        boolean TapTapInstalled = false;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(PackageName, 0);
            if (packageInfo != null) {
                TapTapInstalled = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return TapTapInstalled;
    }
}
