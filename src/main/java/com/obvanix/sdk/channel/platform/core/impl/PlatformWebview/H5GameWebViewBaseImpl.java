/*
 * Shows an H5 mini game full screen in a WebView. handleUI builds a frame around a new WebView,
 * and handleData closes the page when no platform config is loaded. handleUrl adds the app key
 * and, when it can, the player's game uid to the game address. handleWebView turns on JavaScript,
 * DOM storage and autoplay. handleExit destroys the view and finishes the activity.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;
import com.obvanix.sdk.channel.platform.network.UrlParser;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import java.net.URLEncoder;

/**
 * 悬浮球打开的 H5 小游戏：全屏 WebView 加载 UrlParser.getH5GameWebUrl()，带上 appkey / 玩家 id
 */
public class H5GameWebViewBaseImpl implements WebViewInterface {

    private Activity mActivity;
    private WebView mWebView;

    public H5GameWebViewBaseImpl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View handleUI(Activity activity) {
        mActivity = activity;
        FrameLayout root = new FrameLayout(activity);
        mWebView = new WebView(activity);
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void handleData(Activity activity) {
        // Without a config there is no app key for handleUrl, so the view is destroyed and the
        // activity finished at once.
        if (InstanceCore.getConfig() == null) {
            PlatformLog.e("H5GameWebViewBaseImpl can not get config");
            handleExit();
        }
    }

    @Override
    public String handleUrl(Activity activity) {
        StringBuilder url = new StringBuilder(UrlParser.getInstance().getH5GameWebUrl());
        try {
            PlatformConfig config = InstanceCore.getConfig();
            // Picks the separator from the base URL: a base without '?' gets '?appkey=', and one
            // that already has a query gets '&appkey='. The key is URL-encoded as UTF-8.
            url.append(url.indexOf("?") < 0 ? "?" : "&").append("appkey=").append(URLEncoder.encode(config.getAppKey(), "UTF-8"));
            ChannelGameInfo gameInfo = null;
            // The game info lookup may throw. The game then loads with only the app key.
            try {
                gameInfo = InstanceCore.getGameInfo();
            } catch (Exception e) {
                PlatformLog.d("H5 game with no user info");
            }
            if (gameInfo != null) {
                url.append("&userid=").append(URLEncoder.encode(gameInfo.getGameUid(), "UTF-8"));
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return url.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public WebView handleWebView(Activity activity) {
        // Must run after handleUI, which creates mWebView; called earlier, this throws
        // NullPointerException.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        return mWebView;
    }

    @Override
    public void handleCancel() {
    }

    @Override
    public void handleSuccess(String time) {
    }

    @Override
    public void handleFailed() {
    }

    @Override
    public void handleExit() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void handleonBackPressed() {
        // Back first steps through the page's own history, and closes the game only when there is
        // nothing to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            handleExit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
    }
}
