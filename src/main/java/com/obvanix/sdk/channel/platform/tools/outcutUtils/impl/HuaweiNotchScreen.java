/*
 * Handles the notch on a vendor ROM before Android P and reaches vendor-only classes by
 * reflection, so the code still loads on other devices. Every call catches Throwable.
 * setDisplayInNotch and getNotchRect log a failure, while hasNotch turns any failure, such as a
 * missing class, into false.
 */
package com.obvanix.sdk.channel.platform.tools.outcutUtils.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;
import android.view.WindowManager;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.INotchScreen;

import java.lang.reflect.Method;

/**
 * 华为 Android O 刘海屏（HwNotchSizeUtil / LayoutParamsEx）
 */
public class HuaweiNotchScreen implements INotchScreen {

    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    @Override
    public void setDisplayInNotch(Activity activity) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Class<?> exClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object ex = exClass.getConstructor(WindowManager.LayoutParams.class).newInstance(layoutParams);
            // Adds the flag through the vendor wrapper around the window attributes, then asks the
            // window manager to lay the decor view out again.
            exClass.getMethod("addHwFlags", int.class).invoke(ex, FLAG_NOTCH_SUPPORT);
            window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
        } catch (Throwable e) {
            PlatformLog.e("HuaweiNotchScreen setDisplayInNotch error:" + e);
        }
    }

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            Class<?> util = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method m = util.getMethod("hasNotchInScreen");
            return (Boolean) m.invoke(util);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public Rect getNotchRect(Activity activity) {
        Rect rect = new Rect();
        try {
            Class<?> util = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            int[] size = (int[]) util.getMethod("getNotchSize").invoke(util);
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            // size[0] is the notch width and size[1] its height, and the rect is centred at the
            // top: a 1080 wide screen and size {300, 80} give (390,0,690,80). On failure the rect
            // stays (0,0,0,0).
            rect.left = (screenWidth - size[0]) / 2;
            rect.right = rect.left + size[0];
            rect.bottom = size[1];
        } catch (Throwable e) {
            PlatformLog.e("HuaweiNotchScreen getNotchRect error:" + e);
        }
        return rect;
    }
}
