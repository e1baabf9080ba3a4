/*
 * Picks one notch handler for the process, by Android API level and, on API 26–27, by device
 * vendor, and sends all notch work through it. setDisplayInNotch lets the window draw into the
 * cutout only when the config's full-screen flag is "1". The two offset methods return how far
 * content must shift to clear the cutout. If no handler matches, every call does nothing and both
 * offsets are 0.
 */
package com.obvanix.sdk.channel.platform.tools.outcutUtils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.impl.AndroidPNotchScreen;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.impl.HuaweiNotchScreen;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.impl.MiNotchScreen;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.impl.OppoNotchScreen;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.impl.VivoNotchScreen;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.utils.RomUtils;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.utils.ScreenUtil;

public class NotchScreenManager {
    /**
     * Created eagerly when the class loads, so getNotchScreen runs once and the handler choice is
     * fixed for the life of the process.
     */
    private static final NotchScreenManager instance = new NotchScreenManager();
    private final INotchScreen notchScreen = getNotchScreen();
    /**
     * Scratch rectangle shared by both offset methods; each call overwrites it with the latest
     * notch bounds.
     */
    private Rect mRect = new Rect();
    private PlatformConfig mPlatformConfig;

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return instance;
    }


    public void setDisplayInNotch(Activity activity) {
        try {
            if (null != notchScreen) {
                mPlatformConfig = InstanceCore.getConfig();
                // Only the exact string "1" enables drawing into the cutout. Any exception from
                // reading the config or applying the setting is logged by the catch below and
                // never reaches the caller.
                if (mPlatformConfig.getFullScreen_flag().equals("1")) {
                    PlatformLog.d("全面屏开关开启:" + mPlatformConfig.getFullScreen_flag());
                    notchScreen.setDisplayInNotch(activity);
                } else {
                    PlatformLog.d("全面屏开关关闭:" + mPlatformConfig.getFullScreen_flag());
                }
            }
        } catch (Exception e) {
            PlatformLog.e("设置全面屏开关失败");
            PlatformLog.e(e);
        }

    }

    public int getHorizontalOffset(Activity activity) {
        int offset = 0;
        if (null != notchScreen && notchScreen.hasNotch(activity)) {
            mRect = notchScreen.getNotchRect(activity);
            // Landscape returns the notch width and portrait returns 0; e.g. a notch rect from
            // (0,0) to (80,120) yields 80 only in landscape.
            offset = ScreenUtil.isPortrait(activity) ? 0 : mRect.width();
        }
        return offset;
    }

    public int getVerticalOffset(Activity activity) {
        int offset = 0;
        if (null != notchScreen && notchScreen.hasNotch(activity)) {
            mRect = notchScreen.getNotchRect(activity);
            // Mirrors the horizontal case: the same (0,0)-(80,120) rect yields 120 in portrait and
            // 0 in landscape.
            offset = ScreenUtil.isPortrait(activity) ? mRect.height() : 0;
        }
        return offset;
    }


    /**
     * API 28 and above always get AndroidPNotchScreen. API 26–27 try the vendor checks in this
     * order and take the first match. Older versions and unmatched vendors get null, which the
     * public methods treat as having no notch.
     */
    private INotchScreen getNotchScreen() {
        INotchScreen notchScreen = null;
        //android p阶段适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notchScreen = new AndroidPNotchScreen();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (RomUtils.isHuawei()) {
                notchScreen = new HuaweiNotchScreen();
            } else if (RomUtils.isOppo()) {
                notchScreen = new OppoNotchScreen();
            } else if (RomUtils.isVivo()) {
                notchScreen = new VivoNotchScreen();
            } else if (RomUtils.isXiaomi()) {
                notchScreen = new MiNotchScreen();
            }
        }
        return notchScreen;
    }
}
