/*
 * Opens the test product list Activity with the role info InstanceCore currently holds. Any
 * exception from the launch is logged rather than thrown, so the finish log line always runs.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.ui.activity.ProductTestActivity;

/**
 * 测试用的商品列表（测试商店），用当前角色信息打开
 */
public class GameTestImpl {

    public void openTestProductList(Activity activity) {
        PlatformLog.d("openTestProductList() -> start");
        try {
            ProductTestActivity.launchActivity(activity, InstanceCore.getGameInfo());
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        PlatformLog.d("openTestProductList() -> finish");
    }
}
