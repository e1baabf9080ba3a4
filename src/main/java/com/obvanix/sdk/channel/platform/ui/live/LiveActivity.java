/*
 * Shows the shared live WebView full screen by taking it from WebViewManager and moving it into
 * this activity's container. The small-screen button broadcasts the original extras back, so that
 * LiveHelpManager's receiver can rebuild the floating window. The close button blanks the page and
 * finishes the activity. When no shared WebView exists, onCreate returns right after setting the
 * content view, and neither button gets a listener.
 */
package com.obvanix.sdk.channel.platform.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.ui.activity.PdPlatformBaseActivity;
import com.obvanix.sdk.channel.platform.ui.live.manager.WebViewManager;

public class LiveActivity extends PdPlatformBaseActivity {

    WebView web_live;

    FrameLayout web_container;

    ImageView btn_live_small_screen, btn_live_close;

    private int liveWindowType;

    private String liveWindowUrl = "";
    private String liveTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformLog.d("直播页面点击全屏LiveActivity onCreate");
        // The layout is looked up by name at runtime in the host package, so a resource called
        // pd_platform_sdk_live_activity must exist there.
        View liveView = View.inflate(this, getResources().getIdentifier("pd_platform_sdk_live_activity", "layout", getPackageName()), null);
        setContentView(liveView);

        web_container = liveView.findViewById(ResourcesUtil.getId("web_container"));

        // Type 0 marks a window that was attached to an Activity, and any other value marks one on
        // the Application. This matches the branch in LiveHelpManager's receiver. The value
        // defaults to 0 when the extra is absent.
        liveWindowType = getIntent().getIntExtra("live_window_type", 0);
        liveWindowUrl = getIntent().getStringExtra("live_window_url");
        liveTag = getIntent().getStringExtra("live_window_tag");

        if(WebViewManager.getInstance().getWebView() == null){
            PlatformLog.d("LiveActivity getWebView null");

           return;
        }

        PlatformLog.d("LiveActivity getWebView  ");

        web_live = WebViewManager.getInstance().getWebView();
        // The WebView still sits in the floating window's layout. A View can have only one parent,
        // so addView below would throw without this detach.
        WebViewManager.getInstance().removeWebViewParent();
        web_container.addView(web_live);


        btn_live_small_screen = liveView.findViewById(ResourcesUtil.getId("btn_live_small_screen"));
        btn_live_close = liveView.findViewById(ResourcesUtil.getId("btn_live_close"));

        // The WebView is not detached here. LiveHelpManager.showLiveFlow calls removeWebViewParent
        // itself before it re-adds the view to a new floating layout.
        btn_live_small_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent liveIntent = new Intent();
                liveIntent.setAction("Obvanix_Live_Small");
                liveIntent.putExtra("live_window_type", liveWindowType);
                liveIntent.putExtra("live_window_url", liveWindowUrl);
                liveIntent.putExtra("live_window_tag", liveTag);

                LocalBroadcastManager.getInstance(LiveActivity.this)
                        .sendBroadcast(liveIntent);

                finish();
            }
        });

        btn_live_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading about:blank stops playback, but the WebView is not destroyed. It stays
                // registered in WebViewManager, so the next showLiveFlow reuses it and loads the
                // URL again if one was passed.
                web_container.removeView(web_live);
                web_live.loadUrl("about:blank");
                finish();
            }
        });

    }
}
