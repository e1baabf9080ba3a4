/*
 * Opens a user-defined web page in landscape fullscreen with the title bar on and an empty title,
 * turning a null action or state into an empty string.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;

/**
 * 深度链接授权页：用深度链接里的 openaction 作为用户页面的 action，state 作为自定义参数
 */
public class DeepLinkAuthWebBaseImpl extends UserDefinedWebviewBaseImpl {

    public DeepLinkAuthWebBaseImpl(Activity activity, String openAction, String state) {
        super(activity, "", PlatformBaseWebActivity.LANDSCAPE_FULLSCREEN, PlatformBaseWebActivity.TITLE_ON,
                openAction == null ? "" : openAction, state == null ? "" : state);
    }
}
