/*
 * Splash screen that, when endSplash is called, reads a fully qualified activity class name from
 * the manifest meta-data key Game_MainActivity_Name. It then starts that activity with flags that
 * reuse an existing instance on the back stack, and finishes itself with a fade transition.
 * initSplash does nothing here.
 */
package com.obvanix.PDUnitySDK;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.obvanix.sdk.platform.impl.MySplashActivity;

public class SplashActivity extends MySplashActivity {
	private ApplicationInfo appInfo;
	String Game_MainActivity_Name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initSplash() {

	}

	@Override
	public void endSplash() {

		appInfo = getAppInfo();
		Game_MainActivity_Name = appInfo.metaData
				.getString("Game_MainActivity_Name");
        try {
			 // If no class of that name exists, the exception is printed and the splash activity
			 // is not finished.
			 Class<?> mainClz = Class.forName(Game_MainActivity_Name);
			 Intent mainIntent = new Intent(this,mainClz);
			 int flag = Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
			 mainIntent.addFlags(flag);			 
			 startActivity(mainIntent);
             intValueFade();
            this.finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 渐隐渐出
	 */
	private void intValueFade() {
		// Build.VERSION.SDK holds the API level as a string, so it is parsed before being compared
		// with 5.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		} 
	}
	private ApplicationInfo getAppInfo() {
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfo;

	}
}
