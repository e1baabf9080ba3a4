/*
 * Shows a survey web page in a WebView and reports how it ended through
 * PlatformCallbackHandle.callBackQuestion. onCreate first checks the network and loads the
 * platform config and game info. It then builds a signed survey URL from the game uid, role id,
 * role level and current time, inflates the layout, configures the WebView and loads that URL. The
 * page ends the flow by calling commit or cancel on the injected pdActv object, which report
 * SUCCESS or FAILED and call finish. The back key reports FAILED, and a page load error just calls
 * finish.
 */
package com.obvanix.sdk.channel.platform.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.SignUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuestionActivity extends PdPlatformBaseActivity {
	private Activity mActivity = null;
	private Context mContext = null;
	/**
	 * Set once by initData and not read after that.
	 */
	private boolean mNetWorkStatus = false;
	private String TAG = "QuestionActivity";
	/**
	 * Stays "" unless getURL completes, and is loaded by initWebView.
	 */
	private String mURL = "";
	/**
	 * Supplies the uid, role id and role level used both in the signature and in the query
	 * parameters.
	 */
	private ChannelGameInfo mGameInifo;
	private PlatformConfig platformConfig;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both must be set before initData, because getNetWorkStatus and doquit go through
		// mActivity.
		mActivity = this;
		mContext = this;
		mActivity.setVisible(false); // 使activity不可见
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The order matters: initData fills platformConfig and mGameInifo, getURL reads them, and
		// initWebView then loads mURL.
		initData();
		getURL();

		// The layout is looked up by name at runtime rather than through R, so the host package
		// must contain a layout named pd_question_activity.
		int layoutId = mContext.getResources().getIdentifier(
				"pd_question_activity", "layout", getPackageName());
		View baseView = View.inflate(this, layoutId, null);
		initWebView(baseView);
		setContentView(baseView);
	}

	/*
	 * 拼接问卷链接：各参数按字节异或后两次URL编码，并附带MD5签名
	 */
	private void getURL() {
		try {

			// One date string feeds both the signature and the t parameter, so the two match
			// within a call.
			String timeformat = "MM/dd/yy HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(timeformat);
			String dateStr = sdf.format(new Date());
			String keyStr = "YOUR_QUESTION_SIGN_KEY";

			// The signature input is plain concatenation with no separators; uid "100", role "7"
			// and level "5" give "10075", followed by the date and key.
			String need = mGameInifo.getGameUid() + mGameInifo.getRoleId()
					+ mGameInifo.getRoleLevel() + dateStr + keyStr;
			String MD5 = SignUtils.stringToMD5(need);

			// Each of a, r, l, s and t is XORed by decode with its own byte and then URL-encoded
			// twice, so '/' becomes "%2F" and then "%252F". k and c are appended with no encoding.
			StringBuffer URLStr = new StringBuffer(getQuestionHttp());
			URLStr.append(
					"?a="
							+ URLEncoder.encode(
									URLEncoder.encode(decode(
											mGameInifo.getGameUid(), (byte) 120),
											"UTF-8"), "UTF-8"))
					.append("&r="
							+ URLEncoder.encode(
									URLEncoder.encode(decode(
											mGameInifo.getRoleId(), (byte) 8),
											"UTF-8"), "UTF-8"))
					.append("&l="
							+ URLEncoder.encode(
									URLEncoder.encode(decode(
											mGameInifo.getRoleLevel(),
											(byte) 15), "UTF-8"), "UTF-8"))
					.append("&s="
							+ URLEncoder.encode(
									URLEncoder.encode(
											decode(MD5, (byte) 64), "UTF-8"),
									"UTF-8"))
					.append("&t="
							+ URLEncoder.encode(
									URLEncoder.encode(decode(dateStr,
											(byte) 19), "UTF-8"), "UTF-8"))
					.append("&k=").append(platformConfig.getAppKey())
					.append("&c=").append(platformConfig.getChannelId());
			mURL = URLStr.toString();

		} catch (Exception e) {
			// On any exception mURL keeps its "" value and the activity is finished.
			e.printStackTrace();
			Log.d(TAG, "get url error");
			mActivity.finish();
		}
	}

	/*
	 * 获取问卷链接 调试模式(1)下优先使用配置的测试地址
	 */
	private String getQuestionHttp() {
		String HttpUrl = "";
		// Only debug mode 1 reads the channel parameter. Any other mode, or a missing parameter,
		// uses the fixed address.
		if (platformConfig.getDebugMode() == 1) {
			HttpUrl = PlatformConfig.getChannelParam("Question_Http_Url");
			if (HttpUrl == null) {
				PlatformLog
						.e("can't get debug question http_url,use default");
				HttpUrl = "https://www.survey.example/html/dispatch/list.html";
			}
		} else {
			HttpUrl = "https://www.survey.example/html/dispatch/list.html";
		}
		return HttpUrl;
	}

	/*
	 * mode byte 加密码 0为不加密
	 */
	private String decode(String info, byte mode) {
		// Every UTF-8 byte is XORed with mode; 'A' (0x41) with mode 8 gives 0x49, 'I'. Mode 0
		// returns info unchanged, and applying the same mode twice restores the bytes.
		if (mode != 0) {
			try {

				byte[] srcBytes = info.getBytes("UTF-8");
				for (int i = 0; i < srcBytes.length; i++) {
					byte b = srcBytes[i];
					b ^= mode;
					srcBytes[i] = b;
				}
				info = new String(srcBytes);
			} catch (Exception e) {
				e.printStackTrace();
				PlatformLog.e("get string utf-8 decode error");
				// A null result makes the following URLEncoder.encode call in getURL throw, which
				// lands in its catch.
				info = null;
			}
		}
		return info;
	}

	private void initWebView(View baseView) {
		int mQuestionWebViewID = mContext.getResources().getIdentifier(
				"pd_question_webView", "id", getPackageName());
		mWebView = (WebView) baseView.findViewById(mQuestionWebViewID);

		// LOAD_NO_CACHE makes every open fetch the survey from the network instead of a cached
		// copy.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				PlatformLog.d(TAG, "shouldOverrideUrlLoading:" + url);
				// Each link is loaded in this same WebView, and returning true keeps the system
				// from handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				PlatformLog.d(TAG, "onPageFinished:" + url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				PlatformLog.e(TAG, "onReceivedError errorCode:"
						+ errorCode);
				PlatformLog.e(TAG, "onReceivedError description:"
						+ description);
				PlatformLog.e(TAG, "onReceivedError failingUrl:"
						+ failingUrl);
				// Any load error closes the activity without reporting a result.
				mActivity.finish();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				PlatformLog.d(TAG, "onPageStarted:" + url);
				super.onPageStarted(view, url, favicon);
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true); // 可用js
		mWebView.getSettings().setSupportZoom(false); // 禁止缩放
		mWebView.setHorizontalScrollBarEnabled(false); // 去除右下角滚动条
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应屏幕
		mWebView.getSettings().setDomStorageEnabled(true); // dom存储
		mWebView.getSettings().setDatabaseEnabled(true); // 启用数据库存储
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮

		// Page JavaScript reaches JSNotify as window.pdActv, and only its @JavascriptInterface
		// methods are callable.
		mWebView.addJavascriptInterface(new JSNotify(), "pdActv");

		// After a failed getURL this is "" rather than null, so loadUrl is still called.
		if (mURL != null) {
			mWebView.loadUrl(mURL);
		}
	}

	/**
	 * Its methods are invoked from page JavaScript on a WebView thread, not the UI thread. Each
	 * one reports its result before finishing the activity.
	 */
	public class JSNotify {
		@JavascriptInterface
		public void cancel() {
			PlatformCallbackHandle.callBackQuestion(Result.FAILED);
			doquit();
		}

		@JavascriptInterface
		public void commit() {
			PlatformCallbackHandle.callBackQuestion(Result.SUCCESS);
			doquit();
		}
	}

	private void initData() {
		mNetWorkStatus = getNetWorkStatus();
		if (!mNetWorkStatus) {
			Log.d(TAG, "网络未连接,不做问卷了囧");
			// doquit only calls finish, so the steps below still run.
			doquit();
		}

		platformConfig = InstanceCore.getConfig();
		if (platformConfig == null) {
			Log.d(TAG, "question activity can not get config");
			doquit();
		}

		try {
			// Exceptions from getGameInfo are swallowed and handled like a null result below.
			mGameInifo = InstanceCore.getGameInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mGameInifo == null) {
			Log.d(TAG, "question activity can not get gameinfo!");
			doquit();
		}
	}

	private boolean getNetWorkStatus() {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) mActivity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		if (cwjManager != null) {
			NetworkInfo[] info = cwjManager.getAllNetworkInfo();

			// Returns true at the first network in CONNECTED state, and false for a null or empty
			// array.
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// FAILED is reported after the inherited back handling runs.
		PlatformCallbackHandle.callBackQuestion(Result.FAILED);
	}

	private void doquit() {
		// mActivity is assigned at the start of onCreate, so this only guards calls made before
		// that point.
		if (mActivity != null) {
			mActivity.finish();
		}
	}
}
