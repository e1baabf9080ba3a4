/*
 * Runs a draggable floating mini-player for a live page held in a WebView shared through
 * WebViewManager. init registers a local broadcast receiver only when the "live_show" config
 * equals "1". The receiver then either opens a mini window or cancels one by tag. showLiveFlow
 * reuses or creates the WebView, wraps it in a LiveLayout, and shows a 270×150 dp WEasyWindow,
 * either inside the app or as a system overlay. The window's full-screen button hands the WebView
 * to LiveActivity, and its close button destroys the WebView. The receiver, the fallback path and
 * the close broadcast all use the context stored by init, so init has to run first.
 */
package com.obvanix.sdk.channel.platform.ui.live;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.ui.live.manager.WebViewManager;
import com.obvanix.sdk.channel.platform.ui.live.permission.LivePermissionRequestActivity;
import com.obvanix.sdk.channel.platform.ui.live.permission.PermissionListener;
import com.obvanix.sdk.channel.platform.ui.live.widgets.LiveLayout;
import com.obvanix.sdk.channel.platform.ui.live.window.WEasyWindow;

public class LiveHelpManager {

    /**
     * volatile makes the double-checked creation in getHelpManager publish a fully built instance.
     */
    private static volatile LiveHelpManager instance = null;
    /**
     * Only the most recently shown window is kept here, so cancelLiveFlow can close only that one.
     */
    private WEasyWindow liveFlow;

    /**
     * This is the context given to init. The receiver casts it to Activity for type-0 requests,
     * and the permission-failure fallback casts it the same way.
     */
    private Context mContext;
    /**
     * Points at the same WebView that WebViewManager holds. releaseLiveWeb clears it.
     */
    private WebView liveWeb;

    private LiveHelpManager() {

    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads from each creating one.
     */
    public static LiveHelpManager getHelpManager() {
        if (instance == null) {
            // 实现线程安全
            synchronized (LiveHelpManager.class) {
                if (instance == null) {
                    instance = new LiveHelpManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;

        String liveShow =  PropertiesUtil.getCommPro(context, "live_show");
        PlatformLog.d("打开直播liveShow:"+liveShow);
        // Any value other than exactly "1", including null or empty, leaves the receiver
        // unregistered, so later open and close broadcasts are ignored.
        if (TextUtils.isEmpty(liveShow) || !"1".equals(liveShow)) {
            return;
        }
        PlatformLog.d("打开直播");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Obvanix_Live_Small");
        intentFilter.addAction("Close_Obvanix_Live_Small");
        LocalBroadcastManager.getInstance(context).registerReceiver(liveReceiver, intentFilter);
    }

    /* 打开直播页面的广播接受 */
    private BroadcastReceiver liveReceiver = new BroadcastReceiver() {

        //广播接受者要执行的动作
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            try {
                if ("Obvanix_Live_Small".equals(intent.getAction())) {
                    PlatformLog.d("小屏展示直播页面");
                    int liveWindowType = intent.getIntExtra("live_window_type", 0);
                    String liveWindowUrl = intent.getStringExtra("live_window_url");
                    String liveTag = intent.getStringExtra("live_window_tag");

                    PlatformLog.d("小屏展示直播页面 live_window_url:"+liveWindowUrl);

                    // Type 0 shows the window inside the activity held in mContext. Any other
                    // value uses the application context, which leads to the system overlay path.
                    if (liveWindowType == 0) { //Activity
                        showLiveFlow((Activity) mContext, liveWindowUrl, liveTag);
                    } else { //Application
                        showLiveFlow(mContext.getApplicationContext(), liveWindowUrl, liveTag);
                    }

                } else if ("Close_Obvanix_Live_Small".equals(intent.getAction())) {
                    String liveTag = intent.getStringExtra("live_window_tag");
                    // Only the tag is read here, so only windows shown with the same tag are
                    // cancelled.
                    WEasyWindow.cancelByTag(liveTag);
                }

            } catch (Exception e) {
                // Exceptions raised while showing or cancelling a window are printed and dropped,
                // so the receiver itself does not throw.
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs only for a newly created WebView from showLiveFlow. A reused WebView keeps its earlier
     * settings, and nothing happens when liveWeb is null.
     */
    private void initLiveWeb(){
        if(liveWeb != null) {
            liveWeb.getSettings().setJavaScriptEnabled(true);//设置Javascript
            liveWeb.requestFocusFromTouch();//获取焦点
            liveWeb.getSettings().setSupportZoom(false);//设置不支持缩放
            liveWeb.getSettings().setTextZoom(100);
            liveWeb.setHorizontalScrollBarEnabled(false);//水平不显示
            liveWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
            liveWeb.getSettings().setDomStorageEnabled(true);//开启DOM存储
            liveWeb.getSettings().setDatabaseEnabled(true);//设置数据库
            liveWeb.getSettings().setAppCacheEnabled(true);//开启应用缓存
            liveWeb.getSettings().setUseWideViewPort(true);// 关键点，设置自适应屏幕，true为是，false为否
            liveWeb.getSettings().setLoadWithOverviewMode(true);//设置预览模式，将图片调整到合适WebView的大小  true为是 ，false为否
            liveWeb.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);// 开启硬件加速，使用GPU加速，提升渲染能力
            liveWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            liveWeb.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    PlatformLog.d("handleWebView,shouldOverrideUrlLoading:" + url);

                    // Returning false lets this WebView load every navigation itself instead of
                    // passing it to another app.
                    return false;
                }


                @Override
                public void onPageFinished(WebView view, String url) {
                    PlatformLog.d("handleWebView,onPageFinished:" + url);


                    // Turns automatic image loading back on after a page finishes if it had been
                    // switched off.
                    if (!liveWeb.getSettings().getLoadsImagesAutomatically()) {
                        liveWeb.getSettings().setLoadsImagesAutomatically(true);

                    }

                }
            });

            liveWeb.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    super.onProgressChanged(webView, newProgress);


                }
            });
            liveWeb.freeMemory();
        }
    }

    /**
     * Repeats the check from init so that unregisterReceiver runs only when init actually
     * registered the receiver. It closes only the last window and leaves the shared WebView alive.
     */
    public void destory(Context context) {
        String liveShow =  PropertiesUtil.getCommPro(context, "live_show");
        if (TextUtils.isEmpty(liveShow) || !"1".equals(liveShow)) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(liveReceiver);
        cancelLiveFlow();
    }

    /**
     * 展示直播小屏页面
     *
     * @param context
     */
    public void showLiveFlow(final Context context,final String loadUrl ,String windowTagName) {

        // A new LiveLayout is built on each call. The WebView is reused when WebViewManager
        // already has one, so a page can keep playing across mini and full-screen switches.
        LiveLayout liveLayout = new LiveLayout(context);
        if(WebViewManager.getInstance().getWebView() == null) {
            PlatformLog.d("showLiveFlow null");
            liveWeb = new WebView(context);
            initLiveWeb();
            WebViewManager.getInstance().setWebView(liveWeb);
        }else{
            liveWeb = WebViewManager.getInstance().getWebView();
        }

        // A null or empty URL skips loading and keeps whatever page the reused WebView already
        // shows.
        if(!TextUtils.isEmpty(loadUrl)) {
            liveWeb.loadUrl(loadUrl);
        }

        // Detaches the WebView from LiveActivity or an earlier mini layout first, since it can
        // have only one parent.
        WebViewManager.getInstance().removeWebViewParent();
        liveLayout.addPlayerView(WebViewManager.getInstance().getWebView());

        // An Application context leads to the overlay window, and any other context is cast to
        // Activity for an in-app window.
        if (context instanceof Application) {

            // From API 23 the overlay needs the user's permission. If it is missing,
            // LivePermissionRequestActivity asks for it. Success shows the overlay, and failure
            // falls back to an in-app window on mContext.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasFlowWindowPermission(context)) {
                    showGlobalLiveFlow((Application) context, liveLayout, windowTagName, loadUrl);
                } else {
                    LivePermissionRequestActivity.request(context, new PermissionListener() {
                        @Override
                        public void onSuccess() {
                            PlatformLog.d("应用悬浮窗权限获取成功===");
                            showGlobalLiveFlow((Application) context, liveLayout, windowTagName, loadUrl);
                        }

                        @Override
                        public void onFail() {
                            PlatformLog.d("应用悬浮窗权限获取失败===");
                            showAppLiveFlow((Activity) mContext, liveLayout, windowTagName, loadUrl);
                        }
                    });
                }
            } else {
                // Below API 23 there is no runtime overlay permission, so the overlay is shown
                // directly.
                showGlobalLiveFlow((Application) context, liveLayout, windowTagName, loadUrl);
            }

        } else {

            showAppLiveFlow((Activity) context, liveLayout, windowTagName, loadUrl);
        }

    }

    /**
     * Rounds to the nearest pixel. For example, 270 dp at density 2.75 gives 742.5 + 0.5 = 743 px,
     * and 150 dp gives 412.5 + 0.5 = 413 px.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int getScreenHeight1(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private void showGlobalLiveFlow(final Application application, View childView, final String tag, final String liveUrl) {
        // The window is created from the Application, so it can stay visible outside the app's
        // activities. Its size is 270×150 dp and it starts at the START edge.
        liveFlow = WEasyWindow.with(application)
                .setContentView(childView)
                .setWidth(dip2px(application, 270))
                .setHeight(dip2px(application, 150))

                .setDraggable()
                .setTag(tag)
                .setOnClickListener(ResourcesUtil.getId("tv_live_small_fullscreen"), new WEasyWindow.OnClickListener<View>() {
                    @Override
                    public void onClick(WEasyWindow window, View view) {
                        PlatformLog.d("直播页面点击全屏");
                        // Detaching before the window is cancelled leaves the WebView free for
                        // LiveActivity to add. WebViewManager still holds it.
                        WebViewManager.getInstance().removeWebViewParent();
                        try {
                            // FLAG_ACTIVITY_NEW_TASK is needed in case mContext is not an
                            // Activity. Type 1 is sent so that returning to small screen picks the
                            // overlay path again.
                            Intent intent = new Intent(mContext, LiveActivity.class);
                            //增加标识
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("live_window_type", 1);
                            intent.putExtra("live_window_tag", tag);
                            intent.putExtra("live_window_url",liveUrl);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            PlatformLog.e("直播页面点击全屏===" + e.getMessage());
                            e.printStackTrace();
                        }

                        // Runs after the catch, so the window closes even if starting LiveActivity
                        // failed.
                        window.cancel();
                    }
                })
                .setOnClickListener(ResourcesUtil.getId("tv_live_small_close"), new WEasyWindow.OnClickListener<View>() {
                    @Override
                    public void onClick(WEasyWindow window, View view) {
                        PlatformLog.d("直播页面点击关闭");
                       window.cancel();
                       // Cancels the window before destroying the WebView, then clears the shared
                       // reference so the next showLiveFlow builds a fresh WebView.
                       releaseLiveWeb();
                    }
                })
                .setGravity(Gravity.START);

        liveFlow.show();
    }

    private void showAppLiveFlow(final Activity context, View childView, final String tag, final String liveUrl) {
          // Same window as the overlay version, but attached to the given Activity. The
          // full-screen click cancels the window before starting LiveActivity with type 0, and
          // that start has no try/catch.
          liveFlow = WEasyWindow.with(context)
                .setContentView(childView)
                .setWidth(dip2px(context, 270))
                .setHeight(dip2px(context, 150))

                .setDraggable()
                .setTag(tag)
                .setOnClickListener(ResourcesUtil.getId("tv_live_small_fullscreen"), new WEasyWindow.OnClickListener<View>() {
                    @Override
                    public void onClick(WEasyWindow window, View view) {
                        PlatformLog.d("直播页面点击全屏");
                        WebViewManager.getInstance().removeWebViewParent();

                        window.cancel();
                        Intent intent = new Intent(context, LiveActivity.class);
                        //增加标识
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.putExtra("live_window_type", 0);
                        intent.putExtra("live_window_tag", tag);
                        intent.putExtra("live_window_url",liveUrl);

                        context.startActivity(intent);
                    }
                })
                .setOnClickListener(ResourcesUtil.getId("tv_live_small_close"), new WEasyWindow.OnClickListener<View>() {
                    @Override
                    public void onClick(WEasyWindow window, View view) {
                        PlatformLog.d("直播页面点击关闭");
                        window.cancel();
                        releaseLiveWeb();
                    }
                })
                .setGravity(Gravity.START);

        liveFlow.show();


    }


    /**
     * Returns true below API 23. From API 23 it returns Settings.canDrawOverlays for the given
     * context.
     */
    private boolean hasFlowWindowPermission(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(context);
        }
        return result;
    }

    private void cancelLiveFlow() {
        if (liveFlow != null) {
            // Earlier windows whose references were overwritten in liveFlow are not reached here.
            liveFlow.cancel();
        }
    }

    /**
     * The order matters: detach, then destroy, then clear WebViewManager so getWebView() returns
     * null. After that, showLiveFlow creates and configures a new WebView.
     */
    private void releaseLiveWeb() {
        WebView webView = WebViewManager.getInstance().getWebView();
        if (webView != null) {
            WebViewManager.getInstance().removeWebViewParent();
            webView.destroy();
            WebViewManager.getInstance().setWebView(null);
        }
        liveWeb = null;
    }

    /**
     * Sends a close broadcast with the fixed tag "showSmallLiveFlowWindow", so only windows shown
     * with that tag are cancelled. The broadcast is skipped when the config is off, because the
     * receiver is not registered in that case.
     */
    public void removeLiveFlowWindowByBroadcast() {
        try {
            boolean isOpenLive = hasOpenLiveShow();
            if (isOpenLive) {
                Intent liveIntent = new Intent();
                liveIntent.setAction("Close_Obvanix_Live_Small");
                liveIntent.putExtra("live_window_tag", "showSmallLiveFlowWindow");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(liveIntent);
            } else {
                PlatformLog.d("removeLiveFlowWindowByBroadcast()配置没有打开不发送关闭悬浮窗的广播");
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("removeLiveFlowWindowByBroadcast err:" + e.getMessage());
        }

    }

    /**
     * Re-reads the config through mContext on every call. The result is true only for exactly "1",
     * and any exception leaves it false.
     */
    public boolean hasOpenLiveShow() {
        boolean isOpenLive = false;
        try {
            String liveShow =  PropertiesUtil.getCommPro(mContext, "live_show");
            PlatformLog.d("hasOpenLiveShow===:" + liveShow);
            if (!TextUtils.isEmpty(liveShow) && "1".equals(liveShow)) {
                isOpenLive = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("hasOpenLiveShow err:" + e.getMessage());
        }
        return isOpenLive;
    }


}
