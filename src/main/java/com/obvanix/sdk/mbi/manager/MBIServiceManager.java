/*
 * Holds the SDK's process-wide settings and its entry point. init stores the application context,
 * log directory name, debug flag, SDK version and callback, then onCreate sets up MBILogManager
 * and runs MBIInit. The settings are static, except the callback, which lives on the lazily
 * created singleton that MBIInit's timer polls. onCreate does nothing if no context has been
 * stored.
 */
package com.obvanix.sdk.mbi.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvanix.sdk.mbi.callback.MBICallBack;
import com.obvanix.sdk.mbi.constant.MBIConstant;
import com.obvanix.sdk.mbi.log.MBILog;
import com.obvanix.sdk.mbi.util.SystemUtils;

public class MBIServiceManager {

	private static MBILog log = MBILog.getInstance();

	/**
	 * Set from the activity's application context, so no activity is held here; it stays null
	 * until setActivity runs.
	 */
	private static Context mContext;
	
	private static String mLogDirName = null;
	
	public static boolean isDebug = false;

	private Intent intent;

	// 获取单例MBIServiceManager
	public static MBIServiceManager getInstance() {
		return SingletonHolder.instance;
	}

	// SingletonHolder(静态内部类)
	private static class SingletonHolder {
		/**
		 * Created on the first getInstance call, when the holder class loads; class loading in the
		 * JVM makes this creation thread-safe.
		 */
		private static MBIServiceManager instance = new MBIServiceManager();
	}

	private MBIServiceManager() {

	}

	/**
	 * Instance field, unlike the static settings; MBIInit's timer reads it through getInstance
	 * until it is non-null.
	 */
	private MBICallBack mMBICallBack;

	/**
	 * @param	context
	 * @param	logdirname
	 * @param	isGADebug
	 * @param	version
	 */
	public void init(Activity context, String logdirname, boolean isGADebug,
					 String version, MBICallBack mbicallback) {
		// Must run first, since onCreate stops if mContext is null; a null activity throws here.
		setActivity(context);
		setLogDirName(logdirname);
		setDebug(isGADebug);
		setSdkVersion(version);
		setMBICallBack(mbicallback);
		onCreate();
	}

	public void onCreate() {

		if (mContext == null) {
			log.e("mContext is null");
			return;
		}

		// Must come before MBIInit.init, which schedules the delayed valid-user log on the
		// executor created here.
		MBILogManager.init();
		MBIInit.init(mContext);
	}

	@Deprecated
	public void onResume() {
		log.d("onResume is Deprecated");
	}

	@Deprecated
	public void onPause() {
		log.d("onPause is Deprecated");
	}

	@Deprecated
	public void onStop() {
		log.d("onStop is Deprecated");
	}

	public void onDestroy() {

		// MBILogManager.onDestroy has an empty body, so only the log directory name is cleared;
		// the context, debug flag and callback stay set.
		setLogDirName(null);
		MBILogManager.onDestroy();
	}

	public void setActivity(Activity context) {
		mContext = context.getApplicationContext();
	}
	
	public static Context getContext(){
		return mContext;
	}

	public void setLogDirName(String logdirname) {
		log.d("LogDirName:" + logdirname);
		mLogDirName = logdirname;
	}

	public static String getLogDirName(){
		return mLogDirName;
	}

	public void setDebug(boolean isGADebug) {
		log.d("isDebug:" + isGADebug);
		isDebug = isGADebug;
	}

	/**
	 * @param version
	 */
	public void setSdkVersion(String version) {
		log.d("setSdkVersion:"+version);
		// Overwrites the static SDK_VER field for the whole process.
		MBIConstant.SDK_VER = version;
	}

	@Deprecated
	public void setApplicationContext(Context applicationContext) {
		log.d("setApplicationContext is Deprecated");
	}

	@Deprecated
	public void setDoubleUp(boolean isdouble) {
		log.d("setDoubleUp is Deprecated");
	}

	public void setMBICallBack(MBICallBack mbiCallBack) {
		this.mMBICallBack = mbiCallBack;
	}

	public MBICallBack getMBICallBack() {
		return mMBICallBack;
	}

	/**
	 * @return 	the device id.
	 */
	public static String getDeviceId(Context context) {
		return SystemUtils.getDeviceId(context);
	}
}
