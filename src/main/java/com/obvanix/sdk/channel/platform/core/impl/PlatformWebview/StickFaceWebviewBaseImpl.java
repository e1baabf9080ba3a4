/*
 * Shows a queue of stick-face pages one after another in a single WebView inside a host Activity,
 * with a close icon and a JavaScript bridge named "pd". handleUI must run before handleWebView
 * because it creates mWebView. handleData must run before handleUrl because it sets the config,
 * game info and first URL that handleUrl reads. Each built URL is the current entry's base URL
 * plus a key-sorted query string of account, device and version values. Closing by icon or back
 * key records the current entry's key, then either loads the next entry into the same WebView or
 * finishes the Activity once the list is used up. mLocation, jsonUrl and mStickFaceUniqKey
 * together describe the entry on screen, and pending file-chooser callbacks wait for
 * onActivityResult.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.WebViewInterface;
import com.obvanix.sdk.channel.platform.tools.AasUtils;
import com.obvanix.sdk.channel.platform.tools.ImageFilePath;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;
import com.obvanix.sdk.channel.platform.tools.stickface.StickFaceUtils;
import com.obvanix.sdk.channel.platform.tools.stickface.bean.StickFaceBean;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 按顺序展示贴脸页面的webview,支持jsbridge
 */
public class StickFaceWebviewBaseImpl implements WebViewInterface {

    /**
     * Set in handleUI and used by the bridge, the file choosers and handleExit; handleExit checks
     * it for null, so an exit before handleUI does nothing.
     */
    private Activity mActivity = null;
    private Context mContext = null;
    private String mURL = "";
    private WebView mWebView;
    private ImageView mBack_iv;
    private ChannelGameInfo mGameInifo;
    private PlatformConfig myPlatformConfig;
    /**
     * Millisecond time of the most recently built URL, sent as parameter t.
     */
    private Long mTime;
    private View mView;
    /**
     * Holds the same list object the constructor received, sorted by StickFaceBean's natural
     * order; mLocation indexes into it.
     */
    private List<StickFaceBean> mList = new ArrayList<>();
    /**
     * Only ever increases, one step per loadNextStickFace call, and starts at 0 for the first
     * entry.
     */
    private int mLocation = 0; //处理优先级location  默认为当前请求;
    /**
     * Unique key of the entry on screen, stored through StickFaceUtils both when the entry is
     * shown and when it is closed, and also sent in log events.
     */
    private String mStickFaceUniqKey = "";


    /**
     * The list is sorted in place, so the caller's list is reordered too; handleData reads index
     * 0, so the list must hold at least one entry.
     */
    public StickFaceWebviewBaseImpl(List<StickFaceBean> list) {
        this.mList = list;
        Collections.sort(mList);
    }


    @Override
    public View handleUI(Activity context) {
        this.mActivity = context;
        this.mContext = context;

        //初始化资源工具
        ResourcesUtil.init(context);
        // The layout and view ids are resolved by name at run time with getIdentifier, so the host
        // package must ship resources with exactly these names.
        mView = View.inflate(mContext, mContext.getResources().getIdentifier("pd_stick_face_web_activity",
                "layout", mContext.getPackageName()), null);
        mWebView = (WebView) mView.findViewById(mContext.getResources().getIdentifier(
                "pd_question_webView", "id", mContext.getPackageName()));
        mBack_iv = (ImageView) mView.findViewById(mContext.getResources().getIdentifier(
                "pd_webview_close_iv", "id", mContext.getPackageName()));
        mBack_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onHandleclose();
            }
        });
        // Clears both the background color and the background drawable so the page draws over a
        // transparent view; setBackground needs API 16, hence the version check.
        mWebView.setBackgroundColor(0);
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(0);
        colorDrawable.setAlpha(0);
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            mWebView.setBackground(colorDrawable);
        }
        //改变关闭图标距离顶部的距离
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) mBack_iv.getLayoutParams();
        // Places the close icon relative to screen size, e.g. on a 1080x1920 screen the top margin
        // is (int) 76.8 = 76 px and the right margin is 108 px.
        int screenW = SystemUtils.getScreenWidthSize(context);
        int screenH = SystemUtils.getScreenHeightSize(context);
        backLayoutParams.setMargins(0, (int) (screenH * 0.04f), (int) (screenW * 0.1f), 0);
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mBack_iv.setLayoutParams(backLayoutParams);
        return mView;
    }


    @Override
    public void handleData(Activity context) {
        // Without a config the host Activity is asked to finish.
        myPlatformConfig = InstanceCore.getConfig();
        if (null == myPlatformConfig) {
            PlatformLog.e("stickface web activity can not get config");
            handleExit();
        }

        // A throwing getGameInfo is tolerated; the empty ChannelGameInfo created below lets
        // handleUrl still read its fields.
        try {
            mGameInifo = InstanceCore.getGameInfo();
        } catch (Exception e) {
            PlatformLog.d("with no user info");
        }

        if (null == mGameInifo) {
            mGameInifo = new ChannelGameInfo();
            PlatformLog.e("stickface web activity can not get gameinfo!");
        }

        // mLocation is still 0 here, so the first sorted entry supplies the URL and key; an empty
        // URL leaves jsonUrl at its previous value, initially "".
        String url = mList.get(mLocation).getUrl();
        mStickFaceUniqKey = mList.get(mLocation).getUniq_key(); //获取贴脸数据的key
        if (!TextUtils.isEmpty(url)) {
            jsonUrl = url;
        }
    }

    /**
     * Base URL of the current entry without added parameters; its host also decides which links
     * stay inside the WebView.
     */
    private String jsonUrl = "";

    @Override
    public String handleUrl(Activity context) {
        // Starts again from the bare jsonUrl on every call, so parameters from an earlier entry
        // are never carried into the next one.
        StringBuilder buffer = new StringBuilder(jsonUrl);
        // TreeMap keeps keys in ascending order, so the query string always comes out sorted by
        // key, starting with appkey and balance. Only rolename, servername and partyname are
        // URL-encoded; every other value is appended through toString as it is.
        SortedMap<String, Object> packageParams = new TreeMap<String, Object>();

        mTime = System.currentTimeMillis();
        try {
            packageParams.put("token", InstanceCore.getPd_token());
            packageParams.put("balance", mGameInifo.getBalance());
            packageParams.put("channelId", myPlatformConfig.getChannelId());
            packageParams.put("device", myPlatformConfig.getDeviceId());
            packageParams.put("rolename", URLEncoder.encode(mGameInifo.getGameName(), "UTF-8"));
            packageParams.put("userid", mGameInifo.getGameUid());
            packageParams.put("roleid", mGameInifo.getRoleId());
            packageParams.put("rolelevel", mGameInifo.getRoleLevel());
            packageParams.put("serverid", mGameInifo.getServerId());
            packageParams.put("servername", URLEncoder.encode(mGameInifo.getServerName(), "UTF-8"));
            packageParams.put("viplevel", mGameInifo.getVipLevel());
            packageParams.put("partyname", URLEncoder.encode(mGameInifo.getPartyName(), "UTF-8"));
            packageParams.put("clientVersion", myPlatformConfig.getSdkVersionName());
            packageParams.put("clientVersion", myPlatformConfig.getSdkVersionName());
            // Same millisecond value stored in mTime.
            packageParams.put("t", mTime);
            packageParams.put("appkey", myPlatformConfig.getAppKey());
            if (myPlatformConfig.getChannelId().equals("1000000002") && !TextUtils.isEmpty(PlatformConfig.getChannelParam("ecid"))) {
                // 仅渠道号为1000000002时，请求参数增加ecid
                packageParams.put("ecid", PlatformConfig.getChannelParam("ecid"));
            }
            packageParams.put("logintype", AasUtils.getInstance().getAASLoginType());
            packageParams.put("isaduser", AasUtils.getInstance().getAASIsAdUser());
            // 游戏版本
            packageParams.put("gameClientVersion", myPlatformConfig.getAppVersionName());
            // 游戏版本 Code
            packageParams.put("gameClientVersionCode", myPlatformConfig.getAppVersionCode());
            //添加包名
            packageParams.put("packagename", myPlatformConfig.getPackagename());

            String tmp_string = transMapToString(packageParams);

            if (jsonUrl.contains("?")) {
                buffer.append("&");
            } else {
                buffer.append("?");
            }
            buffer.append(tmp_string);
            mURL = buffer.toString();
            //设置本地标记值
            StickFaceUtils.getInstance().setStickFaceValueAndKey(mActivity,mStickFaceUniqKey);
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "picture_display",getRemarkJsonStr());
        } catch (Exception e) {
            e.printStackTrace();
            handleExit();
            return "";
        }
        return mURL;
    }

    /**
     * Joins entries as key=value with "&" between them and none at the end, in the map's iteration
     * order; a null value becomes empty, e.g. {a=1, b=null} gives "a=1&b=". No encoding is done
     * here.
     */
    private String transMapToString(Map map) {
        java.util.Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (java.util.Map.Entry) iterator.next();
            sb.append(entry.getKey().toString()).append("=").append(null == entry.getValue() ? "" :
                    entry.getValue().toString()).append(iterator.hasNext() ? "&" : "");
        }
        return sb.toString();
    }

    /**
     * 获取打点字符串
     * @return
     */
    private String getRemarkJsonStr(){
        // Produces {"url":…,"key":…} with the bare base URL, or "" if building the JSON throws.
        String reseult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url",jsonUrl);
            jsonObject.put("key",mStickFaceUniqKey);
            reseult = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return reseult;
    }


    @Override
    public WebView handleWebView(Activity context) {
        // JavaScript must be on for the page to reach the pd bridge added below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocusFromTouch();
        // 限制webivew中viewport的虚拟像素及用户是否可以对其缩放
        mWebView.getSettings().setSupportZoom(false);
        // 设置网页的缩放比例
        mWebView.getSettings().setTextZoom(100);
        mWebView.setHorizontalScrollBarEnabled(false);// 去掉滚动条
        // 单列布局
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置可以支持localStorage
        mWebView.getSettings().setDomStorageEnabled(true);
        // 设置支持database
        mWebView.getSettings().setDatabaseEnabled(true);
        // 设置支持 Application Cache
        mWebView.getSettings().setAppCacheEnabled(true);
        // 设置此属性，设置此属性，可任意比例缩放
        mWebView.getSettings().setUseWideViewPort(true);
        // 设置以概览模式浏览网页，缩小要和上面设置一起使用，否则显示不全
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 开启硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PlatformLog.d("handleWebView,shouldOverrideUrlLoading:" + url);
                Uri target = Uri.parse(url);
                String targetHost = target.getHost();
                // A link whose host differs from the base URL's host, compared case-insensitively,
                // goes to an outside app through ACTION_VIEW, and returning true keeps the WebView
                // from loading it. A URL with no host, or with the same host, returns false and
                // loads in place. A failed startActivity is only printed, and the link is still
                // consumed.
                if (targetHost != null && !targetHost.equalsIgnoreCase(Uri.parse(jsonUrl).getHost())) {
                    // 其他站点的页面交给外部浏览器打开
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                PlatformLog.d("handleWebView,onPageFinished:" + url);
                // Switches automatic image loading back on after each page finishes if it was off.
                if (!mWebView.getSettings().getLoadsImagesAutomatically())
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
        });
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.freeMemory();
        // Page script reaches the JSNotify methods through the global object pd, e.g.
        // pd.onClose().
        mWebView.addJavascriptInterface(new JSNotify(), "pd");
        return mWebView;
    }

    public class JSNotify {

        @JavascriptInterface
        public void webopen(String url, int flag) {
            Intent intent = new Intent();
            PlatformLog.d("webopen is :" + url + ",closeCurrent:" + flag);
            try {
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "picture_click_outer",getRemarkJsonStr());
                // 校验是否为合法url
                new URL(url);
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                mActivity.startActivity(intent);
                if (flag == 1) {
                    handleExit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                PlatformLog.e("webopen url is not url");
            }
        }

        @JavascriptInterface
        public void onClose() {
            handleCancel();
            handleExit();
        }

        @JavascriptInterface
        public void callWebView(final String title, final int fullscreen_flag, final int title_flag, final String action, final String customparams, final int closeCurrent) {
            PlatformLog.d("stickface callWebView is title:title" + title + ",fullscreen_flag:" + fullscreen_flag + ",title_flag:" + title_flag +
                    "action:" + action + ",customparams:" + customparams + ",closeCurrent:" + closeCurrent);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "picture_click_webview",getRemarkJsonStr());
                    UserDefinedWebviewBaseImpl userDefinedWebviewBase = new UserDefinedWebviewBaseImpl
                            (mActivity, title, fullscreen_flag, title_flag, action, customparams);
                    PlatformBaseWebActivity.CreateWebView(mActivity, userDefinedWebviewBase);
                    if (1 == closeCurrent) {
                        handleExit();
                    }
                }
            });
        }
    }

    @Override
    public void handleSuccess(String msg) {

    }

    @Override
    public void handleCancel() {

    }

    @Override
    public void handleFailed() {

    }

    @Override
    public void handleonBackPressed() {
        PlatformLog.d("handleonBackPressed");
        onHandleclose();
    }


    @Override
    public void handleExit() {
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    // 声明WebChromeClient子类和webview必要方法
    public WebChromeClient webChromeClient = new WebChromeClient() {

        /**
         * 通知主程序当前页面的加载进度
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            onenFileChooseImpleForAndroid(filePathCallback);
            return true;
        }
    };

    // 关闭当前贴脸，若还有则加载下一个
    private void onHandleclose() {
        PlatformLog.d("onHandleclose");
        // Stores the closing entry's key before any switch, because loadNextStickFace overwrites
        // mStickFaceUniqKey.
        StickFaceUtils.getInstance().setStickFaceValueAndKey(mActivity,mStickFaceUniqKey);
        if ((mLocation + 1) >= mList.size()) {
            handleCancel();
            handleExit();
        } else {
            PlatformLog.d("onHandleclose2");
            loadNextStickFace();
        }
    }

    /**
     *  加载下一个bean数据
     */
    private void loadNextStickFace() {
        try {
            // Advances first and then reads the entry. If the new entry's URL is empty, jsonUrl
            // keeps the previous base URL, which is reloaded under the new key. handleUrl then
            // stores and logs the new entry, and any failure finishes the Activity.
            mLocation++;
            String url = mList.get(mLocation).getUrl();
            mStickFaceUniqKey = mList.get(mLocation).getUniq_key(); //获取贴脸数据的key
            if (!TextUtils.isEmpty(url)) {
                jsonUrl = url;
            }
            mWebView.loadUrl(handleUrl(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
            handleExit();
        }
    }

    /**
     * Request codes that tell onActivityResult which chooser flow a result belongs to.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Pending single-Uri callback from openFileChooser, answered once in onActivityResult and then
     * cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser, answered once in onActivityResult and
     * then cleared.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    //webview  自带的图片上传功能

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        mActivity.startActivityForResult(chooserIntent,
                FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The single-Uri path replaces the returned content Uri with a file Uri when ImageFilePath
        // finds a path for it. Otherwise it passes the original Uri, or null on cancel.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null != mUploadMessage) {
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK)
                {
                    result = intent.getData();
                }
                if (result != null) {
                    String path = ImageFilePath.getPath(mActivity, result);
                    if (!TextUtils.isEmpty(path)) {
                        result = Uri.parse("file:///" + path);
                    }
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            // The array path always replies, with an empty array when the pick is cancelled or
            // yields no data, before clearing the callback.
            if (null != mUploadMessageForAndroid5) {
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK)
                {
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


    @Override
    public void onResume() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

}
