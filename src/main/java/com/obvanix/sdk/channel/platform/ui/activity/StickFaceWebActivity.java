/*
 * Hosts a web page whose root view, URL, WebView, data setup, back key, exit and activity results
 * all come from a WebViewInterface. CreateWebView stores that interface in a static field and
 * starts this activity. onCreate then asks it in turn for the root view, data handling, the URL
 * and the WebView, loads the URL, and installs the view. The static field is shared by every
 * instance, so the most recent CreateWebView call decides what any later onCreate uses.
 */
package com.obvanix.sdk.channel.platform.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;
import com.obvanix.sdk.channel.platform.tools.FixAndroidSoftInput;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

public class StickFaceWebActivity extends PdPlatformBaseActivity {

	private Activity mActivity = null;
	private Context mContext = null;
	private static WebViewInterface mWebViewInterface;
	private String mURL = "";
	private WebView mWebView;
	private boolean mNetWorkStatus = false;
	private View baseView;

	/**
	 * Must be called before the activity starts, because onCreate finishes at once when no
	 * interface has been set.
	 */
	public static void CreateWebView(Context context, WebViewInterface iWebView) {
		PlatformLog.d("CreateWebView ->start");
		mWebViewInterface = iWebView;
		Intent intent = new Intent(context, StickFaceWebActivity.class);
		context.startActivity(intent);
		PlatformLog.d("CreateWebView ->finish");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		mContext = this;
		// The title feature is requested before super.onCreate and before any content view is set.
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		if (mWebViewInterface == null) {
			finish();
			return;
		}
		PlatformLog.d("CreateWebView  onCreate->start");
		mActivity.setVisible(false);
		// handleView runs first because the baseView it returns is what setContentView installs.
		// The WebView comes from handleWebView and is loaded only when both it and the URL are
		// non-null.
		handleView();
		initData();
		getURL();
		initWebView(baseView);
		setContentView(baseView);
		FixAndroidSoftInput.assistActivity (this);
		PlatformLog.d("CreateWebView  onCreate->finish");
	}

	private void handleView() {
		if (mWebViewInterface != null) {
			baseView = mWebViewInterface.handleUI(mActivity);
		}

	}

	private void getURL() {
		if (mWebViewInterface != null) {
			mURL = mWebViewInterface.handleUrl(mActivity);
		}
	}

	private void initWebView(View baseView) {

		mWebView = mWebViewInterface.handleWebView(mActivity);

		if (mURL != null && mWebView != null) {
			PlatformLog.d("webview url is " + mURL);
			mWebView.loadUrl(mURL);
		}

	}

	private void initData() {
		
		
		mNetWorkStatus = getNetWorkStatus();
		// Without a connected network, exit is left to the interface's handleExit rather than to
		// finish.
		if (!mNetWorkStatus) {
			PlatformLog.d("网络未连接,不做问卷了囧");
			doquit();
		}
		
		if (mWebViewInterface != null) {
			  mWebViewInterface.handleData(mActivity);
		}

	}

	private boolean getNetWorkStatus() {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) mActivity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		if (cwjManager != null) {
			NetworkInfo[] info = cwjManager.getAllNetworkInfo();

			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {

						netSataus = true;
						break;

					}
				}
			}

		}
		return netSataus;
	}

	/**
	 * super is not called, so the back key closes nothing unless handleonBackPressed does.
	 */
	@Override
	public void onBackPressed() {
		if (mWebViewInterface != null) {
			mWebViewInterface.handleonBackPressed();
		}
	}

	/**
	 * Exit is delegated to the interface. This activity calls finish itself only when no interface
	 * is set at creation.
	 */
	private void doquit() {
		if (mWebViewInterface != null) {
			mWebViewInterface.handleExit();
		}
	}

	/**
	 * Every result is forwarded to the interface, and super is not called.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		   mWebViewInterface.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		  super.onResume();
	      PlatformLog.d("StickFaceWebActivity onResume()");

	}

}
