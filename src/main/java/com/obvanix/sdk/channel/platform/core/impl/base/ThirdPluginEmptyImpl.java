/*
 * Implements the whole third-party plugin interface with no behaviour, so it can sit in a plugin's
 * place. Lifecycle, login, payment, window and event calls all return without effect. The only
 * trace it leaves is the log line written by init. Methods that must return something give neutral
 * values, so callers can use the results without special cases.
 */
package com.obvanix.sdk.channel.platform.core.impl.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.ThirdPluginlAccessible;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * platform_third_plugin_list 中配置的插件找不到实现类时使用的空实现，什么都不做
 */
public class ThirdPluginEmptyImpl implements ThirdPluginlAccessible {
    /**
     * The one visible sign that this fallback is in use, written on each init call; no other
     * method logs.
     */
    @Override
    public void init(Activity activity, PlatformConfig config) {
        PlatformLog.e("third plugin impl not found, use ThirdPluginEmptyImpl");
    }

    @Override
    public void login(Activity activity, boolean isChangeAccount) {
    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void switchUser(Activity activity) {
    }

    @Override
    public void pay(Activity activity, String orderId, GoodsItem item) {
    }

    @Override
    public void userCenter(Activity activity) {
    }

    @Override
    public void serviceCenter(Activity activity) {
    }

    @Override
    public void gameStarted(Activity activity, ChannelGameInfo info) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void exit(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void resourceClear(Activity activity) {
    }

    @Override
    public String doSetExtData(Activity activity, String key, String value) {
        // Always an empty string, never null, whatever key and value are given.
        return "";
    }

    @Override
    public boolean payHistory(Activity activity) {
        // false: no payment history is shown.
        return false;
    }

    @Override
    public boolean apiAvailable(int apiName) {
        // false for every apiName, so this plugin reports no API as supported.
        return false;
    }

    @Override
    public void floatWindow(Activity activity, boolean isShow, int x, int y) {
    }

    @Override
    public void zdcCenter(Activity activity) {
    }

    @Override
    public void extCommonAPI(Activity activity, Bundle params) {
    }

    @Override
    public void onPrintAdGameEvent(Activity activity, String eventId, String eventValue) {
    }
}
