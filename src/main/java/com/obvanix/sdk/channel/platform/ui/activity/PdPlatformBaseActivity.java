/*
 * Base activity for the SDK screens. It keeps the screen on and lets content draw into a display
 * notch. It also keeps the navigation bar hidden by calling SystemUtils.hideBottomBar when the
 * system UI reappears, on resume and on focus changes. Subclasses get this behaviour by calling
 * super in their lifecycle methods.
 */
package com.obvanix.sdk.channel.platform.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.NotchScreenManager;

/**
 * * 适用于所有sdk显示界面的Activity基类
 */
public class PdPlatformBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		NotchScreenManager.getInstance().setDisplayInNotch(this);

		View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// The fullscreen flag is cleared when the system bars come back, for example after
				// a swipe from the screen edge; the bars are then hidden again.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					SystemUtils.hideBottomBar(getWindow());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SystemUtils.hideBottomBar(getWindow());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			SystemUtils.hideBottomBar(getWindow());
		} else {
			// 解决第一次进入菜单后退出时底部状态栏还是有的问题
			Handler mHandler = new Handler(Looper.getMainLooper());// 延迟一定时间隐藏
			// When focus is lost, for example while a menu or dialog is open, the hide is retried
			// after 1000 ms on the main looper. This covers bars that were left showing after the
			// first menu is closed.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SystemUtils.hideBottomBar(getWindow());
				}
			}, 1000);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PlatformLog.d("onConfigurationChanged");
	}

}
