/*
 * Gathers static device and system helpers: identity and version strings, network type, screen
 * size, web window sizing from JSON percentages, cloud-phone detection through hidden system
 * properties, notification and settings access, immersive full screen, foreground checks and an
 * API 26 orientation workaround. None keep state between calls; several catch their own errors,
 * log them and fall back to "", "nonenet" or false.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.obvanix.utils.device.DeviceIdUtils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 设备与系统相关工具
 */
public class SystemUtils {

    /** 云手机厂商写入的系统属性 **/
    private static final String[] CLOUD_PHONE_PROPERTIES = {"ro.cloudphone.type", "ro.product.cloudphone"};

    public static String getDeviceId(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return 当前时间戳（秒）
     */
    public static String getTime() {
        // Integer division drops the milliseconds, so 12345999 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when none is declared, so it maps to "".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            PlatformLog.e("getAppVersionName error:" + e.getMessage());
            return "";
        }
    }

    /**
     * @return "wifi" | "mobile" | "nonenet"
     */
    @SuppressWarnings("deprecation")
    public static String getNetState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network counts as offline, the same as a network not yet connected.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "nonenet";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
            return "mobile";
        } catch (Exception e) {
            PlatformLog.e("getNetState error:" + e.getMessage());
            return "nonenet";
        }
    }

    public static int getScreenWidthSize(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeightSize(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    @SuppressWarnings("deprecation")
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm;
    }

    /**
     * 按 customparams 里的 scaleW / scaleH（屏幕宽高的百分比，1-100）算出网页窗口大小，没有时为全屏
     *
     * @return {宽, 高} 像素
     */
    public static int[] getScaleWHByJson(Context context, String customparams) {
        return getScaleWHByJson(context, customparams, 0);
    }

    /**
     * @param headerDp 窗口上方标题栏占用的高度(dp)，从高度中扣除
     */
    public static int[] getScaleWHByJson(Context context, String customparams, int headerDp) {
        int screenW = getScreenWidthSize(context);
        int screenH = getScreenHeightSize(context);
        int scaleW = 100;
        int scaleH = 100;
        if (!TextUtils.isEmpty(customparams)) {
            try {
                JSONObject json = new JSONObject(customparams);
                // Missing keys keep 100 for that axis; JSON that fails to parse keeps 100 for
                // both.
                scaleW = json.optInt("scaleW", 100);
                scaleH = json.optInt("scaleH", 100);
            } catch (Exception e) {
                PlatformLog.e("getScaleWHByJson customparams is not json:" + customparams);
            }
        }
        // Clamping turns 0 or negative percentages into 1 and 150 into 100.
        scaleW = Math.max(1, Math.min(100, scaleW));
        scaleH = Math.max(1, Math.min(100, scaleH));
        // Header dp to pixels, rounded to nearest: 44 dp at density 2.75 is 121.0, plus 0.5,
        // truncated to 121.
        int header = (int) (headerDp * context.getResources().getDisplayMetrics().density + 0.5f);
        // Integer math truncates: screenW 2400 at scaleW 50 gives 1200.
        int width = screenW * scaleW / 100;
        // Height is the requested share but never more than the room left under the header and
        // never below 0: screenH 1080, scaleH 100, header 121 gives 959.
        int height = Math.max(0, Math.min(screenH * scaleH / 100, screenH - header));
        return new int[]{width, height};
    }

    /**
     * @return 云手机类型，不是云手机时返回 ""
     */
    public static String getCloudPhoneType() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure, caught as Throwable, ends in "".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            for (String key : CLOUD_PHONE_PROPERTIES) {
                // Keys are tried in array order and the first non-empty value wins; the "" default
                // makes an unset property read as empty.
                String value = (String) get.invoke(null, key, "");
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        } catch (Throwable e) {
            PlatformLog.d("getCloudPhoneType error:" + e);
        }
        return "";
    }

    /**
     * @return 系统通知开关是否打开
     */
    public static Boolean checkSystemPushFlag(Activity activity) {
        try {
            // Reflects the app-level notification switch; any exception reads as disabled.
            return NotificationManagerCompat.from(activity).areNotificationsEnabled();
        } catch (Exception e) {
            PlatformLog.e("checkSystemPushFlag error:" + e.getMessage());
            return false;
        }
    }

    public static void openAppSetting(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            PlatformLog.e("openAppSetting error:" + e.getMessage());
            // The fallback to the main settings screen runs outside the try, so its own exception
            // reaches the caller.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * 隐藏导航栏，沉浸式全屏
     */
    public static void hideBottomBar(Window window) {
        if (window == null) {
            return;
        }
        // LAYOUT flags let content draw behind the bars, HIDE_NAVIGATION and FULLSCREEN hide them,
        // and IMMERSIVE_STICKY lets a swipe reveal them briefly without clearing these flags.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void hideDialogBottomBar(Dialog dialog) {
        if (dialog != null) {
            // A dialog has its own window, so its bars are hidden separately.
            hideBottomBar(dialog.getWindow());
        }
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or a null process list both count as not in foreground.
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package matches, and only
            // IMPORTANCE_FOREGROUND counts, not visible or service levels.
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Android 8.0 上透明主题的 Activity 不能固定方向，清除其方向设置避免崩溃
     */
    public static void setActivityScreenlandscapeToTranslucentTheme(Activity activity) {
        // Only API 26 exactly is touched; every other version returns at once.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return;
        }
        try {
            // mActivityInfo is a private Activity field read by reflection; its orientation is set
            // to unspecified in place, and a missing or blocked field is only logged.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            PlatformLog.e("setActivityScreenlandscapeToTranslucentTheme error:" + e.getMessage());
        }
    }
}
