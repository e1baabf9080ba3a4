/*
 * Shows up to three splash images in turn, each fading in over two seconds, and then calls
 * endSplash. endSplash and initSplash are left to subclasses through SplashAccessible. The
 * splash_screen_flag property decides whether any splash appears, and screen_orientation picks
 * landscape or portrait. Images are looked up by resource name at run time and missing ones are
 * skipped; if none are found, the splash ends at once. The back key is ignored while it runs.
 */
package com.obvanix.sdk.channel.platform.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obvanix.sdk.channel.platform.interfaces.SplashAccessible;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;

import java.util.ArrayList;

/**
 * 闪屏界面，按配置依次渐显闪屏图片
 */
public abstract class PlatformSplashActivity extends PdPlatformBaseActivity implements SplashAccessible {

	private static final String MAINACTIVITY_NAME = "com.obvanix.sdk.platform.content.MainActivity";
	/** 以 "platform_sdk_splash_horizontal_0" 开头的图片为横版动画 **/
	private static final String SPLASH_HORIZONTAL_DRAWABLE_PREFIX_NAME = "platform_sdk_splash_horizontal_0";
	/** 以 "platform_sdk_splash_vertical_0" 开头的图片为竖版动画 **/
	private static final String SPLASH_VERTICAL_DRAWABLE_PREFIX_NAME = "platform_sdk_splash_vertical_0";
	/**
	 * Position in mdrawableids of the image being shown; it advances each time a fade ends.
	 */
	private int index = 0;
	private ImageView imageView;
	private Configuration mConfiguration;
	private ArrayList<Integer> mdrawableids;
	private String TAG = "SPLASH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		PlatformLog.d("splash！onCreate -> start");
		// Resolved by name in the app package; getIdentifier gives 0 when the layout is absent.
		int splashlayoutID = this.getResources().getIdentifier("pd_platform_splash", "layout", getPackageName());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		checksplashflag();

		// The splash shows when the flag is null or equals "1"; any other value ends it
		// immediately without setting content.
		if (!isSplash()) {
			endSplash();
		} else {
			initSplash();
			// Must precede initView, because findViewById searches the content that was just set.
			setContentView(splashlayoutID);
			initView();
			initAnimation();

			PlatformLog.d("splash！onCreate -> stop");
		}

	}

	private void checksplashflag() {
	}


	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {

		imageView = (ImageView) findViewById(this.getResources().getIdentifier("pd_platform_splash", "id", getPackageName()));

		mConfiguration = getResources().getConfiguration(); // 获取设备当前方向

		// When the device's current orientation already matches the configured one, nothing
		// changes. Otherwise the configured orientation is requested; for example, a portrait
		// device with screen_orientation "6" is asked to turn to landscape.
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE && isLandscape()
				|| mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT && !isLandscape()) {
			PlatformLog.d("splash do not change orientation ！");
		} else {
			PlatformLog.d("change orientation splash！");
			setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	private void initAnimation() {
		mdrawableids = new ArrayList<Integer>();
		mdrawableids.clear();
		// Tries suffixes 1 to 3. For example, "platform_sdk_splash_vertical_0" plus 2 gives the
		// name platform_sdk_splash_vertical_02.
		for (int j = 1; j <= 3; j++) {
			int id;
			// The horizontal set is used only when both the current configuration and the
			// configured orientation are landscape; every other combination uses the vertical set.
			if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE && isLandscape()) {
				id = getResources().getIdentifier(SPLASH_HORIZONTAL_DRAWABLE_PREFIX_NAME + j, "drawable", getPackageName());
			} else {
				id = getResources().getIdentifier(SPLASH_VERTICAL_DRAWABLE_PREFIX_NAME + j, "drawable", getPackageName());
			}

			// getIdentifier returns 0 for a missing drawable, so gaps are skipped and the list
			// holds 0 to 3 ids in order.
			if (id != 0) {
				mdrawableids.add(id);
			}
		}

		if (mdrawableids.size() == 0) {
			endSplash();
		} else {
			startAnimation();
			PlatformLog.d("开始动画，一共有" + mdrawableids.size() + "个动画");
		}

	}

	private void startAnimation() {
		// Shows the image at index starting fully transparent; the fade takes it from alpha 0 to 1
		// over 2000 ms.
		imageView.setImageResource(mdrawableids.get(index));
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(2000);

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// With three images, index goes 0, 1, 2, 3, and endSplash runs after the third
				// fade. The next startAnimation is called from the end callback, so the call stack
				// does not grow.
				index++;
				if (index == mdrawableids.size()) {
					endSplash();
				} else {
					startAnimation();// 递归
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

		});

		imageView.setAnimation(alphaAnimation);
		alphaAnimation.start();
	}

	@Override
	public void onBackPressed() {
	}

	private boolean isLandscape() {
		// A null property defaults to landscape. Only the exact value "6" keeps landscape; any
		// other string means portrait.
		boolean isLandscape = true;
		String str = getScreen_orientation();

		if (str == null) {
			Log.e("PlatformSplashActivity", "screen_orientation is null!");
		} else {
			if (!str.equals("6")) {
				isLandscape = false;
			}
		}
		return isLandscape;
	}

	public String getScreen_orientation() {
		// Read from the common properties through PropertiesUtil each time it is called.
		return PropertiesUtil.getCommPro(this, "screen_orientation");
	}

	public String getSplash_Screen_flag() {
		return PropertiesUtil.getCommPro(this, "splash_screen_flag");
	}

	private boolean isSplash() {
		boolean isSplash = true;
		String str = getSplash_Screen_flag();

		if (str == null) {
			Log.e("PlatformSplashActivity", "Splash_Screen_flag is null!");
		} else {
			if (!str.equals("1")) {
				isSplash = false;
			}
		}
		return isSplash;
	}

}
