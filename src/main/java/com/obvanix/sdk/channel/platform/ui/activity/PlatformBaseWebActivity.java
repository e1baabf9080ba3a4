/*
 * Survey page built entirely from a WebViewInterface, which CreateWebView stores in a static field
 * before starting the activity. onCreate finishes at once when no interface is set. Otherwise it
 * requests the layout, checks connectivity, reads the URL, obtains the WebView and loads the URL,
 * then sets the layout as content. Back presses, activity results, resume and configuration
 * changes are all forwarded to the same interface. The interface's handleExit is called when no
 * network is connected.
 */
package com.obvanix.sdk.channel.platform.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * * 问卷单独使用的Activity
 */
public class PlatformBaseWebActivity extends PdPlatformBaseActivity {
	public static final int LANDSCAPE_FULLSCREEN_OLD = 0;// 横竖屏
	public static final int LANDSCAPE_FULLSCREEN = 1;// 全屏
	public static final int LANDSCAPE_HALFSCREEN = 2;// 半屏

	public static final int TITLE_CLOSE = 3;// 标题不显示
	public static final int TITLE_ON_OLD = 0;// 老版标题有效
	public static final int TITLE_ON = 1;// 新版标题有效
	public static final int TITLE_OFF = 2;// 标题无效
	public static final int WITHOUT_TITLE = 4;// 无标题

	/**
	 * Static so the instance started from the intent can reach the interface passed to
	 * CreateWebView; every instance shares it.
	 */
	private static WebViewInterface mWebViewInterface = null;// 玩家自定义实现

	private Activity mActivity = null;// 自己的Activity变量
	private Context mContext = null;// 自己的context 变量

	private boolean mNetWorkStatus = false;// 当前的网络状态
	private String TAG = "PlatformBaseWebActivity";
	private String mURL = "";

	private WebView mWebView;

	private View baseView;// 基础布局

	/*
	 * 创建Activity
	 */
	public static void CreateWebView(Context context, WebViewInterface webViewInterface) {
		PlatformLog.d("CreateWebView ->start");

		// Set before startActivity because onCreate checks it and closes the screen when it is
		// null.
		mWebViewInterface = webViewInterface;

		Intent intent = new Intent(context, PlatformBaseWebActivity.class);
		context.startActivity(intent);
		PlatformLog.d("CreateWebView ->finish");
	}

	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		mContext = this;
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// initWebView, onResume, onActivityResult and onConfigurationChanged call the interface
		// without a null check, so the screen closes here when none is set. Calling finish inside
		// onCreate means onResume is never reached, and the return skips the rest of the setup.
		if (mWebViewInterface == null) {
			finish();
			return;
		}
		PlatformLog.d("CreateWebView  onCreate->start---");
		// Keeps the window hidden while the views are built.
		mActivity.setVisible(false);

		handleView();// 调用UI回调，获取布局
		initData();// 初始化数据
		getURL();// 获取URL
		initWebView(baseView);// 初始化WebView
		setContentView(baseView);// 初始化布局
		PlatformLog.d("CreateWebView  onCreate->finish");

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
		// Relies on the null check in onCreate, which guarantees the interface exists by this
		// point.
		mWebView = mWebViewInterface.handleWebView(mActivity);
		// A null URL from handleUrl or a null WebView skips loading.
		if (mURL != null && mWebView != null) {
			PlatformLog.d("webview url is " + mURL);
			mWebView.loadUrl(mURL);
		}
	}

	private void initData() {
		mNetWorkStatus = getNetWorkStatus();// 获取当前的网络状态
		// The interface is asked to exit, but onCreate continues and still loads the URL.
		if (!mNetWorkStatus) {
			PlatformLog.d("网络未连接,不做问卷了囧");
			doquit();
		}

		// 通过回调获取玩家数据
		if (mWebViewInterface != null) {
			mWebViewInterface.handleData(mActivity);
		}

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
			// Returns true on the first network in CONNECTED state. A null manager, an empty list
			// or no connected entry gives false.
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
		// The default back behaviour is replaced; the interface decides whether the page closes.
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
		// Results go only to the interface; super is not called.
		mWebViewInterface.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebViewInterface.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Forwards the new configuration so the interface can relayout. Logs the orientation
		// value, which is 1 for portrait and 2 for landscape.
		super.onConfigurationChanged(newConfig);
		mWebViewInterface.onConfigurationChanged(newConfig);
		PlatformLog.d(TAG + " onConfigurationChanged():" + newConfig.orientation);
	}
}
