/*
 * Hosts a web page in a WebView that the host app supplies through a callback interface.
 * CreateWebView stores that interface in a static field and then starts the activity. onCreate
 * closes the activity at once if no interface was set. Otherwise it asks the callback, in a fixed
 * order, for the layout, the player data, the URL and the WebView, then loads the page. While the
 * activity is resumed, gravity-sensor readings are limited to one per 100 ms and passed to a page
 * JavaScript function. Back presses, exit and activity results are left to the same callback.
 */
package com.obvanix.sdk.channel.platform.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;
import com.obvanix.sdk.channel.platform.tools.FixAndroidSoftInput;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

public class H5GameWebActivity extends PdPlatformBaseActivity {
	public static final int LANDSCAPE_FULLSCREEN_OLD = 0;// 横竖屏
	public static final int LANDSCAPE_FULLSCREEN = 1;// 全屏
	public static final int LANDSCAPE_HALFSCREEN = 2;// 半屏

	public static final int TITLE_ON_OLD = 0;// 老版标题有效
	public static final int TITLE_ON = 1;// 新版标题有效
	public static final int TITLE_OFF = 2;// 标题无效
	public static final int TITLE_CLOSE = 3;// 标题不显示

	/**
	 * Static, so every instance shares whatever CreateWebView last set. It must be set before the
	 * activity starts, or onCreate finishes immediately.
	 */
	private static WebViewInterface mWebViewInterface = null;// 玩家自定义实现

	private Activity mActivity = null;// 自己的Activity变量
	private Context mContext = null;// 自己的context 变量

	private boolean mNetWorkStatus = false;// 当前的网络状态
	private String TAG = "PlatformBaseWebActivity";
	private String mURL = "";

	private WebView mWebView;

	private View baseView;// 基础布局

	private SensorManager sm;

	private long currentUpdateTime = 0;
	/**
	 * Starts at construction time, so sensor events within 100 ms of construction are also
	 * dropped.
	 */
	private long lastUpdateTime = System.currentTimeMillis();
	private static final long TIME_INTERTNAL = 100;
	// 当前坐标
	private float currentX;
	private float currentY;
	private float currentZ;

	private SensorEventListener eventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {

			currentUpdateTime = System.currentTimeMillis();
			long timeInterval = currentUpdateTime - lastUpdateTime;
			// Throttle example: with the last accepted event at 950 ms, one at 1000 ms (gap 50) is
			// dropped without moving lastUpdateTime, and one at 1060 ms (gap 110) is accepted.
			if (timeInterval < TIME_INTERTNAL) {
				return;
			}
			lastUpdateTime = currentUpdateTime;

			currentX = sensorEvent.values[0];
			currentY = sensorEvent.values[1];
			currentZ = sensorEvent.values[2];

			// The fields are set first because androidCallJsMethod reads the coordinates from them
			// rather than from the event.
			androidCallJsMethod();
			PlatformLog
					.d("onSensorChanged===" + sensorEvent.sensor.getName() + "===" + sensorEvent.accuracy
							+ "==x=" + sensorEvent.values[0] + "-y=" + sensorEvent.values[1] + "-z="
							+ sensorEvent.values[2]);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/*
	 * 创建Activity
	 */
	public static void CreateWebView(Context context, WebViewInterface webViewInterface) {
		PlatformLog.d("CreateWebView ->start");

		// Set before the intent is sent so the new instance finds it in onCreate.
		mWebViewInterface = webViewInterface;

		Intent intent = new Intent(context, H5GameWebActivity.class);
		context.startActivity(intent);
		PlatformLog.d("CreateWebView ->finish");
	}

	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		mContext = this;
		// Requested before content is set, as window features must be set before setContentView.
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (mWebViewInterface == null) {
			finish();
			return;
		}
		PlatformLog.d("CreateWebView  onCreate->start");
		mActivity.setVisible(false);

		// The order matters: baseView must exist before setContentView, and mURL must be fetched
		// before initWebView loads it.
		handleView();// 调用UI回调，获取布局
		initData();// 初始化数据
		getURL();// 获取URL
		initWebView(baseView);// 初始化WebView
		setContentView(baseView);// 初始化布局
		FixAndroidSoftInput.assistActivity(this);// 修复安卓键盘被遮盖的问题

		PlatformLog.d("CreateWebView  onCreate->finish");

		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

	}

	/*
	 * 调用UI回调,将布局UI传递给SDK显示
	 */
	private void handleView() {

		// 调用UI回调，将自定义布局传递给SDK
		if (null != mWebViewInterface) {
			baseView = mWebViewInterface.handleUI(mActivity);
		}
	}

	private void getURL() {
		if (mWebViewInterface != null) {
			mURL = mWebViewInterface.handleUrl(mActivity);
		}
	}

	private void initWebView(View view) {
		if (mWebViewInterface != null) {
			mWebView = mWebViewInterface.handleWebView(mActivity);
		}
		// If the callback returns a null URL or a null WebView, nothing is loaded.
		if (mURL != null && mWebView != null) {
			PlatformLog.d("webview url is " + mURL);
			mWebView.loadUrl(mURL);
		}
	}

	private void initData() {
		mNetWorkStatus = getNetWorkStatus();// 获取当前的网络状态
		if (!mNetWorkStatus) {
			PlatformLog.d("网络未连接,不做问卷了囧");
			doquit();
		}

		// 通过回调获取玩家数据
		if (mWebViewInterface != null) {
			mWebViewInterface.handleData(mActivity);
		}

	}

	// 将传感器坐标传给网页中的 DeviceOrientationHandler
	private void androidCallJsMethod() {
		if (mWebView != null) {
			// Values are sent as quoted strings, for example DeviceOrientationHandler('0.0',
			// '9.81', '0.0'). The script's return value is ignored.
			mWebView.evaluateJavascript("javascript:DeviceOrientationHandler('" + currentX + "', '" + currentY + "', '" + currentZ + "')", 
				new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
					}
				});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sm != null) {
			// Paired with registration in onResume, so the page gets readings only while the
			// activity is in the foreground.
			sm.unregisterListener(eventListener);// 取消监听
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SENSOR_DELAY_GAME sets the delivery rate, and onSensorChanged then thins the events to
		// at least 100 ms apart.
		sm.registerListener(eventListener, sm.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
	}

	/*
	 * 检测网络状态
	 */
	private boolean getNetWorkStatus() {
		boolean netAvaliable = false;
		ConnectivityManager manager = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo[] nInfo = manager.getAllNetworkInfo();
			if (nInfo == null || nInfo.length <= 0) {
				return netAvaliable;
			}
			// Returns true at the first CONNECTED network. It returns false when there is no
			// manager, the array is null or empty, or none is connected.
			for (int i = 0; i < nInfo.length; i++) {
				if (nInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
			return netAvaliable;
		} else {
			return netAvaliable;
		}
	}

	// 按下返回键的处理
	public void onBackPressed() {
		// super is not called, so Back does not close the activity unless the callback does.
		if (mWebViewInterface != null) {
			mWebViewInterface.handleonBackPressed();
		}
	}

	// 退出界面
	private void doquit() {
		if (mWebViewInterface != null) {
			mWebViewInterface.handleExit();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (mWebViewInterface != null) {
			// Results are forwarded only; this activity does not handle them itself.
			mWebViewInterface.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
