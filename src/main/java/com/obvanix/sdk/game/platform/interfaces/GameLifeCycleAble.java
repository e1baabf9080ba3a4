/*
 * Mirrors the Activity lifecycle callbacks so the game's Activity can pass each event on to the
 * platform. onNewIntent, onConfigurationChanged, onSaveInstanceState and
 * onRequestPermissionsResult get only the event data, and the rest also get the Activity.
 */
package com.obvanix.sdk.game.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity生命周期，转给渠道层
 */
public interface GameLifeCycleAble {
	void onStart(Activity activity);
	void onResume(Activity activity);
	void onPause(Activity activity);
	void onStop(Activity activity);
	void onDestroy(Activity activity);
	void onRestart(Activity activity);
	void onNewIntent(Intent intent);
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	void onConfigurationChanged(Configuration configuration);
	void onSaveInstanceState(Bundle bundle);
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	/**
	 * Returns boolean, unlike Activity.onBackPressed, so an implementation can report whether it
	 * handled the press.
	 */
	boolean onBackPressed(Activity activity);
	void resourceClear(Activity activity); //资源清理
}
