/*
 * Pushes download progress from outside into the user-defined web page. handleWebView stores the
 * activity and the view that the parent builds. updateDownloadFullResProgress hands a JSON string
 * to the page's updateDownloadFullResProgress function on the UI thread. handleExit clears the
 * view, so later updates are logged and dropped.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.app.Activity;
import android.webkit.WebView;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import org.json.JSONObject;

/**
 * 全量资源下载页：用户页面（action=fulldownload），下载进度经 JS updateDownloadFullResProgress(info) 推给页面
 */
public class DownFullResWebviewBaseImpl extends UserDefinedWebviewBaseImpl {

    private WebView mDownloadWebView;
    private Activity mDownloadActivity;

    public DownFullResWebviewBaseImpl(Activity activity, String title, int full_screenflag, int title_flag, String action, String customparams) {
        super(activity, title, full_screenflag, title_flag, action, customparams);
    }

    @Override
    public WebView handleWebView(Activity activity) {
        mDownloadActivity = activity;
        mDownloadWebView = super.handleWebView(activity);
        return mDownloadWebView;
    }

    @Override
    public void handleExit() {
        super.handleExit();
        mDownloadWebView = null;
    }

    /**
     * @param downloadInfo 热更新 SDK 给出的下载进度 json
     */
    public void updateDownloadFullResProgress(final String downloadInfo) {
        // Copied to a local so the posted task keeps its view even if handleExit clears the field
        // before the task runs.
        final WebView webView = mDownloadWebView;
        if (webView == null || mDownloadActivity == null) {
            PlatformLog.d("updateDownloadFullResProgress: page is not shown");
            return;
        }
        mDownloadActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote wraps the json in one escaped JavaScript string literal, so
                // quotes inside it cannot end the call early.
                webView.evaluateJavascript("javascript:updateDownloadFullResProgress(" + JSONObject.quote(downloadInfo) + ")", null);
            }
        });
    }
}
