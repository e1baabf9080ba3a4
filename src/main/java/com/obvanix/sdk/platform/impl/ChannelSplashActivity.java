/*
 * Shows a splash screen, then sets up the shared resource helper and the channel configuration,
 * runs a policy check, and on success opens the game activity named in the manifest meta-data.
 * endSplash stores the config in InstanceCore before the check, so the config already exists when
 * the success callback runs. Failure or cancel just closes the splash.
 */
package com.obvanix.sdk.platform.impl;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.BasePluginCallback;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PolicyUtil;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

public class ChannelSplashActivity extends MySplashActivity {
	
	/**
	 * Built in endSplash and read in the policy callback. It is null until endSplash runs.
	 */
	PlatformConfig platformConfig;
	private ApplicationInfo appInfo;
	String Game_MainActivity_Name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initSplash() {
	}
	
	@Override
	public void endSplash() 
	{	
		// 初始化资源工具
 		ResourcesUtil.init(this);
 		
 		// 初始化读取渠道配置信息
 		platformConfig = PlatformConfig.build(this);
 		
 		// 基础配置初始化
 		InstanceCore.setConfig(platformConfig);
		//检测协议等信息
 		PolicyUtil.getInstance().checkPolicy(this, new BasePluginCallback() {
			@Override
			public void onSuccess(String accountId, int loginType) {
				PlatformLog.d(accountId +"[" +loginType +"]");
				// 补充获取DeviceId
				if (platformConfig != null) {
					// The device id is filled in only after the policy check succeeds, just before
					// the splash hands over to the game activity.
					platformConfig.setDeviceId();
				}
				
				changeToMainActivity();
			}
			
			@Override
			public void onFailed(String message, int code) {
				PlatformLog.d(message +"[" +code +"]");
				// Failure and cancel both close the splash without starting the game activity.
				finish();
			}
			
			@Override
			public void onCancel(String message, int code) {
				PlatformLog.d(message +"[" +code +"]");
				finish();
			}
		});
	}
	
	private void changeToMainActivity() {
		appInfo = getAppInfo();
		// The application meta-data must hold a fully qualified class name under this key, because
		// Class.forName needs the full name.
		Game_MainActivity_Name = appInfo.metaData.getString("Game_MainActivity_Name");
		try {
			Class<?> MainActivity = Class.forName(Game_MainActivity_Name);
			
			Intent intent = new Intent(this, MainActivity);
			// CLEAR_TOP with SINGLE_TOP reuses a running instance of the main activity and clears
			// the activities above it, rather than stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
				
			if (Integer.valueOf(Build.VERSION.SDK)>=5)
			{
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} 
		catch (ClassNotFoundException e) 
		{
			// If the class cannot be found, the error is only printed and the splash stays open.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the package's ApplicationInfo with meta-data loaded, or null if the lookup throws.
	 */
	private ApplicationInfo getAppInfo() 
	{
		ApplicationInfo appInfo = null;
		try 
		{
			appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return appInfo;
	}
}
