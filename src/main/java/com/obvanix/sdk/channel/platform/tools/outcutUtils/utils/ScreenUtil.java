/*
 * True only for portrait orientation; landscape and undefined orientation both give false.
 */
package com.obvanix.sdk.channel.platform.tools.outcutUtils.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenUtil {

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
