/*
 * Shows a questionnaire web page in a WebView and reports its outcome to the game through
 * PlatformCallbackHandle.callBackQuestion. The calls must come in order: handleUI stores the
 * activity and inflates the views, handleData loads the config and game info, handleUrl builds a
 * signed query URL from both, and handleWebView wires up the views that handleUI found. The page
 * reports its result through the pdActv JavaScript bridge, whose methods act only while the loaded
 * page has the same scheme and host as the built URL. Back press and the exit text report a
 * cancel, a load error reports a failure, and each of them closes the activity.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;
import com.obvanix.sdk.channel.platform.tools.AasUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.SignUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuestionWebviewBaseImpl implements WebViewInterface {

    private Activity mActivity = null;
    private Context mContext = null;
    private WebView mWebView = null;
    /**
     * Empty until handleUrl succeeds; while it is empty, isQuestionPage returns false, so the
     * bridge ignores every call.
     */
    private String mURL = "";
    private View mView;
    private ImageView mRefash_iv;
    private TextView mBack2Game_et;
    private PlatformConfig platformConfig;
    private ChannelGameInfo mGameInifo;
    /**
     * Written on the UI thread in onPageStarted and read on the bridge's thread in isQuestionPage,
     * hence volatile.
     */
    private volatile String mPageUrl = null;

    /**
     * Needs handleData to have run first, since it reads mGameInifo and platformConfig; if either
     * is null, the exception is caught below.
     */
    @Override
    public String handleUrl(Activity activity) {
        try {
            String timeformat = "MM/dd/yy HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(timeformat);
            String dateStr = sdf.format(new Date());
            String key = "YOUR_SIGN_KEY";
            // The signature is the MD5 of game uid, role id, role level, timestamp and key, joined
            // with no separators in that order; dateStr uses two-digit month, day and year.
            String md5 = SignUtils.stringToMD5(mGameInifo.getGameUid() + mGameInifo.getRoleId()
                    + mGameInifo.getRoleLevel() + dateStr + key);
            StringBuffer buffer = new StringBuffer(getQuestionHttp());
            // Each value is XORed with its own byte through decode and then URL-encoded twice, so
            // characters escaped in the first pass are escaped again: a space becomes "+" and then
            // "%2B". The server id is encoded only once, and the app key and channel id are
            // appended as they are.
            buffer.append("?a=").append(URLEncoder.encode(URLEncoder.encode(decode(mGameInifo.getGameUid(), (byte) 0x78), "UTF-8"), "UTF-8"))
                    .append("&d=").append(URLEncoder.encode(mGameInifo.getServerId()))
                    .append("&r=").append(URLEncoder.encode(URLEncoder.encode(decode(mGameInifo.getRoleId(), (byte) 0x08), "UTF-8"), "UTF-8"))
                    .append("&l=").append(URLEncoder.encode(URLEncoder.encode(decode(mGameInifo.getRoleLevel(), (byte) 0x0f), "UTF-8"), "UTF-8"))
                    .append("&s=").append(URLEncoder.encode(URLEncoder.encode(decode(md5, (byte) 0x40), "UTF-8"), "UTF-8"))
                    .append("&t=").append(URLEncoder.encode(URLEncoder.encode(decode(dateStr, (byte) 0x13), "UTF-8"), "UTF-8"))
                    .append("&k=").append(platformConfig.getAppKey())
                    .append("&c=").append(platformConfig.getChannelId()).append("&")
                    .append("logintype=").append(AasUtils.getInstance().getAASLoginType()).append("&")
                    .append("isaduser=").append(AasUtils.getInstance().getAASIsAdUser());
            // Any failure leaves mURL at its previous value (empty if none was built), finishes
            // the activity and still returns that value.
            mURL = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.d("get url error");
            activity.finish();
        }
        return mURL;
    }

    /**
     * Layout and view ids are looked up by name at runtime with getIdentifier, so the names must
     * match the host app's resources; a missing name resolves to 0.
     */
    @Override
    public View handleUI(Activity activity) {
        mContext = activity;
        mActivity = activity;
        mView = View.inflate(mContext,
                mContext.getResources().getIdentifier("pd_question_activity",
                        "layout", mContext.getPackageName()), null);
        mRefash_iv = (ImageView) mView.findViewById(mContext.getResources().getIdentifier(
                "pd_webview_refash_iv", "id", mContext.getPackageName()));
        mBack2Game_et = (TextView) mView.findViewById(mContext.getResources().getIdentifier(
                "pd_webview_exit_tv", "id", mContext.getPackageName()));
        // The exit text behaves exactly like the back button: it reports a cancel and closes the
        // activity.
        mBack2Game_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleonBackPressed();
            }
        });
        return mView;
    }


    /**
     * If the config or the game info is missing, handleExit finishes the activity, but the method
     * still returns normally.
     */
    @Override
    public void handleData(Activity activity) {
        platformConfig = InstanceCore.getConfig();
        if (platformConfig == null) {
            PlatformLog.e("question activity can not get config");
            handleExit();
        }

        // An exception from getGameInfo is only logged; the null check below then closes the
        // activity.
        try {
            mGameInifo = InstanceCore.getGameInfo();
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("请检查是否调用了开始游戏接口,如有疑问请联系北辰技术");
        }
        if (mGameInifo == null) {
            PlatformLog.e("question activity can not get gameinfo!");
            handleExit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Relies on mView, mContext and mRefash_iv set by handleUI, so it must be called after it.
     */
    @Override
    public WebView handleWebView(Activity activity) {
        mWebView = (WebView) mView.findViewById(mContext.getResources().getIdentifier(
                "pd_question_webView", "id", mContext.getPackageName()));

        mRefash_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The refresh button works only once loading reaches 90; for example, 89 keeps it
                // disabled and shows the close drawable, while 90 enables it with the refresh
                // drawable.
                if (newProgress >= 90) {
                    mRefash_iv.setEnabled(true);
                    mRefash_iv
                            .setImageResource(mContext
                                    .getResources()
                                    .getIdentifier(
                                            "pd_platform_webview_refash",
                                            "drawable",
                                            mContext.getPackageName()));
                } else {
                    mRefash_iv.setEnabled(false);
                    mRefash_iv
                            .setImageResource(mContext
                                    .getResources()
                                    .getIdentifier(
                                            "pd_platform_webview_close",
                                            "drawable",
                                            mContext.getPackageName()));
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PlatformLog.d("shouldOverrideUrlLoading:" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                PlatformLog.d("onPageFinished:" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                PlatformLog.e("onReceivedError errorCode:" + errorCode);
                PlatformLog.e("onReceivedError description:" + description);
                PlatformLog.e("onReceivedError failingUrl:" + failingUrl);
                // Reports a failure to the game and then closes the questionnaire.
                handleFailed();
                mActivity.finish();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                PlatformLog.d("onPageStarted:" + url);
                // Records the page being loaded so that the bridge can tell whether it belongs to
                // the questionnaire host.
                mPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });


        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // The page reaches JSNotify as window.pdActv.
        mWebView.addJavascriptInterface(new JSNotify(), "pdActv");

        return mWebView;
    }

    /**
     * WebView runs these methods on its own background thread, not the UI thread, which is why the
     * handle* callbacks post to runOnUiThread.
     */
    public class JSNotify {

        @JavascriptInterface
        public void cancel() {
            if (!isQuestionPage()) {
                return;
            }
            handleCancel();
            handleExit();
        }

        @JavascriptInterface
        public void commit() {
            if (!isQuestionPage()) {
                return;
            }
            handleSuccess("");
            handleExit();
        }

        /**
         * Forwards only idcard and idToken to AasUtils; it neither reports a result nor closes the
         * activity.
         */
        @JavascriptInterface
        public void onRnaSuccess(String idcard, String cdate, String realName, String idToken) {
            if (!isQuestionPage()) {
                return;
            }
            PlatformLog.e("platform get onRnaSuccess2 ->start");
            PlatformLog.e("idcard received");
            AasUtils.getInstance().updateAASInfoData(idcard, idToken);
            PlatformLog.e("platform get onRnaSuccess2 ->end");
        }
    }

    /**
     * Posts the success result to the UI thread; msg is not passed on.
     */
    @Override
    public void handleSuccess(final String msg) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("question", "回调游戏问卷成功");
                PlatformCallbackHandle.callBackQuestion(Result.SUCCESS);
            }
        });
    }

    /**
     * A cancel reports FAILED, the same result as handleFailed; only the log line tells them
     * apart.
     */
    @Override
    public void handleCancel() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("question", "回调游戏问卷取消");
                PlatformCallbackHandle.callBackQuestion(Result.FAILED);
            }
        });

    }

    @Override
    public void handleFailed() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("question", "回调游戏问卷失败取消");
                PlatformCallbackHandle.callBackQuestion(Result.FAILED);
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void handleonBackPressed() {
        handleCancel();
        handleExit();
    }

    /**
     * Only debug mode 1 reads the channel parameter, falling back to the QA address when it is
     * absent; any other value uses the production address.
     */
    private String getQuestionHttp() {
        String url;
        if (platformConfig.getDebugMode() == 1) {
            url = PlatformConfig.getChannelParam("Question_Http_Url");
            if (url == null) {
                PlatformLog.e("can't get debug question http_url,use default");
                url = "https://qa-www.questions.example/html/dispatch/list.html";
            }
        } else {
            url = "https://www.questions.example/html/dispatch/list.html";
        }

        return url;

    }


    @Override
    public void handleExit() {
        // mActivity is null until handleUI runs, so an early exit from handleData does nothing.
        if (mActivity != null)
            mActivity.finish();
    }

    private boolean isQuestionPage() {
        String page = mPageUrl;
        if (page == null || mURL == null || mURL.length() == 0) {
            return false;
        }
        Uri base = Uri.parse(mURL);
        Uri current = Uri.parse(page);
        return base.getHost() != null && base.getScheme() != null
                && base.getHost().equalsIgnoreCase(current.getHost())
                && base.getScheme().equalsIgnoreCase(current.getScheme());
    }


    /**
     * XORs every UTF-8 byte of s with word, so applying it twice with the same byte gives the
     * original bytes back; for example, 0x41 ^ 0x08 = 0x49. A zero word returns s unchanged, and
     * an exception yields null.
     */
    private String decode(String s, byte word) {
        if (word == 0) {
            return s;
        }
        String dest = null;
        try {
            byte[] strByte = s.getBytes("UTF-8");
            for (int i = 0; i < strByte.length; i++) {
                strByte[i] = (byte) (strByte[i] ^ word);

            }
            dest = new String(strByte);
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("get string utf-8 decode error");
        }
        return dest;


    }
}
