/*
 * Hosts a web page whose root view, data setup, URL, WebView, back handling, exit and activity
 * results all come from a WebViewInterface. CreateWebView puts that interface in a static field
 * just before starting the activity. onCreate calls handleUI, then checks the network and calls
 * handleData, then calls handleUrl and handleWebView, loads the URL, and finally sets the root
 * view. Because the handoff is a static field, every instance created afterwards uses the
 * interface from the latest CreateWebView call.
 */
package com.obvanix.sdk.channel.platform.ui.deeplinkauth;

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
import com.obvanix.sdk.channel.platform.ui.activity.PdPlatformBaseActivity;

public class DeepLinkAuthWebActivity extends PdPlatformBaseActivity {

    /**
     * onCreate reads this field, so it must be set before the activity's intent is started, as
     * CreateWebView does.
     */
    private static WebViewInterface mWebViewInterface=null;
    private View baseView;
    private Activity mActivity = null;
    private Context mContext = null;
    private boolean mNetWorkStatus = false;
    private String TAG="DeepLinkAuthWebActivity";
    private String mURL = "";
    private WebView mWebView;

    /**
     * 启动网页授权界面
     */
    public static void CreateWebView( Context context, WebViewInterface webViewInterface) {
        PlatformLog.d("DeepLinkAuthWebActivity CreateWebView ->start==="+context);
        mWebViewInterface=webViewInterface;
        Intent intent = new Intent(context, DeepLinkAuthWebActivity.class);
        context.startActivity(intent);
        PlatformLog.d("DeepLinkAuthWebActivity CreateWebView ->finish");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        mContext=this;
        // requestWindowFeature has to come before any content is set, so it is called even before
        // super.onCreate.
        mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        PlatformLog.d("DeepLinkAuthWebActivity CreateWebView  onCreate->start---" + this+",mActivity:"+mActivity);

        // Nothing in this class calls setVisible(true), so showing the window again is up to the
        // interface.
        mActivity.setVisible(false);

        // handleView must run first so baseView exists. initData runs before getURL, so handleData
        // is called before handleUrl.
        handleView();   //加载布局
        initData();
        getURL();                             // receive URL parameters
        initWebView(baseView);                  // initialize the web view

        setContentView(baseView);
        PlatformLog.d("DeepLinkAuthWebActivity CreateWebView  onCreate->finish");
    }

    /**
     * 加载布局
     */
    private void handleView() {
        if (mWebViewInterface != null) {
            baseView = mWebViewInterface.handleUI(mActivity);
        }
    }

    /**
     * 获取webview的地址
     */
    private void getURL(){
        if (mWebViewInterface != null) {
            mURL = mWebViewInterface.handleUrl(mActivity);
        }
    }


    /**
     * 初始化webview
     */
    private void  initWebView(View webview) {
        // The WebView comes from the interface, not from the argument. Loading is skipped only
        // when the URL or the WebView is null; an empty URL is still passed to loadUrl.
        mWebView = mWebViewInterface != null ? mWebViewInterface.handleWebView(mActivity) : null;
        if(mURL == null || mWebView == null) return;
        PlatformLog.d("webview url is " + mURL);
        mWebView.loadUrl(mURL);
    }

    private void initData() {
        //检查网络
        mNetWorkStatus = getNetWorkStatus();
        // With no network, handleExit is called, but onCreate continues and handleData, the URL
        // and the WebView are still set up.
        if (!mNetWorkStatus) {
            PlatformLog.d("网络未连接,不做问卷了囧");
            doquit();
        }
        if (mWebViewInterface!=null){
            mWebViewInterface.handleData(mActivity);
        }
    }

    /***
     * 判断网络是否存在
     */
    private boolean getNetWorkStatus() {
        // Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. With no
        // manager or an empty array it returns false.
        boolean netStatus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cwjManager != null) {
            NetworkInfo[] info = cwjManager.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        netStatus = true;
                        break;
                    }
                }
            }
        }
        return netStatus;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity by itself; the interface
        // decides what happens.
        if (mWebViewInterface != null) {
            mWebViewInterface.handleonBackPressed();
        }
    }

    private void doquit() {
        if (mWebViewInterface != null) {
            mWebViewInterface.handleExit();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the interface and are not passed to the base class.
        if (mWebViewInterface != null) {
            mWebViewInterface.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformLog.d("DeepLinkAuthWebActivity onConfigurationChanged...");
        // This runs only for configuration changes the activity is declared to handle itself.
        // Other changes recreate the activity, which then reads the static interface again.
        if (mWebViewInterface != null) {
            mWebViewInterface.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformLog.d("DeepLinkAuthWebActivity onDestroy...");
    }
}
