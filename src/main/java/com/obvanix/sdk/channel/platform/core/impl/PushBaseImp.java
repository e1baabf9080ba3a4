/*
 * A do-nothing PushAccessible. Every lifecycle, login, payment, notification and exit hook is
 * empty. payHistory always reports false and getPushToken always returns null, so callers must
 * handle a missing push token.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.PushAccessible;

public class PushBaseImp implements PushAccessible {

    @Override
    public void init(Activity activity, PlatformConfig platformConfig) {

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
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void login(Activity activity, boolean auto) {

    }

    @Override
    public void gameStarted(Activity activity, ChannelGameInfo channelGameInfo) {

    }

    @Override
    public void pay(Activity activity, String orderId, GoodsItem goodsItem) {

    }

    @Override
    public boolean payHistory(Activity activity) {
        // false is returned, meaning no payment history is handled here.
        return false;
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void clearLocalNotifications(Activity activity) {

    }

    @Override
    public void addLocalNotification(Activity activity, Bundle data) {

    }

    @Override
    public String getPushToken(Activity activity) {
        // Callers receive null, not a token.
        return null;
    }
}
