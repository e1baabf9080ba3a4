/*
 * Receives Activity lifecycle events, activity results and permission results, with each lifecycle
 * call given the Activity it came from.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity 生命周期的接入
 */
public interface LifeCycleAble {
	public void onResume(Activity context);
	public void onPause(Activity context);
	public void onStart(Activity context);
	public void onStop(Activity context);
	public void onRestart(Activity context);
	public void onDestroy(Activity context);
	public boolean onBackPressed(Activity context);
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data);
	/**
	 * Takes no Activity, only the request code and the parallel permission and grant arrays.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
