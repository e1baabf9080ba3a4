/*
 * Configures the shared user-defined webview base for the account transfer page, passing a fixed
 * title, full-screen flag 1 and action "channelTransfer" along with the caller's title flag and
 * custom params. On back press it only logs when the title flag is 4; for any other value it calls
 * handleCancel and then handleExit.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.app.Activity;
import android.content.res.Configuration;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;

public class ChannelTransWebviewBaseImpl extends UserDefinedWebviewBaseImpl {

    public static String title = "账号转移";
    public static int fullscreen_flag = 1;
    /**
     * Static, so each new instance overwrites the value that handleonBackPressed reads in every
     * instance.
     */
    public static int mTitle_flag;
    public static String action = "channelTransfer";
    Activity mActivity;
    Boolean mCanClosed = true;


    public ChannelTransWebviewBaseImpl(Activity activity, int title_flag, String customparams) {
        super(activity, title, fullscreen_flag, title_flag, action, customparams);
        mTitle_flag = title_flag;
        mActivity = activity;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void handleonBackPressed() {
        if (mTitle_flag == 4) {
            PlatformLog.e("当前webview无法关闭");
        } else {

            handleCancel();
            handleExit();
        }


    }


}
