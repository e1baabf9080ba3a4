/*
 * Handles display cutouts through the platform API present from Android P. hasNotch and
 * getNotchRect both read the cutout from the decor view's root window insets via getCutout, so
 * they only see a cutout once the window is attached; before that, both report none.
 */
package com.obvanix.sdk.channel.platform.tools.outcutUtils.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.obvanix.sdk.channel.platform.tools.outcutUtils.INotchScreen;

import java.util.List;

/**
 * Android P 及以上，用系统 DisplayCutout
 */
@TargetApi(Build.VERSION_CODES.P)
public class AndroidPNotchScreen implements INotchScreen {

    @Override
    public void setDisplayInNotch(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Short-edges mode lets content draw into a cutout on the short edges in both
        // orientations; setAttributes pushes the change to the window.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    private DisplayCutout getCutout(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    @Override
    public boolean hasNotch(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    @Override
    public Rect getNotchRect(Activity activity) {
        Rect rect = new Rect();
        DisplayCutout cutout = getCutout(activity);
        if (cutout != null) {
            List<Rect> rects = cutout.getBoundingRects();
            for (Rect r : rects) {
                // Rect.union sets an empty rect to its argument, so cutouts (400,0,680,80) and
                // (400,2260,680,2340) give (400,0,680,2340); with no cutout the rect stays empty.
                rect.union(r);
            }
        }
        return rect;
    }
}
