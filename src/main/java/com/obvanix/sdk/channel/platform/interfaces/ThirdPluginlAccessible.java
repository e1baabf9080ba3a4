package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;

/**
 * 第三方插件接入需要实现此类（与渠道接口一致，另加广告打点）
 * 可选方法按名字反射调用：doShare、getHtpToken、getHtpTokenAsync、uploadImagePath、getThirdPluginExtParams、doUpdate
 */
public interface ThirdPluginlAccessible {
	public void init(Activity context, PlatformConfig config);
	public void login(Activity context, boolean isChangeAccount);
	public void logout(Activity context);
	public void switchUser(Activity con);
	public void pay(Activity con, String orderId, GoodsItem item);
	public void userCenter(Activity con);
	public void serviceCenter(Activity con);
	public void gameStarted(Activity context, ChannelGameInfo info);//游戏开始通知

	public void onSaveInstanceState(Bundle outState);
	public void onConfigurationChanged(Configuration newConfig);
	public void exit(Activity context);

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
	public String doSetExtData(Activity con, String key, String value);
	public boolean payHistory(Activity con); //充值记录
	public boolean apiAvailable(int apiName);	//api相关

	public void floatWindow(Activity con, boolean isShow, int x, int y); //悬浮窗

	public void zdcCenter(Activity con);
	public void extCommonAPI(Activity con, Bundle params);

	public void onPrintAdGameEvent(Activity context, String eventId, String eventValue);//广告打点
}
