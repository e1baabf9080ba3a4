/*
 * Collects static helpers for the floating window code: status bar height, a window type chosen by
 * API level, a per-user flag stored in SharedPreferences, dp/px conversion and a guarded addView.
 * Apart from the public PD_CLOSE_POPWINDOW_TIME value, the helpers hold no state.
 */
package com.obvanix.sdk.channel.platform.ui.floatwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 工具类
 */
public class PlatformFloatUtils {
    public static Long PD_CLOSE_POPWINDOW_TIME = 3000L;
    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度，activity 为 null 时为 0
     */
    public static int getStatusBarHeight(Activity activity) {
        int contentTop = 0;

        Activity myActivity = activity;
        Context myContext = activity;
        Rect frame = new Rect();

        if (activity != null) {

            myActivity.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
            // frame.top is the top of the visible area; when it is 0, the height falls back to the
            // framework dimen status_bar_height, and it stays 0 if that resource id is not found.
            contentTop = frame.top;

            if (contentTop == 0) {
                int statusBarId = myContext.getResources().getIdentifier(
                        "status_bar_height", "dimen", "android");

                if (statusBarId > 0) {
                    contentTop = myContext.getResources()
                            .getDimensionPixelSize(statusBarId);
                }
            }
        }

        return contentTop;
    }

    public static int checkPemission() {

        int layoutParamsFlag;

        // Picks the window type by API level: 26 and up gives TYPE_APPLICATION_OVERLAY, 25 gives
        // TYPE_PHONE, 19 to 24 gives TYPE_TOAST, and below 19 gives TYPE_PHONE. For example, API
        // 24 is not above 24, so it gets TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= 19) {

            if (Build.VERSION.SDK_INT >= 26) {
                layoutParamsFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT > 24) {
                layoutParamsFlag = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParamsFlag = WindowManager.LayoutParams.TYPE_TOAST;
            }

        } else {

            layoutParamsFlag = WindowManager.LayoutParams.TYPE_PHONE;
        }


        return layoutParamsFlag;
    }


    public static void setUserFloatWindowType(Context context, String Uid, boolean isShow) {
        // Stores one boolean per user id in the private preferences file
        // platform_FloatWindow_Type; apply writes asynchronously.
        SharedPreferences sharedPreferences = context.getSharedPreferences("platform_FloatWindow_Type", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Uid, isShow);
        editor.apply();
    }

    public static Boolean getUserFloatWindowType(Context context, String Uid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("platform_FloatWindow_Type", Context.MODE_PRIVATE);
        // A user id that was never stored reads as true.
        Boolean isShow = sharedPreferences.getBoolean(Uid, true);
        return isShow;
    }

    /**
     * dip转pix（像素）
     *
     * @param context
     * @param dpValue
     * @return int
     */
    public static int dip2px(Context context, float dpValue) {

        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }


    /**
     * pix转dip（像素）
     *
     * @param context
     * @param pxValue
     * @return int
     */
    public static int px2dip(Context context, float pxValue) {

        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28 px at density 2.75 is 10.18 + 0.5 = 10.68, which truncates
        // to 10 dp.
        return (int) (pxValue / density + 0.5f);
    }


    @TargetApi(19)
    public static void AddViewSafely(WindowManager mWindowManager,
                                     View view,
                                     WindowManager.LayoutParams params) {

        // Does nothing when any argument is null. On API 19 and up the view is added only if it is
        // not already attached, so the same view is not added twice; below 19 it is added
        // unconditionally.
        if (mWindowManager != null && view != null && params != null) {
            if (Build.VERSION.SDK_INT >= 19) {

                if (!view.isAttachedToWindow()) {
                    mWindowManager.addView(view, params);
                }
            } else {

                mWindowManager.addView(view, params);
            }
        }
    }
}
