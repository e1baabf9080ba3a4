/*
 * Keeps the activity and the ChannelAccessible from init, and calls the implementation's
 * getChannelExtParams(Activity) through reflection only when ClassUtils.findMethod reports that
 * the method exists.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;

import java.util.HashMap;

public class ChannelAccessibleExtUtils {
    private static String GAMEACCESSIMPPKGNAME = "com.obvanix.sdk.platform.impl.ChannelAccessImpl";
    private static final ChannelAccessibleExtUtils ourInstance = new ChannelAccessibleExtUtils();
    private Activity mActivity;
    private ChannelAccessible mChannelAccessible;

    public static ChannelAccessibleExtUtils getInstance() {
        return ourInstance;
    }

    private ChannelAccessibleExtUtils() {
    }

    /**
     * Both arguments must be non-null; otherwise the earlier values are kept and an error is
     * logged.
     */
    public void init(Activity activity, ChannelAccessible channelAccessible) {
        if (activity != null && channelAccessible != null) {
            mActivity = activity;
            mChannelAccessible = channelAccessible;
        } else {
            PlatformLog.e("ChannelAccessibleExtUtils init 检查参数没有通过");
        }
    }

    /**
     * Returns an empty map when the method is not found, when init never stored a
     * ChannelAccessible, or when the reflective call throws.
     */
    public HashMap getChannelExtParams() {
        HashMap ret=new HashMap();

        try {
            if (ClassUtils.findMethod(GAMEACCESSIMPPKGNAME, "getChannelExtParams", new Object[]{
                    mActivity
            }, Activity.class)) {
                if (mChannelAccessible == null) {
                    PlatformLog.e("ChannelAccessibleExtUtils mChannelAccessible is null ");
                    return ret;
                }
                ret = (HashMap)ClassUtils.invokeMethodOnExistObject(mChannelAccessible, GAMEACCESSIMPPKGNAME, "getChannelExtParams", new Object[]{
                        mActivity
                }, Activity.class);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return ret;
    }

}
