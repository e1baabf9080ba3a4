/*
 * Hosts the customer-service FAQ page in a WebView and reports its outcome through
 * PlatformCallbackHandle.callBackQuestion. handleUI must run first because it stores the activity
 * and inflates the views, handleData must run before handleUrl to load the config and game info
 * the URL needs, and handleWebView needs the WebView that handleUI found. The page calls back
 * through the JSNotify bridge: cancel and commit post a callback and finish the activity, while
 * the other calls open external apps or SDK screens. Image picks requested by the page go out
 * through startActivityForResult and are completed in onActivityResult using the pending upload
 * callback fields.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanix.sdk.channel.platform.PlatformChannel;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;
import com.obvanix.sdk.channel.platform.network.UrlParser;
import com.obvanix.sdk.channel.platform.tools.AasUtils;
import com.obvanix.sdk.channel.platform.tools.ImageFilePath;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;

import java.net.URL;
import java.net.URLEncoder;

public class CustomServiceWebviewBaseImpl implements WebViewInterface {

    private ImageView mBackImageView;
    private ImageView mExitImageView;

    private RelativeLayout mMainRelativeLayout;
    private FrameLayout mFrameLayout;
    private TextView mLoadingTextView;
    private LinearLayout mWebviewLoading;
    private GridView mGrideView;


    /**
     * WebView 相关信息
     */
    private WebView mWebView;

    /**
     * Pending Uri-array callback from onShowFileChooser; it is set when the chooser opens and
     * cleared once onActivityResult delivers a value, so a stray result with no pending request is
     * ignored.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    private View mView;
    private Activity mActivity = null;
    private Context mContext = null;
    private String mURL = "";

    private ChannelGameInfo mGameInifo;

    private PlatformConfig myPlatformConfig;


    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean canCallback_flag = true;

    /**
     * Request codes that let onActivityResult tell the single-Uri chooser (1) apart from the
     * Uri-array chooser (2).
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;


    @Override
    public String handleUrl(final Activity activity) {
        String user_center_url = UrlParser.getInstance().getCustomerServiceWebUrl();
        // The fixed path already opens the query string with ?action=faq, so every parameter below
        // is appended with a leading &.
        user_center_url = user_center_url + "/passport/profile_ball.obvanix?action=faq";

        StringBuffer mbuffer = new StringBuffer(user_center_url);
        try {
            String cs_name;
            // For one specific channel id, userid carries the platform user id; every other
            // channel sends the game's own uid.
            if (myPlatformConfig.getChannelId().equals("2010011001")) {
                cs_name = InstanceCore.getPd_uid();
            } else {
                cs_name = mGameInifo.getGameUid();
            }
            // Free-text fields are URL-encoded twice, so a space becomes + after the first pass
            // and %2B after the second, and % becomes %25 and then %2525.
            mbuffer.append("&").append("userid=").append(cs_name)
                    .append("&").append("device=").append(myPlatformConfig.getDeviceId())
                    .append("&").append("token=").append(InstanceCore.getPd_token())
                    .append("&").append("channelId=").append(myPlatformConfig.getChannelId())
                    .append("&").append("roleid=").append(mGameInifo.getRoleId())
                    .append("&").append("rolelevel=").append(mGameInifo.getRoleLevel())
                    .append("&").append("serverid=").append(mGameInifo.getServerId())
                    .append("&").append("servername=").append(URLEncoder.encode(URLEncoder.encode(mGameInifo.getServerName(), "UTF-8"), "UTF-8"))
                    .append("&").append("gamename=").append(URLEncoder.encode(URLEncoder.encode(mGameInifo.getGameName(), "UTF-8"), "UTF-8"))
                    .append("&").append("balance=").append(mGameInifo.getBalance())
                    .append("&").append("partyname=").append(URLEncoder.encode(URLEncoder.encode(mGameInifo.getPartyName(), "UTF-8"), "UTF-8"))
                    .append("&").append("viplevel=").append(mGameInifo.getVipLevel())
                    .append("&").append("operationSystem=").append(myPlatformConfig.getPhoneSystem())
                    .append("&").append("mobileClass=").append(myPlatformConfig.getPhoneModel())
                    .append("&").append("clientVersion=").append(myPlatformConfig.getSdkVersionName())
                    .append("&").append("connectionType=").append(SystemUtils.getNetState(mContext))
                    .append("&").append("logintype=").append(AasUtils.getInstance().getAASLoginType())
                    .append("&").append("isaduser=").append(AasUtils.getInstance().getAASIsAdUser());

            // The ecid channel parameter is added only for one channel id, and only when it is
            // non-empty.
            if (myPlatformConfig.getChannelId().equals("1000000002")) {
                if (!TextUtils.isEmpty(PlatformConfig.getChannelParam("ecid"))) {
                    mbuffer.append("&").append("ecid=").append(PlatformConfig.getChannelParam("ecid"));
                }
            }
        } catch (Exception e) {
            // Any exception while building finishes the activity and returns an empty URL instead
            // of a partial one, for example a null config or game info, or a null server name
            // passed to URLEncoder.
            e.printStackTrace();
            handleExit();
            return "";
        }
        return mbuffer.toString();
    }

    @Override
    public View handleUI(Activity activity) {
        mContext = activity;
        // mActivity is what every callback, exit and file-chooser path uses later, so this method
        // must run before any of them.
        mActivity = activity;
        ResourcesUtil.init(activity);
        /**
         * 设置主界面
         */
        //初始化UI
        mMainRelativeLayout = (RelativeLayout) View.inflate(mContext, ResourcesUtil.getLayout("pd_platform_cs_web"), null);
        mFrameLayout = (FrameLayout) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_floatWindow_fl"));
        mWebView = (WebView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("float_web_view"));
        mWebviewLoading = (LinearLayout) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_layout_progress_prefecture"));
        mLoadingTextView = (TextView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("float_web_view_loading"));
        //头部UI
        mBackImageView = (ImageView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_iv_payment_back"));
        mExitImageView = (ImageView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_payment_iv_close"));

        //加入监听事件
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the page history first and finishes the activity only when no
                // history is left; neither header button sends a question callback.
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        mActivity.finish();
                    }
                }
            }
        });


        mExitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes at once without walking back through the history.
                mActivity.finish();
            }
        });
        return mMainRelativeLayout;
    }


    @Override
    public void handleData(Activity activity) {

        // Loads the config and game info that handleUrl dereferences; a missing value is logged
        // and the activity is finished.
        myPlatformConfig = InstanceCore.getConfig();
        if (myPlatformConfig == null) {
            PlatformLog.e("question activity can not get config");
            handleExit();
        }
        try {
            mGameInifo = InstanceCore.getGameInfo();
        } catch (Exception e) {
            // If getGameInfo throws, the exception is only printed and mGameInifo keeps its
            // previous value, so the null check below treats a first-time failure like missing
            // info.
            e.printStackTrace();
        }
        if (mGameInifo == null) {
            PlatformLog.e("question activity can not get gameinfo!");
            handleExit();
        }

    }

    @Override
    public WebView handleWebView(Activity activity) {
        // JavaScript must be on for the pd bridge, which is added at the end of this method, to be
        // reachable from the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.requestFocusFromTouch();

        mWebView.getSettings().setSupportZoom(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        // 扩大比例的缩放
        mWebView.getSettings().setUseWideViewPort(true);
        // 自适应屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //启用硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // LOAD_NO_CACHE makes each load fetch from the network instead of using a stored copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link whose host equals the customer-service base URL's host stays in this
                // WebView (returns false). A link to any other host is handed to the system with
                // ACTION_VIEW and is not loaded here, and a missing handling app is only logged.
                String allowedHost = Uri.parse(UrlParser.getInstance().getCustomerServiceWebUrl()).getHost();
                Uri target = Uri.parse(url);
                if (TextUtils.equals(allowedHost, target.getHost())) {
                    return false;
                }
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (Exception e) {
                    PlatformLog.e("can not open url outside");
                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // 在页面加载完成后启用自动加载图片资源的功能。
                if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });

        mWebView.setWebChromeClient(webChromeClient);
        mWebView.freeMemory();
        // Exposes JSNotify to page scripts under the name pd, so the page can call pd.commit() or
        // pd.cancel().
        mWebView.addJavascriptInterface(new JSNotify(), "pd");
        return mWebView;
    }

    @Override
    public void handleSuccess(String msg) {
        // The bridge calls this from the WebView's background thread, so the callback is posted to
        // the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformCallbackHandle.callBackQuestion(Result.SUCCESS);
            }
        });

    }

    @Override
    public void handleCancel() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformCallbackHandle.callBackQuestion(Result.CANCEL);
            }
        });

    }

    @Override
    public void handleFailed() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                PlatformCallbackHandle.callBackQuestion(Result.FAILED);
            }
        };
        mActivity.runOnUiThread(run);
    }

    @Override
    public void handleonBackPressed() {

    }

    @Override
    public void handleExit() {
        // mActivity is null until handleUI stores it, and in that case exiting does nothing.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    private String decode(String mNonfuzzStr, byte mKey) {
        String mFuzzStr = null;
        if (mKey != 0) {
            try {
                byte[] bytes = mNonfuzzStr.getBytes("UTF-8");
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (bytes[i] ^ mKey);
                }
                mFuzzStr = new String(bytes);
            } catch (Exception e) {
                e.printStackTrace();
                PlatformLog.e("get string utf-8 decode error");
            }
        } else {
            mFuzzStr = mNonfuzzStr;
        }
        return mFuzzStr;
    }

    /**
     * Methods the loaded page can call through the pd object.
     */
    public class JSNotify {

        @JavascriptInterface
        public void cancel() {
            // Sends the cancel result first and then finishes the activity; commit below does the
            // same with a success result.
            handleCancel();
            handleExit();
        }

        @JavascriptInterface
        public void commit() {
            handleSuccess("");
            handleExit();
        }

        @JavascriptInterface
        public void openim() {

            try {
                // The no-argument form sets the IM user type to "0", while the one-argument form
                // below passes the page's value through. A failed set is only logged, and the
                // customer-service screen still opens.
                InstanceCore.setPd_im_usertype("0");
            } catch (Exception e1) {
                PlatformLog.e("openim 错误");
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlatformChannel.callCustomerService(mActivity);


                }
            });

        }

        @JavascriptInterface
        public void openim(String msg) {

            try {
                InstanceCore.setPd_im_usertype(msg);
            } catch (Exception e1) {
                PlatformLog.e("openim 错误: msg :" + msg);
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlatformChannel.callCustomerService(mActivity);
                }
            });
        }


        @JavascriptInterface
        public void webopen(String msg) {
            Intent intent = new Intent();
            PlatformLog.d("webopen is :" + msg);
            try {
                // 校验url格式
                new URL(msg);
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(msg);
                intent.setData(content_url);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                PlatformLog.e("webopen url is not url");
            }
        }

        @JavascriptInterface
        public void openBBS(final int type, final String msg, final String data) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlatformChannel.openBBS(mActivity, type, msg, data);
                }
            });
        }

        @JavascriptInterface
        public void onRnaSuccess(String idcard, String cdate, String realName, String idToken) {
            PlatformLog.e("platform get onRnaSuccess2 ->start");
            // The id card is never logged in clear: it shows as *** when present and as empty
            // otherwise. Only idcard and idToken are forwarded to AasUtils.
            PlatformLog.e("idcard :" + (TextUtils.isEmpty(idcard) ? "" : "***"));
            AasUtils.getInstance().updateAASInfoData(idcard, idToken);
            PlatformLog.e("platform get onRnaSuccess2 ->end");


        }

        @JavascriptInterface
        public void launchWxApplet(final String guide_key) {
            PlatformLog.d(" launchWxApplet  params: [" + guide_key + "]");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The guide key is forwarded under the tag launchWxMinipram.
                    PlatformChannel.doSetExtData(mActivity, guide_key, "launchWxMinipram");
                }
            });
        }

        @JavascriptInterface
        public void joinQQGroup(final String key) {
            PlatformLog.e("platform joinQQGroup()");

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty key opens nothing. Otherwise the key is appended to a fixed
                        // deep link, and any failure to start it, such as having no app that
                        // handles it, is only logged.
                        if (!TextUtils.isEmpty(key)) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
                            mActivity.startActivity(intent);
                            PlatformLog.d("platform joinQQGroup() success");
                        }
                    } catch (Exception e) {
                        PlatformLog.d("platform joinQQGroup() error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Pending single-Uri callback for the openFileChooser path; it is cleared after its result is
     * delivered.
     */
    private ValueCallback<Uri> mUploadMessage;

    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        // None of these openFileChooser overloads carries @Override; all of them drop acceptType
        // and capture and ask for images through openFileChooserImpl.
        public void openFileChooser(
                ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(
                ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that this class now owns filePathCallback and will
            // answer it in onActivityResult.
            onenFileChooseImpleForAndroid(filePathCallback);
            return true;
        }
    };

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // The callback is stored before launching because onActivityResult finds it through this
        // field; a second request made before a result arrives replaces the first.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);
    }


    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        // Wrapped in ACTION_CHOOSER so the user picks the app, and the request is limited to
        // openable image content.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        mActivity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            if (result != null) {
                // 尽量转换为本地文件路径
                String imagePath = ImageFilePath.getPath(mActivity, result);
                if (!TextUtils.isEmpty(imagePath)) {
                    result = Uri.parse("file:///" + imagePath);
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            // Request code 2 always answers a pending callback, using an empty array rather than
            // null on cancel. The callback is then cleared, so a later result with this code is
            // ignored.
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

}
