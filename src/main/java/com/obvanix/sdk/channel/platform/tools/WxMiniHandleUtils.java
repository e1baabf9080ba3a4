/*
 * Opens a WeChat mini program for a guide key, or a web page when no corp id is configured. init
 * reads the WeChat app key from the channel params and, only when the WeChat open SDK class can be
 * loaded, creates and registers the shared IWXAPI. Without a corp id, launchWxApplet builds an H5
 * URL and passes it to webopen. With one, it asks the platform server for mini-program parameters,
 * builds a launch path from user, guide and app-name query arguments, and sends a
 * WXLaunchMiniProgram request. init must run first, because webopen uses the stored activity and
 * the mini-program path returns early while api is null.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.network.NetworkPlatform;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WxMiniHandleUtils {

    private static final WxMiniHandleUtils ourInstance = new WxMiniHandleUtils();
    /**
     * Static and shared. It stays null when init was never called, failed its checks, or could not
     * find the SDK class, and then checkMiniProInfo and launchwx do nothing.
     */
    private static IWXAPI api;
    private static final String WX_CLASSNAME = "com.tencent.mm.opensdk.openapi.IWXAPI";
    private Activity mActivity;

    public static final String WxMiniCPid = "lbmini_Cpid";
    public static final String WxMiniGuideId = "lbmini_Guide_id";
    public static final String WxMiniOpenUrl = "lbmini_Open_url";

    String WECHAT_APPKEY;
    private miniProssBeans mMiniProssBeans;

    public static WxMiniHandleUtils getInstance() {
        return ourInstance;
    }

    private WxMiniHandleUtils() {
    }

    /**
     * Both null checks return before mActivity is set.
     */
    public void init(Activity activity, PlatformConfig platformConfig) {
        if (activity == null) {
            PlatformLog.e("AAS init 检查参数没有通过");
            return;
        }
        if (platformConfig == null) {
            PlatformLog.e("AAS init 检查参数没有通过");
            return;
        }
        mActivity = activity;
        WECHAT_APPKEY = PlatformConfig.getChannelParam("wx_key");
        // The class check runs before WXAPIFactory is touched, so a build without the WeChat SDK
        // logs an error instead of failing on a missing class. If registerApp fails, the error is
        // logged but api is kept.
        if (!checkWxClassExist()) {
            PlatformLog.e("没有找到微信sdk,功能异常,请技术检查包体");
        } else {
            api = WXAPIFactory.createWXAPI(activity, WECHAT_APPKEY);
            if (!api.registerApp(WECHAT_APPKEY)) {
                PlatformLog.e("pd share init wx error");
            }

        }

    }

    /**
     * The corp id picks the route. In the fallback, base "B", configured guide id "G" and role "R"
     * give "B?guide_key=G&roleid=R", and roleid is empty without game info. That route uses the
     * configured guide id, while the mini-program route uses the guide_key argument. With both the
     * corp id and the open URL empty, only the log is written.
     */
    public void launchWxApplet(Activity activity, String guide_key) {
        // Always 0 here; it is passed through as the request's miniprogramType.
        int miniprotype = 0;
        //微信小程序corpid
        String corpid = PlatformConfig.getChannelParam(WxMiniHandleUtils.WxMiniCPid);
        String open_wx_url = PlatformConfig.getChannelParam(WxMiniHandleUtils.WxMiniOpenUrl);
        String guideId = PlatformConfig.getChannelParam(WxMiniGuideId);//小程序引导id


        if (TextUtils.isEmpty(corpid)) {
            //如果corpid为空,拼接h5地址并打开
            PlatformLog.e("没有配置Wxminicpid！");
            if (!TextUtils.isEmpty(open_wx_url)) {
                String msg = open_wx_url + "?guide_key=" + guideId
                        + "&roleid=" + (null != InstanceCore.getGameInfo() ? InstanceCore.getGameInfo().getRoleId() : "");
                PlatformLog.e("最终跳转的地址为:" + msg);
                webopen(msg);
            }
        } else {
            //如果corpid不为空，拉起小程序
            checkMiniProInfo(activity, guide_key, corpid, miniprotype);
        }


    }

    /**
     * Needs api and an installed WeChat app. Without api it returns silently; without the app it
     * shows a long toast on the UI thread. The server request is asynchronous, so the launch
     * happens later inside onHandlerResult.
     */
    private void checkMiniProInfo(Activity activity, String guide_key, String corpid, int miniprotype) {
        PlatformLog.d("checkMiniProInfo start--> guide_key:" + guide_key + " corpid :" + corpid + " miniprotype:" + miniprotype);
        if (api == null) {
            PlatformLog.e("wx api is null do nothinng ");
            return;
        }
        if (!api.isWXAppInstalled()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(ResourcesUtil.getString("pd_sdk_platform_toast_wehchat_no_install")), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            NetworkPlatform.getInstance().requestWXMiniParmara(guide_key, corpid, new OnNetworkCallBack<String, String>() {
                @Override
                public void onHandlerResult(Object[] params, HandleStatus handleStatus, String resultStr) {
                    try {

                        // Only code 0 continues. Any other code, a JSON parse error or an encoding
                        // error is logged, and nothing launches; onHandlerError only logs.
                        JSONObject object = new JSONObject(resultStr);
                        PlatformLog.e("requestWXMiniParmara data :" + object.toString());
                        int code = object.getInt("code");
                        if (code != 0) {
                            PlatformLog.e("requestWXMiniParmara code error :" + resultStr);
                        } else {
                            JSONObject data = object.getJSONObject("data");
                            mMiniProssBeans = new miniProssBeans();
                            mMiniProssBeans.setOriginal_id(data.optString("original_id"));
                            mMiniProssBeans.setApp_id(data.optString("app_id"));
                            //赋值
                            String uid = "";
                            if (null != InstanceCore.getGameInfo()){
                                uid = InstanceCore.getGameInfo().getGameUid();
                                uid = uid + "___" + InstanceCore.getGameInfo().getRoleId();
                            }

                            // Example: app_path "pages/index" with guide_key "k" gives
                            // "pages/index?userid=1001___7&guide_key=k&extend=" followed by the
                            // configured app key.
                            String path = data.optString("app_path") + "?userid=" + uid + "&guide_key=" + guide_key + "&extend=" + InstanceCore.getConfig().getAppKey() ;

                            String lb_appName;
                            // A resource id of 0 means lb_mini_appname is not defined, so the
                            // app's own app_name string is used.
                            int lebian_code = ResourcesUtil.getString("lb_mini_appname");
                            if ( lebian_code != 0) {
                                lb_appName = activity.getResources().getString(ResourcesUtil.getString("lb_mini_appname"));
                            } else {
                                lb_appName = activity.getResources().getString(ResourcesUtil.getString("app_name"));
                            }
                            PlatformLog.d("获取的lb_appname :"+lb_appName);
                            // Encoded as UTF-8 before it is appended as biz_name, so spaces become
                            // "+"; for example "My Game" becomes "My+Game".
                            lb_appName = URLEncoder.encode(lb_appName, "UTF-8");
                            path = path + "&biz_name=" + lb_appName;
                            PlatformLog.e("拉起微信的path:" + path);
                            mMiniProssBeans.setApp_path(path);
                            mMiniProssBeans.setOpenlink(data.optString("openlink"));
                            mMiniProssBeans.setMinprotype(miniprotype);
                            // launchwx sends the original id as the request userName, together
                            // with the built path and the type.
                            launchwx(activity, mMiniProssBeans);
                        }

                    } catch (Exception e) {
                        PlatformLog.e("requestWXMiniParmara error!");
                        PlatformLog.e(e);
                    }
                }

                @Override
                public void onHandlerError(Object[] params, HandleStatus handleStatus, String errorResult, HandleError handleError) {
                    PlatformLog.d("requestWXMiniParmara error2 ");
                }

                @Override
                public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {

                }
            });
        }
    }

    private void launchwx(Activity activity, miniProssBeans mMiniProssBeans) {
        if (null != api) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = mMiniProssBeans.getOriginal_id(); //填小程序原始id
            req.path = mMiniProssBeans.getApp_path();   //拉起小程序页面的可带参路径
            req.miniprogramType = mMiniProssBeans.getMinprotype();// 小程序类型
            api.sendReq(req);
        }
    }


    /**
     * Returns false only when Class.forName throws ClassNotFoundException for the WeChat API
     * interface.
     */
    private static boolean checkWxClassExist() {
        boolean isExist = true;
        try {
            Class.forName(WX_CLASSNAME);
        } catch (ClassNotFoundException e) {
            PlatformLog.e(WX_CLASSNAME + "包里没有找到");
            isExist = false;
        }
        return isExist;
    }

    /**
     * Holds the mini-program fields from the server plus the launch type; as a non-static inner
     * class, each instance refers to the singleton.
     */
    class miniProssBeans {
        String original_id;
        String app_id;
        String app_path;
        String openlink;
        int minprotype;//打开小程序类型

        public String getOriginal_id() {
            return original_id;
        }

        public void setOriginal_id(String original_id) {
            this.original_id = original_id;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getApp_path() {
            return app_path;
        }

        public void setApp_path(String app_path) {
            this.app_path = app_path;
        }

        public String getOpenlink() {
            return openlink;
        }

        public void setOpenlink(String openlink) {
            this.openlink = openlink;
        }

        public int getMinprotype() {
            return minprotype;
        }

        public void setMinprotype(int minprotype) {
            this.minprotype = minprotype;
        }
    }

    /**
     * Building a URL first checks msg: a string without a recognized protocol throws, gets logged,
     * and no intent starts. A valid one is sent as an ACTION_VIEW intent from mActivity, which
     * init must have set, and errors from startActivity are caught by the same handler.
     */
    public void webopen(String msg) {
        Intent intent = new Intent();
        PlatformLog.d("webopen is :" + msg);
        try {
            new URL(msg);
            intent.setAction("android.intent.action.VIEW");
            Uri contentUrl = Uri.parse(msg);
            intent.setData(contentUrl);
            mActivity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("webopen url is not url");
        }
    }
}
