/*
 * Handles the notch on a vendor ROM before Android P. A package manager feature tells whether a
 * notch exists, and a system property holds its corners. setDisplayInNotch does nothing.
 */
package com.obvanix.sdk.channel.platform.tools.outcutUtils.impl;

import android.app.Activity;
import android.graphics.Rect;

import com.obvanix.sdk.channel.platform.tools.outcutUtils.INotchScreen;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.utils.RomUtils;

/**
 * OPPO Android O 刘海屏：系统属性 ro.oppo.screen.heteromorphism 给出 "left,top:right,bottom"
 */
public class OppoNotchScreen implements INotchScreen {

    @Override
    public void setDisplayInNotch(Activity activity) {
        // OPPO 全屏页面默认延伸到刘海区域，无需设置
    }

    @Override
    public boolean hasNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public Rect getNotchRect(Activity activity) {
        Rect rect = new Rect();
        String value = RomUtils.getSystemProperty("ro.oppo.screen.heteromorphism");
        try {
            String[] points = value.split(":");
            String[] leftTop = points[0].split(",");
            String[] rightBottom = points[1].split(",");
            // Splits on ':' and then ',' and trims each number, so "324,0:756,80" gives
            // (324,0,756,80). An empty or malformed value throws inside the try; for example ""
            // has no second part, and the rect stays empty.
            rect.set(Integer.parseInt(leftTop[0].trim()), Integer.parseInt(leftTop[1].trim()),
                    Integer.parseInt(rightBottom[0].trim()), Integer.parseInt(rightBottom[1].trim()));
        } catch (Exception e) {
            // 属性缺失时返回空区域
        }
        return rect;
    }
}
