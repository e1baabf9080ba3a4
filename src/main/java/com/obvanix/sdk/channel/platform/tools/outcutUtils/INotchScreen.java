/*
 * Common contract for notch handling, with one implementation per system version or device vendor,
 * each working on the current activity.
 */
package com.obvanix.sdk.channel.platform.tools.outcutUtils;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 刘海屏适配接口，按系统/厂商实现
 */
public interface INotchScreen {

    /** 允许页面内容延伸到刘海区域 **/
    void setDisplayInNotch(Activity activity);

    boolean hasNotch(Activity activity);

    /** 刘海区域（像素） **/
    Rect getNotchRect(Activity activity);
}
