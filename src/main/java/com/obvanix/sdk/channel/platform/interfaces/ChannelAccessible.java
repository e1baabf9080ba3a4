/*
 * Declares what each channel integration implements: init with the PlatformConfig, account,
 * payment and service actions, Activity lifecycle forwarding, and feature queries. Each method
 * takes the current Activity except the framework callbacks and apiAvailable, which take only
 * their own argument.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;

/**
 * 所有渠道接入需要实现此类
 * 
 */
public interface ChannelAccessible {
	public void init(Activity context, PlatformConfig config);
	public void login(Activity context, boolean isChangeAccount);
	public void logout(Activity context);
	public void switchUser(Activity con);
	/**
	 * The goods arrive both as text and as a GoodsItem.
	 */
	public void pay(Activity con, String goodsInfo, GoodsItem item);
	public void userCenter(Activity con);
	public void serviceCenter(Activity con);
	public void gameStarted(Activity context, ChannelGameInfo info);//游戏开始通知
	
	public void onSaveInstanceState(Bundle outState);
	public void onConfigurationChanged(Configuration newConfig);
	public void exit(Activity context);
	
	/**
	 * These mirror the Activity lifecycle callbacks and receive the Activity concerned.
	 */
	public void onStart(Activity context);
	public void onResume(Activity context);
	public void onPause(Activity context);
	public void onStop(Activity context);
	public void onDestroy(Activity context);
	public void onRestart(Activity context);
	public void onNewIntent(Intent intent);
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data);
	
	
	public void resourceClear(Activity con); //资源清理
	/**
	 * Returns a String result for the key and value it is given.
	 */
	public String doSetExtData(Activity con, String key, String value);
	public boolean payHistory(Activity con); //充值记录
	public boolean apiAvailable(int apiName);	//api相关

	/**
	 * The show flag and the x and y coordinates are passed together in one call.
	 */
	public void floatWindow(Activity con, boolean isShow, int x, int y); //悬浮窗

	public void zdcCenter(Activity con);
	/**
	 * Generic entry point that takes all of its arguments in a Bundle.
	 */
	public void extCommonAPI(Activity con, Bundle params);
}
