/*
 * Invisible entry point for incoming deep links. On create and on each new intent it checks
 * whether its task holds only this activity, which it treats as a cold start. It passes the intent
 * and that flag to the DeepLinkAuthUtils singleton, then calls goNext. On a warm start goNext just
 * finishes. On a cold start it starts the app's launcher activity and then finishes. The
 * cold-start check runs again inside goNext, so the flag given to handleDeepLink and the one
 * goNext acts on come from separate checks.
 */
package com.obvanix.sdk.channel.platform.ui.deeplinkauth;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class DeepLinkAuthActivity extends Activity {

    private static String TAG = "platform channel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("vvv","DeepLinkAuthActivity onCreate()");

        // A plain View with colour 0, which is fully transparent ARGB, fills the window so the
        // activity draws nothing of its own while it forwards the link.
        View view = new View(this);
        view.setBackgroundColor(0);
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        Intent intent = getIntent();
        Log.d(TAG, "DeepLinkAuthActivity onCreate()");
        if (intent != null) {
            Log.e("vvv","DeepLinkAuthActivity intent()");
            Log.d(TAG, "DeepLinkAuthActivity intent not null");
            boolean whetherCoolBoot = whetherCoolBoot();
            Log.d(TAG, "DeepLinkAuthActivity intent not null whetherCoolBoot:" + whetherCoolBoot);
            DeepLinkAuthUtils.getInstance().handleDeepLink(this, intent, whetherCoolBoot);
        } else {
            Log.d(TAG, "DeepLinkAuthActivity intent  null");
        }
        // goNext runs even when there is no intent, so the activity still finishes or opens the
        // launcher.
        goNext();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "DeepLinkAuthActivity onNewIntent()");
        Log.e("vvv","DeepLinkAuthActivity onNewIntent");
        if (intent != null) {
            // A link that arrives while this activity is alive gets a fresh cold-start check
            // rather than the one made in onCreate.
            boolean whetherCoolBoot = whetherCoolBoot();
            Log.d(TAG, "DeepLinkAuthActivity onNewIntent() whetherCoolBoot:" + whetherCoolBoot);
            DeepLinkAuthUtils.getInstance().handleDeepLink(this, intent, whetherCoolBoot);
        }
        goNext();
    }

    /**
     * On a cold start, starting the launcher activity brings up the app's main screen, which
     * handleDeepLink expects to run any deferred link later.
     */
    private void goNext() {
        Log.e("vvv","DeepLinkAuthActivity goNext");
        Log.d(TAG, "DeepLinkAuthActivity goNext: ");
        boolean isCoolBoot = whetherCoolBoot();
        if (!isCoolBoot) {
            Log.d(TAG, "DeepLinkAuthActivity finishAuthActivity: ");
            finish();
        } else {
            Log.e("vvv","DeepLinkAuthActivity goNext2");
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntent != null) {
                Log.d(TAG, "DeepLinkAuthActivity  launch activity");
                Log.e("vvv","DeepLinkAuthActivity goNext3");
                startActivity(launchIntent);
                finish();
            } else {
                Log.e("vvv","DeepLinkAuthActivity goNext4");
                Log.d(TAG, "DeepLinkAuthActivity Launch activity not found");
            }
        }
    }

    /**
     * 判断当前任务中是否只有这一个activity,是则为冷启动
     */
    public boolean whetherCoolBoot() {
        // The default is true, so below API 23, with no ActivityManager, or with a null task list,
        // the answer is cold start.
        boolean whetherCoolBoot = true;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (manager != null) {
                    List<ActivityManager.AppTask> appTaskList = manager.getAppTasks();
                    if (appTaskList != null) {
                        // Only the first AppTask is examined. On an empty list get(0) throws, and
                        // the catch below leaves the result as true.
                        ActivityManager.AppTask appTask = appTaskList.get(0);
                        ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                        int numActivities = taskInfo.numActivities;
                        // Example: if the task has 1 activity (just this one), the result is true,
                        // a cold start. If it has 3, the app was already running and the result is
                        // false.
                        if (numActivities > 1) {
                            whetherCoolBoot = false;
                        } else {
                            whetherCoolBoot = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "DeepLinkAuthActivity whetherCoolBoot error:" + e.getMessage());
        }
        return whetherCoolBoot;
    }

}
