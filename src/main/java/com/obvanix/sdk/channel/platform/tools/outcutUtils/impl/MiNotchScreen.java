/*
 * Handles the notch on a vendor ROM before Android P. A system property says whether a notch
 * exists, the window flag is added by reflection, and the notch size comes from framework
 * dimension resources looked up by name.
 */
package com.obvanix.sdk.channel.platform.tools.outcutUtils.impl;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Window;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.INotchScreen;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.utils.RomUtils;

/**
 * 小米 Android O 刘海屏：ro.miui.notch，尺寸取系统资源 notch_width / notch_height
 */
public class MiNotchScreen implements INotchScreen {

    /** 横竖屏都延伸到刘海区域 **/
    private static final int FLAG_NOTCH_ALL = 0x00000100 | 0x00000200 | 0x00000400;

    @Override
    public void setDisplayInNotch(Activity activity) {
        try {
            Window.class.getMethod("addExtraFlags", int.class).invoke(activity.getWindow(), FLAG_NOTCH_ALL);
        } catch (Throwable e) {
            PlatformLog.e("MiNotchScreen setDisplayInNotch error:" + e);
        }
    }

    @Override
    public boolean hasNotch(Activity activity) {
        // getSystemProperty returns an empty string for a missing property, so that case reports
        // no notch.
        return "1".equals(RomUtils.getSystemProperty("ro.miui.notch"));
    }

    @Override
    public Rect getNotchRect(Activity activity) {
        Resources res = activity.getResources();
        int width = dimen(res, "notch_width");
        int height = dimen(res, "notch_height");
        // Centres the notch at the top: width 1080 and notch_width 560 give left 260 and right
        // 820.
        int left = (res.getDisplayMetrics().widthPixels - width) / 2;
        return new Rect(left, 0, left + width, height);
    }

    private int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name; a missing size then counts as 0 pixels,
        // which gives an empty rect at the centre.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
