/*
 * Runs an SDK web page inside a host activity: it builds a signed page URL from the platform
 * config and game info, inflates one of three layouts, configures the WebView, and reports the
 * outcome through PlatformCallbackHandle before finishing the activity. The steps share fields, so
 * handleUI must run before handleData and handleWebView, and handleData must run before handleUrl.
 * handleUI supplies the views, and handleData supplies myPlatformConfig, mGameInifo and
 * mWebOritentaion. The page talks back through the JSNotify bridge registered as "pdActv". Its
 * calls cancel or commit the flow, open external links, customer service or a floating live
 * window, or start pickers whose results come back in onActivityResult.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.obvanix.sdk.channel.platform.tools.SignUtils;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;
import com.obvanix.sdk.channel.platform.ui.live.LiveHelpManager;
import com.obvanix.sdk.channel.platform.ui.live.manager.WebViewManager;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class UserDefinedWebviewBaseImpl implements WebViewInterface {
    /**
     * Set by handleData from InstanceCore; handleUrl and getMd5Key read it, so both fail into
     * their catch blocks if it is still null.
     */
    private PlatformConfig myPlatformConfig;
    private Activity mActivity = null;
    private Context mContext = null;
    private String mURL = "";
    private WebView mWebView;
    private GridView mGrideView;
    private View mView;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean canCallback_flag = true;
    private String mTitle;
    /**
     * Filled by handleData, which substitutes an empty ChannelGameInfo when none is available, so
     * handleUrl and getMd5Key never dereference a null object here.
     */
    private ChannelGameInfo mGameInifo;
    /**
     * Captured once per handleUrl call; the same value is sent as the "t" parameter and mixed into
     * the signature, so the two always agree.
     */
    private Long mTime;
    /**
     * Appended last to the second MD5 input in getMd5Key and never sent in the URL itself.
     */
    private String sign_key = "YOUR_SIGN_KEY";
    /**
     * Value 2 selects the centred layouts in handleUI and the title handling in handleData; any
     * other value uses the default layout with the line bar.
     */
    private int mfullscreenflag;
    /**
     * With mfullscreenflag 2, value 2 gives the bare centred WebView and other values give the
     * header layout; otherwise 3 hides the bar but keeps the close icon, and 4 hides both.
     */
    private int mtitleflag;
    private ImageView mRefash_iv;
    private ImageView mBack_iv;
    private TextView mBack2Game_et;
    private LinearLayout mWebLineBar;
    private String mAction;
    private String mCustomparams;
    /**
     * Gates the refresh-icon updates in webChromeClient; handleUI sets it false for both centred
     * layouts, where mRefash_iv may not be present.
     */
    private boolean isLineBarShow = true;
    /**
     * Pending upload callbacks: each is stored when a chooser is launched, and onActivityResult
     * delivers a value to it and then clears it.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Empty unless customparams carries "orientation" as portrait or landscape; sent to the server
     * as the webOrientation parameter.
     */
    private String mWebOritentaion = "";


    private FrameLayout mFrameLayout;
    private LinearLayout mWebviewHeader;
    private RelativeLayout rlContent;
    private LinearLayout mWebviewLoading;
    private ImageView mBackImageView;
    private ImageView mExitImageView;
    private TextView mtitle_tv;
    private TextView mLoadingTextView;
    private View mpdLayoutRoot;
    private RelativeLayout mMainRelativeLayout;

    /**
     * Request codes that let onActivityResult tell the single-Uri chooser apart from the Uri-array
     * chooser.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    /**
     * Only this action is sent from here, through LocalBroadcastManager in
     * sendBroadCastOpenLiveFlowWindow.
     */
    public static final String LIVE_WEB_BROADCAST_ACTION = "Obvanix_Live_Small"; // 小窗口打开直播
    public static final String RESHOW_LIVE_WEB_BROADCAST_ACTION = "ReShow_Obvanix_Live_Small";// 再次打开小窗口直播
    public static final String CLOSE_LIVE_WEB_BROADCAST_ACTION = "Close_Obvanix_Live_Small";// 关闭小窗口直播

    /**
     * Request code for the overlay-permission settings screen; the result is only logged in
     * onActivityResult.
     */
    public static final int SYSTEM_WINDOW_CODE = 110;


    /**
     * 初始化成员变量
     *
     * @param activity        activity实例
     * @param title           标题
     * @param full_screenflag 是否全屏
     * @param title_flag      标题
     * @param action          打开页面的样式
     * @param customparams    自定义属性
     */
    public UserDefinedWebviewBaseImpl(Activity activity, String title, int full_screenflag, int title_flag, String action, String customparams) {
        // Only stores the arguments; no views or config exist until handleUI and handleData run.
        mActivity = activity;
        mTitle = title;
        mfullscreenflag = full_screenflag;
        mtitleflag = title_flag;
        mAction = action;
        mCustomparams = customparams;
    }

    /**
     * Returns the URL to load and also stores it in mURL. For action "notice" the bundled asset
     * page is tried first; any other action, or a missing asset, uses the remote dispatch page
     * with sorted, signed query parameters.
     */
    @Override
    public String handleUrl(Activity activity) {
        //如果是游戏公告，则有本地的文件
        if (mAction.equals("notice")) {
            try {
                // Opening the asset only checks that it exists; if it is missing, the exception
                // jumps to the catch below and the code falls through to the remote URL.
                activity.getAssets().open("zlweb/notice/index.html");
                String langue = "zh-hans";
                String qaType = "0";
                String appkey = "";
                String channelId = "";
                String ecid = "";
                // Without config the defaults stay, so the URL carries qatype=0 and empty appkey,
                // channelId and ecid.
                if (myPlatformConfig != null) {
                    if (1 == myPlatformConfig.getDebugMode()) {
                        qaType = "1";
                    } else {
                        qaType = "0";
                    }
                    appkey = myPlatformConfig.getAppKey();
                    channelId = myPlatformConfig.getChannelId();

                    if (TextUtils.isEmpty(myPlatformConfig.getEcid())) {
                        ecid = "";
                    } else {
                        ecid = myPlatformConfig.getEcid();
                    }
                }

                StringBuffer sb = new StringBuffer();
                sb.append("file:///android_asset/zlweb/notice/index.html?");

                sb.append(("lang="));
                sb.append(langue);
                sb.append("&");

                sb.append(("qatype="));
                sb.append(qaType);
                sb.append("&");

                sb.append(("appkey="));
                sb.append(appkey);
                sb.append("&");

                sb.append(("channelId="));
                sb.append(channelId);
                sb.append("&");

                sb.append(("ecid="));
                sb.append(ecid);
                mURL = sb.toString();
                PlatformLog.d("notice url is :" + mURL);
                return mURL;
            } catch (Exception e) {
                PlatformLog.e("没有找到本地文件，访问服务器");
            }
        }
        String url = UrlParser.getInstance().getBaseWebUrl();
        url += "/html/dispatch/list.html";
        StringBuilder buffer = new StringBuilder(url);
        // TreeMap keeps keys in String order, so the query string is deterministic, e.g.
        // "action=…&appkey=…&balance=…", with uppercase letters sorting before lowercase.
        SortedMap<String, Object> map_tmp = new TreeMap<String, Object>();
        mTime = System.currentTimeMillis();

        try {
            map_tmp.put("action", mAction);
            map_tmp.put("token", InstanceCore.getPd_token());// 登录成功返回的token
            map_tmp.put("balance", mGameInifo.getBalance());
            map_tmp.put("channelId", myPlatformConfig.getChannelId());// sdk渠道ID
            map_tmp.put("device", myPlatformConfig.getDeviceId());
            // Text fields are encoded twice, so a space becomes "+" and then "%2B", and "%"
            // becomes "%25"; a null value makes encode throw, which lands in the catch that
            // finishes the activity.
            map_tmp.put("rolename", URLEncoder.encode(URLEncoder.encode(mGameInifo.getGameName(), "UTF-8"), "UTF-8"));
            map_tmp.put("userid", mGameInifo.getGameUid());// 游戏内userid
            map_tmp.put("roleid", mGameInifo.getRoleId());// 游戏内roleid
            map_tmp.put("rolelevel", mGameInifo.getRoleLevel());// 角色等级
            map_tmp.put("serverid", mGameInifo.getServerId());// 游戏内serverid
            map_tmp.put("servername", URLEncoder.encode(URLEncoder.encode(mGameInifo.getServerName(), "UTF-8"), "UTF-8"));// 游戏内servername
            map_tmp.put("viplevel", mGameInifo.getVipLevel());
            map_tmp.put("partyname", URLEncoder.encode(URLEncoder.encode(mGameInifo.getPartyName(), "UTF-8"), "UTF-8"));// 公会名
            map_tmp.put("customparams", URLEncoder.encode(URLEncoder.encode(mCustomparams, "UTF-8"), "UTF-8"));// 自定义参数

            map_tmp.put("clientVersion", myPlatformConfig.getSdkVersionName());// sdk版本
            map_tmp.put("t", mTime);// 时间戳(毫秒)
            map_tmp.put("appkey", myPlatformConfig.getAppKey());
            // ecid is added only for this channel id and only when the channel parameter is
            // non-empty; otherwise the key is absent from the URL.
            if (myPlatformConfig.getChannelId().equals("1000000002")) {
                if (!TextUtils.isEmpty(PlatformConfig.getChannelParam("ecid"))) {
                    map_tmp.put("ecid", PlatformConfig.getChannelParam("ecid"));
                }
            }

            map_tmp.put("logintype", AasUtils.getInstance().getAASLoginType());
            map_tmp.put("isaduser", AasUtils.getInstance().getAASIsAdUser());

            map_tmp.put("gameClientVersion", myPlatformConfig.getAppVersionName());
            map_tmp.put("gameClientVersionCode", myPlatformConfig.getAppVersionCode());

            map_tmp.put("webOrientation", mWebOritentaion);
            // Values are rendered with toString, and null values become empty, e.g. "userid=".
            String tmp_string = transMapToString(map_tmp);
            String Md5 = getMd5Key();
            // The signature is appended after the sorted parameters and is not part of the map, so
            // it is not fed back into itself.
            buffer.append("?").append(tmp_string).append("&").append("sign=").append(Md5);
            mURL = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            handleExit();
            return "";
        }
        return mURL;
    }

    /**
     * Two-stage MD5: first over balance+channelId+roleId+roleLevel+serverId+vipLevel, then over
     * action + mTime + that hash + gameUid + sign_key. For example, action "gift" and mTime 123
     * hash "gift123<hash1><uid><key>". mTime must already be set by handleUrl; on any exception
     * the result is "", giving "sign=".
     */
    private String getMd5Key() {
        String md5key = "";
        try {
            String string_tmp = mGameInifo.getBalance() + myPlatformConfig.getChannelId() + mGameInifo.getRoleId()
                    + mGameInifo.getRoleLevel() + mGameInifo.getServerId() + mGameInifo.getVipLevel();
            String md5key_tmp = SignUtils.stringToMD5(string_tmp);
            md5key = SignUtils.stringToMD5(mAction + mTime + md5key_tmp + mGameInifo.getGameUid() + sign_key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5key;
    }

    /**
     * Builds and returns the root view for one of three layouts chosen by the two flags, and
     * stores the WebView and controls in fields for later steps.
     */
    @SuppressLint("NewApi")
    @Override
    public View handleUI(Activity activity) {
        mContext = activity;
        mActivity = activity;

        // Must precede the ResourcesUtil.getLayout and getId lookups in the header-layout branch.
        ResourcesUtil.init(activity);


        // Asks, by broadcast, for any floating live window to be removed before this page shows.
        removeLiveFlowWindow();

        // Bare centred WebView: the line bar is hidden and isLineBarShow is false, so the progress
        // callback never touches the refresh icon.
        if (mfullscreenflag == 2) {
            if (mtitleflag == 2) {
                mView = View.inflate(mContext, mContext.getResources().getIdentifier("pd_question_activity",
                        "layout", mContext.getPackageName()), null);
                mWebView = (WebView) mView.findViewById(mContext.getResources().getIdentifier(
                        "pd_question_webView", "id", mContext.getPackageName()));
                // Each branch registers its WebView with WebViewManager so other live components
                // can reach the current page.
                WebViewManager.getInstance().setWebView(mWebView);
                mWebLineBar = (LinearLayout) mView.findViewById(mContext.getResources().getIdentifier("pd_question_lineLayout",
                        "id", mContext.getPackageName()));
                mWebLineBar.setVisibility(View.GONE);
                isLineBarShow = false;
                mRefash_iv = (ImageView) mView.findViewById(mContext.getResources().getIdentifier(
                        "pd_webview_refash_iv", "id", mContext.getPackageName()));
                mBack2Game_et = (TextView) mView.findViewById(mContext.getResources().getIdentifier("pd_webview_exit_tv",
                        "id", mContext.getPackageName()));
                mBack2Game_et.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleonBackPressed();
                    }
                });
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                // The notice page stays invisible until progress reaches 100 in webChromeClient,
                // so a partly drawn page is not shown.
                if (mAction.equals("notice")) {
                    mWebView.setVisibility(View.INVISIBLE);
                }
                if (mAction.equals("live")) {
                    // The live page gets a fully transparent background, both as colour 0 and as a
                    // zero-alpha drawable; setBackground is applied only from API 16.
                    mWebView.setBackgroundColor(0);
                    ColorDrawable colorDrawable = new ColorDrawable();
                    colorDrawable.setColor(0);
                    colorDrawable.setAlpha(0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mWebView.setBackground(colorDrawable);
                    }
                }
                // The helper returns {width, height} derived from the context and customparams;
                // the WebView takes that exact size and is centred in its parent.
                final int width = SystemUtils.getScaleWHByJson(mContext, mCustomparams)[0];
                final int height = SystemUtils.getScaleWHByJson(mContext, mCustomparams)[1];
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mWebView.setLayoutParams(layoutParams);
                PlatformLog.d("webview width :" + width + "height :" + height);
                return mView;
            } else {
                // Header layout with title, back and close icons; it has no line bar.
                isLineBarShow = false;

                mMainRelativeLayout = (RelativeLayout) View.inflate(mContext, ResourcesUtil.getLayout("pd_platform_cs_web"), null);
                mpdLayoutRoot = mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_layout_root"));
                mWebviewHeader = (LinearLayout) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_layout_prefecture_header"));
                mFrameLayout = (FrameLayout) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_floatWindow_fl"));
                rlContent = (RelativeLayout) mMainRelativeLayout.findViewById(ResourcesUtil.getId("rl_content"));
                mtitle_tv = (TextView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_tv_title"));
                mWebView = (WebView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("float_web_view"));
                WebViewManager.getInstance().setWebView(mWebView);
                mWebviewLoading = (LinearLayout) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_layout_progress_prefecture"));
                mLoadingTextView = (TextView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("float_web_view_loading"));
                mBackImageView = (ImageView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_iv_payment_back"));
                mExitImageView = (ImageView) mMainRelativeLayout.findViewById(ResourcesUtil.getId("pd_payment_iv_close"));
                // Back walks the WebView history first and reports cancel and exits only when
                // there is no earlier page.
                mBackImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mWebView != null) {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            } else {
                                handleCancel();
                                handleExit();
                            }
                        }
                    }
                });
                mExitImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleCancel();
                        handleExit();
                    }
                });


                // Same size helper with an extra argument of 103; the content area gets the full
                // size, while the root keeps the width and wraps its height.
                final int width = SystemUtils.getScaleWHByJson(mContext, mCustomparams, 103)[0];
                final int height = SystemUtils.getScaleWHByJson(mContext, mCustomparams, 103)[1];

                RelativeLayout.LayoutParams FlayoutParams = (RelativeLayout.LayoutParams) rlContent.getLayoutParams();
                FlayoutParams.width = width;
                FlayoutParams.height = height;
                FlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rlContent.setLayoutParams(FlayoutParams);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mpdLayoutRoot.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mpdLayoutRoot.setLayoutParams(layoutParams);

                PlatformLog.d("webview width :" + width + "height :" + height);
                return mMainRelativeLayout;
            }
        }

        // Default layout: full screen with the line bar, whose refresh icon tracks load progress.
        isLineBarShow = true;
        mView = View.inflate(mContext, mContext.getResources().getIdentifier("pd_question_activity",
                "layout", mContext.getPackageName()), null);
        mWebView = (WebView) mView.findViewById(mContext.getResources().getIdentifier(
                "pd_question_webView", "id", mContext.getPackageName()));
        if (mAction.equals("live")) {
            mWebView.setBackgroundColor(0);
            ColorDrawable colorDrawable = new ColorDrawable();
            colorDrawable.setColor(0);
            colorDrawable.setAlpha(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mWebView.setBackground(colorDrawable);
            }
        }
        WebViewManager.getInstance().setWebView(mWebView);
        mWebLineBar = (LinearLayout) mView.findViewById(mContext.getResources().getIdentifier("pd_question_lineLayout",
                "id", mContext.getPackageName()));

        mBack_iv = (ImageView) mView.findViewById(mContext.getResources().getIdentifier(
                "pd_webview_close_iv", "id", mContext.getPackageName()));
        mBack_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleonBackPressed();
            }
        });

        mRefash_iv = (ImageView) mView.findViewById(mContext.getResources().getIdentifier(
                "pd_webview_refash_iv", "id", mContext.getPackageName()));

        mBack2Game_et = (TextView) mView.findViewById(mContext.getResources().getIdentifier("pd_webview_exit_tv",
                "id", mContext.getPackageName()));
        mBack2Game_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleonBackPressed();
            }
        });
        // isLineBarShow stays true even when flags 3 or 4 hide the bar, so the refresh icon still
        // updates while invisible.
        if (mtitleflag == 3) {
            mWebLineBar.setVisibility(View.GONE);
            mBack_iv.setVisibility(View.VISIBLE);
        }
        if (mtitleflag == 4) {
            mWebLineBar.setVisibility(View.GONE);
            mBack_iv.setVisibility(View.GONE);
        }

        return mView;
    }

    private void removeLiveFlowWindow() {
        LiveHelpManager.getHelpManager().removeLiveFlowWindowByBroadcast();
    }

    /**
     * From API 23 this opens the overlay settings for this package; the result arrives in
     * onActivityResult with SYSTEM_WINDOW_CODE. Below 23 it does nothing.
     */
    private void requestSystemWindowPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
            mActivity.startActivityForResult(intent, SYSTEM_WINDOW_CODE);
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Below API 23 no runtime overlay permission exists, so this returns true.
     */
    @SuppressLint("NewApi")
    private boolean hasFlowWindowPermission(Context context) {

        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Loads config and game info, applies the requested orientation and sets the header title; for
     * the header layout it needs mtitle_tv, which handleUI creates.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void handleData(Activity activity) {

        myPlatformConfig = InstanceCore.getConfig();
        // handleExit only calls finish, so this method keeps running with a null config.
        if (myPlatformConfig == null) {
            PlatformLog.e("userDefined activity can not get config");
            handleExit();
        }


        try {
            PlatformLog.e("UserDefinedWebviewBaseImpl 设置方向......");
            // If customparams is not valid JSON, the error is logged and both the orientation and
            // mWebOritentaion stay unchanged.
            JSONObject myJsonObject = new JSONObject(mCustomparams);

            String webOritentaion = myJsonObject.optString("orientation", "");
            // The match ignores case, so "Landscape" selects sensor landscape; any other value
            // leaves the activity's orientation alone.
            if (webOritentaion.equalsIgnoreCase("portrait")) {
                mWebOritentaion = "portrait";
                setScreenOritentaionSafely(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (webOritentaion.equalsIgnoreCase("landscape")) {
                mWebOritentaion = "landscape";
                setScreenOritentaionSafely(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } catch (Exception e) {
            PlatformLog.e("UserDefinedWebviewBaseImpl error:" + e.getMessage());
            e.printStackTrace();
        }

        try {
            mGameInifo = InstanceCore.getGameInfo();
        } catch (Exception e1) {
            PlatformLog.d("with no user info");
        }

        // An empty info object lets later reads call its getters instead of failing on null.
        if (mGameInifo == null) {
            mGameInifo = new ChannelGameInfo();
            PlatformLog.e("userDefined activity can not get gameinfo!");
        }


        // Only the header layout (full-screen flag 2, title flag 1) sets a title, falling back to
        // the app_name string resource when none was given.
        switch (mfullscreenflag) {
            case 2:
                switch (mtitleflag) {
                    case 1: // 显示标题
                        if (mTitle != null) {
                            mtitle_tv.setText(mTitle);
                        } else {
                            mtitle_tv.setText(ResourcesUtil.getString("app_name"));
                        }

                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Configures settings and clients on the WebView built by handleUI, and exposes JSNotify to
     * page scripts under the name "pdActv".
     */
    @SuppressLint({"JavascriptInterface", "NewApi"})
    @SuppressWarnings("deprecation")
    @Override
    public WebView handleWebView(Activity activity) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // mRefash_iv is null in the header layout, so no reload handler is attached there.
        if (mRefash_iv != null) {
            mRefash_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.reload();
                }
            });
        }
        mWebView.requestFocusFromTouch();

        mWebView.getSettings().setSupportZoom(false); //是否可缩放

        mWebView.getSettings().setTextZoom(100);

        mWebView.setHorizontalScrollBarEnabled(false); //whether to show horizontal scrollbar
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true); //是否启用数据库
        mWebView.getSettings().setAppCacheEnabled(true);
        // Wide viewport plus overview mode make the page lay out at its declared width and be
        // scaled to fit the view.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Returning true stops the WebView from loading the URL itself; payment-app schemes are
        // handed to an external activity instead.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PlatformLog.d("handleWebView,shouldOverrideUrlLoading:" + url);
                boolean isRetBoolean = false;
                if (url.startsWith("weixin://wap/pay?")) {// 微信支付
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For this scheme the URL is treated as handled even when no app could open
                    // it.
                    isRetBoolean = true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {// 支付宝
                    isRetBoolean = true;
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // 如果没有安装支付宝，采用wbview登录的模式支付
                        PlatformLog.e("玩家没有安装支付宝，采用wbview登录的模式支付");
                        // If no app accepts this scheme, returning false lets the WebView load the
                        // URL itself and continue in the page.
                        isRetBoolean = false;
                    }
                } else {
                    isRetBoolean = false;
                }
                return isRetBoolean;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                PlatformLog.d("handleWebView,onPageFinished:" + url);
                // Turns automatic image loading back on if it is off when a page finishes.
                if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });

        mWebView.setWebChromeClient(webChromeClient);

        mWebView.freeMemory();
        // Page scripts call, for example, pdActv.commit("ok"); only methods marked
        // @JavascriptInterface are reachable.
        mWebView.addJavascriptInterface(new JSNotify(), "pdActv");
        return mWebView;
    }


    /**
     * Field initialiser, so it exists before handleWebView attaches it; it drives the progress UI
     * and the file choosers.
     */
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (isLineBarShow) {
                // Below 90% the refresh icon is disabled and shows the close drawable; from 90% it
                // is enabled and shows the refresh drawable.
                if (newProgress >= 90) {
                    mRefash_iv.setEnabled(true);
                    mRefash_iv.setImageResource(mContext.getResources().getIdentifier("pd_platform_webview_refash", "drawable", mContext.getPackageName()));
                } else {
                    mRefash_iv.setEnabled(false);
                    mRefash_iv.setImageResource(mContext.getResources().getIdentifier("pd_platform_webview_close", "drawable", mContext.getPackageName()));
                }
            }

            if (newProgress >= 100 && mAction.equals("notice")) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        // These overloads are not overrides; all three share one path and ignore acceptType and
        // capture.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        // Returning true means this class must answer filePathCallback, which onActivityResult
        // does.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            onenFileChooseImpleForAndroid(filePathCallback);
            return true;
        }
    };

    /**
     * Reports success on the UI thread as JSON, e.g. msg "ok" with action "gift" gives
     * {"action":"gift","res":"ok"}; a null or empty msg is sent as "".
     */
    @Override
    public void handleSuccess(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String res = "";
                if (!TextUtils.isEmpty(msg)) {
                    res = msg;
                }
                PlatformCallbackHandle.callBackBaseWebview(Result.SUCCESS, getCallbackMsg("res", res));
            }
        });
    }

    /**
     * The cancel payload holds only the action, e.g. {"action":"gift"}.
     */
    @Override
    public void handleCancel() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformCallbackHandle.callBackBaseWebview(Result.CANCEL, getCallbackMsg("", ""));
            }
        });
    }

    @Override
    public void handleFailed() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformCallbackHandle.callBackBaseWebview(Result.FAILED, getCallbackMsg("", ""));
            }
        });
    }

    /**
     * Back reports cancel and then finishes; it does not navigate the WebView history.
     */
    @Override
    public void handleonBackPressed() {
        handleCancel();
        handleExit();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleExit() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * WebView invokes these methods on its own background thread, so UI work is posted with
     * runOnUiThread.
     */
    public class JSNotify {
        @JavascriptInterface
        public void cancel() {
            handleCancel();
            handleExit();
        }

        @JavascriptInterface
        public void commit() {
            handleSuccess("");
            handleExit();
        }

        @JavascriptInterface
        public void commit(String msg) {
            handleSuccess(msg);
            handleExit();
        }

        /**
         * Sets user type "0" before opening customer service; the overload below passes the page's
         * value instead.
         */
        @JavascriptInterface
        public void openim() { // 联系客服
            try {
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

        /**
         * Only http and https URLs are opened in an external browser; other protocols and
         * malformed URLs are logged and ignored.
         */
        @JavascriptInterface
        public void webopen(String msg) {
            Intent intent = new Intent();
            PlatformLog.d("webopen is :" + msg);
            try {
                URL str = new URL(msg);
                String protocol = str.getProtocol();
                if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                    PlatformLog.e("webopen url is not url");
                    return;
                }
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri contentUrl = Uri.parse(msg);
                intent.setData(contentUrl);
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
            PlatformLog.e("idcard :" + (TextUtils.isEmpty(idcard) ? "" : "***"));
            AasUtils.getInstance().updateAASInfoData(idcard, idToken);
            PlatformLog.e("platform get onRnaSuccess2 ->end");
        }

        /**
         * 跳转微信小程序,guide_key:跳转的key
         */
        @JavascriptInterface
        public void launchWxApplet(String guide_key) {
            // Forwards the key with the tag "launchWxMinipram" to PlatformChannel.doSetExtData on
            // the UI thread.
            PlatformLog.d(" launchWxApplet  params: [" + guide_key + "]");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlatformChannel.doSetExtData(mActivity, guide_key, "launchWxMinipram");
                }
            });
        }

        /**
         * Opens a group-join deep link with the key appended; an empty key does nothing, and a
         * missing handler app is only logged.
         */
        @JavascriptInterface
        public void joinQQGroup(final String key) {
            PlatformLog.e("platform joinQQGroup()");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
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

        @JavascriptInterface
        public int showSmallLiveFlowWindow(int showType, String liveUrl) {
            Log.e("vvv", "showSmallLiveFlowWindow:" + showType + ",url:" + liveUrl);
            int openLiveFlowResult = 0; //return: 1 显示成功 0显示失败
            try {
                if (showType == 0) {
                    //发送广播打开直播小窗口
                    sendBroadCastOpenLiveFlowWindow(showType, liveUrl);
                    openLiveFlowResult = returnJsOpenLiveFlowWindowResult();

                } else {
                    if (hasFlowWindowPermission(mActivity)) {
                        //发送广播打开直播小窗口
                        sendBroadCastOpenLiveFlowWindow(showType, liveUrl);

                        openLiveFlowResult = returnJsOpenLiveFlowWindowResult();

                    } else {
                        //请求APP的悬浮窗权限
                        requestSystemWindowPermission();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return openLiveFlowResult;
        }
    }

    /**
     * Maps LiveHelpManager's open-live state to the 1/0 value the page expects.
     */
    private int returnJsOpenLiveFlowWindowResult() {
        return LiveHelpManager.getHelpManager().hasOpenLiveShow() ? 1 : 0;
    }

    /**
     * The broadcast is sent only when a live show is open, but in both cases this page reports
     * cancel and finishes.
     */
    private void sendBroadCastOpenLiveFlowWindow(final int showtype, final String liveurl) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    if (LiveHelpManager.getHelpManager().hasOpenLiveShow()) {
                        Intent intent = new Intent();
                        intent.setAction(LIVE_WEB_BROADCAST_ACTION);
                        intent.putExtra("live_window_type", showtype);
                        intent.putExtra("live_window_url", liveurl);
                        intent.putExtra("live_window_tag", "showSmallLiveFlowWindow");
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    }
                    handleCancel();
                    handleExit();
                }
            }
        });
    }


    /**
     * Builds the callback JSON: "action" is always present, and the key/value pair is added only
     * for a non-empty key; a JSON error still returns what was built so far.
     */
    private String getCallbackMsg(String key, String value) {

        JSONObject object = new JSONObject();
        try {
            object.put("action", mAction);
            if (!TextUtils.isEmpty(key)) {
                PlatformLog.e("getCallbackMsg key is empty");
                object.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();

    }


    /**
     * Map转换字符串
     */
    private String transMapToString(Map map) {
        // Joins entries in the map's iteration order with "&" and no trailing separator, e.g.
        // {a=1, b=null} gives "a=1&b=".
        java.util.Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        for (Iterator iterator = map.entrySet().iterator(); iterator
                .hasNext(); ) {
            entry = (java.util.Map.Entry) iterator.next();
            sb.append(entry.getKey().toString()).append("=")
                    .append(null == entry.getValue() ? "" : entry.getValue().toString()).append(
                    iterator.hasNext() ? "&" : "");
        }
        return sb.toString();
    }

    private String decode(String s, byte key) {
        if (key != 0) {
            try {
                byte[] o = s.getBytes("UTF-8");
                for (int i = 0; i < o.length; i++) {
                    o[i] ^= key;
                }
                s = new String(o);
            } catch (Exception e) {
                e.printStackTrace();
                PlatformLog.e("get string utf-8 decode error");
                s = null;
            }
        }
        return s;
    }


    /**
     * Stores the single-Uri callback and launches a chooser limited to images and video; the pick
     * returns with FILECHOOSER_RESULTCODE.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        String n[] = {"image/*", "video/*"};
        i.putExtra(Intent.EXTRA_MIME_TYPES, n);
        mActivity.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);
    }

    @SuppressLint("NewApi")
    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");
        String n[] = {"image/*", "video/*"};
        contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, n);

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        mActivity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * Dispatches on request code; each upload callback receives one value and is then cleared, so
     * a stale result for an already-answered chooser is ignored.
     */
    @SuppressLint("NewApi")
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
                String imgPath = ImageFilePath.getPath(mActivity, result);
                if (!TextUtils.isEmpty(imgPath))
                    result = Uri.parse("file:///" + imgPath);
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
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

        } else if (requestCode == SYSTEM_WINDOW_CODE) { //系统悬浮窗请求确认权限结果
            if (Build.VERSION.SDK_INT >= 23) {
                if (hasFlowWindowPermission(mActivity)) {
                    PlatformLog.d("系统应用弹窗权限获取成功");
                } else {
                    PlatformLog.d("系统应用弹窗权限获取失败");
                }
            }
        }
    }


    @Override
    public void onResume() {

    }

    /**
     * 屏幕配置变化时重新设置网页尺寸
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the bare centred layout is resized on a configuration change; the header layout
        // keeps the size set in handleUI.
        try {
            if (mfullscreenflag == 2) {

                if (mtitleflag == 2) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                    final int width = SystemUtils.getScaleWHByJson(mContext, mCustomparams)[0];
                    final int height = SystemUtils.getScaleWHByJson(mContext, mCustomparams)[1];
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    mWebView.setLayoutParams(layoutParams);
                    PlatformLog.d("UserDefinedWebviewBaseImpl onConfigurationChanged() webview width :" + width + "height :" + height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing on API 26; otherwise only portrait and sensor landscape are applied, and any
     * other constant is ignored.
     */
    public void setScreenOritentaionSafely(int oritentaionSafely) {
        try {
            PlatformLog.d("setScreenOritentaionSafely setScreenOritentaionSafely()" + oritentaionSafely);
            if (Build.VERSION.SDK_INT == 26) {
                // do nothing
            } else {
                PlatformLog.d("setScreenOritentaionSafely setScreenOritentaionSafely(2)" + oritentaionSafely);
                if (oritentaionSafely == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) { // 设置竖屏

                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (oritentaionSafely == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) { // 设置横屏

                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
