/*
 * Static entry points that forward stack clearing and foreground checks to LifeCycleHelper's
 * static methods, so callers need no helper instance or setup of their own.
 */
package com.zaltatec.sdk.life;

import android.content.Context;

/**
 * Activity生命周期的静态外观，转发到LifeCycleHelper。
 */
public class LifeCycleFacade {

    public static void clearStack(Context context, int byPid) {
        LifeCycleHelper.clearActivityStack(context, byPid);
    }

    public static boolean isForeground(Context context) {
        return LifeCycleHelper.isForeground(context);
    }

    public static boolean isTopActivity(Context context) {
        return LifeCycleHelper.isTopActivity(context);
    }
}
