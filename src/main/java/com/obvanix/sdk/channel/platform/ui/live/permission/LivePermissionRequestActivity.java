/*
 * Asks for the draw-over-other-apps permission and reports the outcome once. request stores the
 * listener in a static field and starts this activity. onCreate reports success at once if the
 * permission is already granted and otherwise opens the system settings page; onActivityResult
 * rechecks and reports. finishWith clears the listener before calling it and then finishes.
 */
package com.obvanix.sdk.channel.platform.ui.live.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * 透明页：跳到系统设置申请悬浮窗权限，回来后把结果交给 PermissionListener
 */
public class LivePermissionRequestActivity extends Activity {

    private static final int OVERLAY_REQUEST_CODE = 1987101601;
    private static PermissionListener mListener;

    public static void request(Context context, PermissionListener listener) {
        mListener = listener;
        Intent intent = new Intent(context, LivePermissionRequestActivity.class);
        // Lets a context that is not an activity, such as the application, start this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasPermission()) {
            finishWith(true);
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, OVERLAY_REQUEST_CODE);
        } catch (Exception e) {
            PlatformLog.e("LivePermissionRequestActivity open setting error:" + e.getMessage());
            // If the settings page can't be opened, failure is reported instead of leaving this
            // page open.
            finishWith(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_REQUEST_CODE) {
            finishWith(hasPermission());
        }
    }

    private boolean hasPermission() {
        // Below Android M the permission is granted at install and counts as held; the
        // short-circuit also keeps canDrawOverlays, which was added in M, from being called there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private void finishWith(boolean granted) {
        PermissionListener listener = mListener;
        mListener = null;
        if (listener != null) {
            if (granted) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
        finish();
    }
}
