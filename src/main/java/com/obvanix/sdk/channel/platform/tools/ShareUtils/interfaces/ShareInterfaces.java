/*
 * Contract for a share module: init takes the activity, config and channel access, doShare starts
 * a share from a string payload, onActivityResult forwards activity results.
 */
package com.obvanix.sdk.channel.platform.tools.ShareUtils.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;

/**
 * 分享功能
 */
public interface ShareInterfaces {
    void doShare(Activity activity, String data);

    void init(Activity activity, PlatformConfig platformConfig, ChannelAccessible channelAccessible);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
