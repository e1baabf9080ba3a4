/*
 * Declares a push component that receives the same account, payment and Activity lifecycle calls
 * as a channel, plus local notification scheduling and a push token query.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;

public interface PushAccessible {
	void init(Activity context, PlatformConfig config);

	void login(Activity context, boolean isChangeAccount);

	void logout(Activity context);

	void pay(Activity context, String goodsInfo, GoodsItem item);

	void gameStarted(Activity context, ChannelGameInfo info);

	void exit(Activity context);

	void onPause(Activity context);

	void onResume(Activity context);

	void onStop(Activity context);

	void onDestroy(Activity context);

	void onRestart(Activity context);

	void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

	/**
	 * Returns a boolean, as ChannelAccessible.payHistory does.
	 */
	boolean payHistory(Activity context);

	/**
	 * final on a parameter in an interface declaration does not bind implementations; they may
	 * declare it either way.
	 */
	void addLocalNotification(Activity con, final Bundle msg);

	void clearLocalNotifications(Activity con);

	String getPushToken(Activity con);
}
