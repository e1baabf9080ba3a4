/*
 * Connects the CrashSight crash-reporting library to the platform's third-party plugin and
 * analysis interfaces. init reads the app id, server url and debug flag from the common
 * properties. It starts reporting only when the native library loads and CrashSightPlatform
 * supplies an activity, and before starting it registers callbacks that attach extra data to each
 * crash. gameStarted later tags reports with the channel id and the game user id, using the config
 * stored by init. Every other interface method is empty or returns false or null.
 */
package com.obvanix.sdk.third.plugin.ThirdPluginImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.uqm.crashsight.core.api.CrashSightPlatform;
import com.uqm.crashsight.core.api.crash.UQMCrash;
import com.uqm.crashsight.core.tools.NDKHelper;
import com.uqm.crashsight.crashreport.CrashReport;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.AnalysisAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ThirdPluginlAccessible;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class crashsight implements ThirdPluginlAccessible,AnalysisAccessible {


	// Default Server Url
	private static final String Default_Server_url = "https://android.crashsight.qq.com/pb/async";

	private Activity mActivity;

	private String mCrashSightAppId = "";
	private String mCrashServerUrl = "";

	private boolean isDebug = false;


	/**
	 * This field is static, so the config from the most recent init is shared by all instances and
	 * read by gameStarted.
	 */
	static PlatformConfig mPlatformConfig;

	@Override
	public void init(Activity mActivity, PlatformConfig mPlatformConfig) {
		
		PlatformLog.d("crashsight  init ()->start");
		
		this.mActivity = mActivity;
		this.mPlatformConfig = mPlatformConfig;
		mCrashSightAppId = PropertiesUtil.getCommPro(mActivity, "crashsight_appid");
		mCrashServerUrl = PropertiesUtil.getCommPro(mActivity, "crashsight_serverurl");
		// Without an app id, init returns before the url is defaulted, the debug flag is read or
		// CrashReport is touched.
		if (TextUtils.isEmpty(mCrashSightAppId)) {
			PlatformLog.e("crashsight crashsight_appid 为null");
			return;
		}
		if (TextUtils.isEmpty(mCrashServerUrl)) {
			mCrashServerUrl = Default_Server_url;
			PlatformLog.e("crashsight crashsight_serverurl 为null使用默认的");
		}

		///debug开关
		String dubugMod = PropertiesUtil.getCommPro(this.mActivity, "debug_mode");
		// Debug is on only for the exact string "1". Any other value leaves it off.
		isDebug = dubugMod.equals("1")?true:false;


		// The url is set before the activity and native-library checks, so it is applied even when
		// those checks stop the init.
		CrashReport.setServerUrl(mCrashServerUrl);

		// The strategy is built from the library's own activity context. If that is null, init
		// logs an error and reporting never starts.
		Context activity = CrashSightPlatform.getActivity();
		if (activity != null) {
			if (NDKHelper.loadSO()) { // CrashSight NDK Init
				PlatformLog.e("CrashSightCore.so is loaded successfully");

				CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(activity);
				strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
					@Override
					public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
																			   String errorMessage,
																			   String errorStack) {
						// Starts from the map that the base callback returns, replacing null with
						// an empty map so that fields can still be added.
						Map<String, String> map = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
						if (map == null) {
							map = new HashMap<String, String>();
						}
						try {
							// Call back this interface for any exception report which needs to attach extra log message
							// Extra logic message will be merged into the crash logs and upload to Crashsight Portal
							String extraMessage = UQMCrash.attachmentMessageForException(crashType);
							// Adds the message under the key extmsg only when it is non-empty. A
							// null message or a throw from the lookup ends in the catch, which
							// logs and still returns the map.
							if (extraMessage.length() > 0) {
								PlatformLog.d("CrashSight extra message report ok, message : " + extraMessage);
								map.put("extmsg", extraMessage);
							} else {
								PlatformLog.d("CrashSight extra message is empty");
							}
						} catch (Exception e) {
							PlatformLog.e("onCrashHandleStart extra message report error, message : " + e.getMessage());
						}
						return map;
					}

					@Override
					public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
																   String errorMessage,
																   String errorStack) {
						try {
							// Returns the binary attachment only when it is non-null and
							// non-empty. An empty array, null or an exception all give null.
							byte[] extraData = UQMCrash.attachmentForException(crashType);
							if (extraData != null && extraData.length > 0) {
								PlatformLog.d("CrashSight extraBinaryMessage data report ok");
								return extraData;
							} else {
								PlatformLog.d("CrashSight extraBinaryMessage data is empty");
							}
						} catch (Exception e) {
							PlatformLog.e("onCrashHandleStart2GetExtraData exception, message : " + e.getMessage());
						}
						return null;
					}

					@Override
					public synchronized String onCrashHandleStart2GetLogPath(int crashType, String errorType,
																			 String errorMessage,
																			 String errorStack) {
						try {
							// Attach a log file path to the crash report
							String logPath = UQMCrash.attachmentLogPathForException(crashType);
							// Works like the binary attachment above: the path is returned only
							// when non-null and non-empty, and otherwise null.
							if (logPath != null && logPath.length() > 0) {
								PlatformLog.d("[attach] CrashSight get log path report ok");
								return logPath;
							} else {
								PlatformLog.d("[attach]CrashSight get log path is empty");
							}
						} catch (Exception e) {
							PlatformLog.e("[attach]onCrashHandleStart2GetLogPath exception, message : %s", e.getMessage());
						}
						return null;
					}
				});
				// CrashSight Init
				CrashReport.initCrashReport(this.mActivity.getApplicationContext(), mCrashSightAppId, isDebug, strategy);

				PlatformLog.d("crashsight tdm  init ()->finish");

			} else {
				PlatformLog.e("CrashSightCore.so is loaded failed");
			}
		} else {
			PlatformLog.e("CrashSight platform get activity failed.");
		}
	}
	
	@Override
	public void login(Activity activity,boolean isAutoLogin) {
		
	}
	
	@Override
	public void switchUser(Activity activity) {
		
	}
	
	@Override
	public void logout(Activity activity) {
	}
	
	@Override
	public void exit(Activity activity) {
		
	}


	@Override
	public void serviceCenter(Activity activity) 
	{
		
	}

	@Override
	public void userCenter(Activity activity) 
	{
		
	}

	@Override
	public void pay(Activity activity,String orderId, GoodsItem goodsItem) 
	{

	}

	@Override
	public boolean payHistory(Activity activity) 
	{
		return false;
	}

	@Override
	public boolean apiAvailable(int function)
	{
		return false;
	}

	@Override
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {

	}
	
	@Override
	public void onRestart(Activity activity) {
	
	}

	@Override
	public void onCallAnysis(int eventType, Object obj) {

	}
	
	@Override
	public void onNewIntent(Intent intent) 
	{
		
	}

	@Override
	public void onPause(Activity activity) 
	{
		
	}

	@Override
	public void onResume(Activity activity)
	{
		
	}
	
	@Override
	public void floatWindow(Activity activity,boolean showOrHide, int left, int top) 
	{
		
	}

	@Override
	public void onDestroy(Activity activity) 
	{
		
	}
	
	@Override
	public void zdcCenter(Activity activity) 
	{
		
	}

	@Override
	public void gameStarted(Activity activity, ChannelGameInfo mgameInfo) {
		PlatformLog.d("crashsight   gameStarted ()->start");
		
		try 
		{
			PlatformLog.d("crashsight gameStarted()");
	        
	         // Reads the static config that init stored. If init never ran, or mgameInfo is null,
	         // the exception is caught and printed and the user id is not set.
	         CrashReport.setAppChannel(activity.getApplicationContext(), mPlatformConfig.getChannelId());
	         CrashReport.setUserId(mgameInfo.getGameUid());
			 PlatformLog.d("crashsight gameStarted(2)");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		PlatformLog.d("crashsight  gameStarted ()->finish");
	}

	@Override
	public void resourceClear(Activity activity) {

	}

	@Override
	public void extCommonAPI(Activity activity, Bundle apiInfo) {

	}

	@Override
	public void onStart(Activity activity) {
		
		
	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState){

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig){

    };

	@Override
	public String doSetExtData(Activity activity, String type, String json) {
		// Always returns null whatever type and JSON are passed.
		return null;
	}

	@Override
	public void onPrintAdGameEvent(Activity activity,String eventName, String eventValue) {

	}
}
