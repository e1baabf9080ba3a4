/*
 * Declares the hooks a web page host supplies: the WebView and its surrounding View, URL and data
 * loading, and outcome callbacks for cancel, success with a time string, failure and exit. It also
 * forwards back presses, configuration changes, activity results and resume.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;

public interface WebViewInterface {
	public WebView handleWebView(Activity context);
	public View handleUI(Activity context);
	public String handleUrl(Activity con);
	public void handleData(Activity con);
	public void handleCancel();
	public void handleSuccess(String time);
	public void handleFailed();
	public void handleExit();
	public void handleonBackPressed();
	public void onConfigurationChanged(Configuration newConfig);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onResume();
}
