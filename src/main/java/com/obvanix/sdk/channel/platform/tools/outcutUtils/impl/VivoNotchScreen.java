/*
 * Handles the notch on a vendor ROM before Android P. Whether a notch exists is asked of a system
 * class by reflection, and any failure counts as no notch. The rect has a fixed size computed from
 * density, and getNotchRect does not consult hasNotch.
 */
package com.obvanix.sdk.channel.platform.tools.outcutUtils.impl;

import android.app.Activity;
import android.graphics.Rect;

import com.obvanix.sdk.channel.platform.tools.outcutUtils.INotchScreen;

/**
 * vivo Android O 刘海屏：android.util.FtFeature，刘海为宽 100dp、高 27dp 的居中区域
 */
public class VivoNotchScreen implements INotchScreen {

    private static final int VIVO_NOTCH = 0x00000020;

    @Override
    public void setDisplayInNotch(Activity activity) {
        // vivo 全屏页面默认延伸到刘海区域，无需设置
    }

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            Class<?> ftFeature = activity.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, VIVO_NOTCH);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public Rect getNotchRect(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        int width = (int) (100 * density);
        // Converts dp to pixels and truncates: density 3.0 gives 300 by 81, and on a 1080 wide
        // screen left 390 and right 690.
        int height = (int) (27 * density);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int left = (screenWidth - width) / 2;
        return new Rect(left, 0, left + width, height);
    }
}
