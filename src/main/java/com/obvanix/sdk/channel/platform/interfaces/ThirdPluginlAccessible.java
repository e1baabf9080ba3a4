/*
 * Adds to the channel interface a single call that reports an ad event, as an id and a value, for
 * an Activity.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;

/**
 * 第三方插件接入需要实现此类（与渠道接口一致，另加广告打点）
 * 可选方法按名字反射调用：doShare、getHtpToken、getHtpTokenAsync、uploadImagePath、getThirdPluginExtParams、doUpdate
 */
public interface ThirdPluginlAccessible extends ChannelAccessible {
	public void onPrintAdGameEvent(Activity context, String eventId, String eventValue);//广告打点
}
