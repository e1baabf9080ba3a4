/*
 * Holds one WebView for the whole process in a lazily created singleton so several screens can
 * reuse it. getInstance uses double-checked locking on a volatile field. removeWebViewParent
 * detaches the view from its current parent, which must happen before adding it elsewhere, because
 * Android rejects a view that already has a parent.
 */
package com.obvanix.sdk.channel.platform.ui.live.manager;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * 直播小窗、全屏页和用户页面共用同一个 WebView，切换时先从原父布局摘下
 */
public class WebViewManager {

    private static volatile WebViewManager instance;
    private WebView mWebView;

    private WebViewManager() {
    }

    public static WebViewManager getInstance() {
        if (instance == null) {
            synchronized (WebViewManager.class) {
                if (instance == null) {
                    instance = new WebViewManager();
                }
            }
        }
        return instance;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void removeWebViewParent() {
        if (mWebView == null) {
            return;
        }
        ViewParent parent = mWebView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mWebView);
        }
    }
}
