/*
 * Hosts a forum page supplied by a WebViewInterface, which CreateWebView stores in a static field
 * just before starting this activity. onCreate asks the interface for the view, data, URL and
 * WebView in that order, sets the view as content and loads the URL. Back, activity results,
 * resume and configuration changes are passed on to the same object. The field keeps the last
 * interface given and is shared by every instance.
 */
package com.obvanix.sdk.channel.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * 论坛页的宿主 Activity：背景透明，游戏画面留在论坛半屏面板后面；页面内容与行为由 WebViewInterface 实现
 */
public class BBSWebActivity extends PdPlatformBaseActivity {

    private static WebViewInterface mWebViewInterface = null;

    public static void CreateWebView(Context context, WebViewInterface webViewInterface) {
        mWebViewInterface = webViewInterface;
        Intent intent = new Intent(context, BBSWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // When the page is started without CreateWebView there is nothing to show, so it closes.
        if (mWebViewInterface == null) {
            PlatformLog.e("BBSWebActivity without WebViewInterface");
            finish();
            return;
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = mWebViewInterface.handleUI(this);
        mWebViewInterface.handleData(this);
        String url = mWebViewInterface.handleUrl(this);
        WebView webView = mWebViewInterface.handleWebView(this);
        setContentView(view);
        // Nothing loads if either value is null, but the view is still shown.
        if (url != null && webView != null) {
            PlatformLog.d("bbs url is " + url);
            webView.loadUrl(url);
        }
    }

    /**
     * super is not called, so back closes the page only if the interface does it.
     */
    @Override
    public void onBackPressed() {
        if (mWebViewInterface != null) {
            mWebViewInterface.handleonBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebViewInterface != null) {
            mWebViewInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebViewInterface != null) {
            mWebViewInterface.onResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mWebViewInterface != null) {
            mWebViewInterface.onConfigurationChanged(newConfig);
        }
    }
}
