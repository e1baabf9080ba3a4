/*
 * Builds the request URLs the SDK sends to each backend service, choosing release or debug hosts
 * by the configured debug mode and, in debug mode, by channel parameters with hardcoded fallbacks.
 * Billing-gateway URLs also depend on a static flag that initNetwork sets after probing the
 * billing domain: 1 keeps the domain, 2 switches to a fixed IP address. Route constants are
 * concatenated onto these hosts, so whether a route starts with a slash must match the builder it
 * goes to. One instance is created eagerly, and the key mode is separate static state with a
 * getter and setter.
 */
package com.obvanix.sdk.channel.platform.network;

import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

public class UrlParser {


    /**
     * Routes that start with "/" fit the builders that concatenate host and route directly, such
     * as getGatewayURL, getNoticeServiceUrl and getCustomerServiceHost.
     */
    public static final String GEI_CHANNEL_INFO_KEY = "/cs/getChannelInfo.json";

    /**
     * No leading slash, which fits getQQgroupHost, because that method inserts "/" between host
     * and key itself.
     */
    public static final String GEI_QQ_GROUP_KEY = "activity/common/handle/qqgroup.do";

    public static final String PRODUCT_LIST = "/goods/goodslist.json";

    public static final String GEI_BILLING_KEY = "/version/update.json";

    public static final String CREATE_ORDER_FROM_SERVER_AAS = "/order/serverCreateAnti.json";

    public static final String CREATE_ORDER_FROM_SERVER = "/order/serverCreate.json";

    public static final String PAY_NOTIFY = "/order/payNotify.json";

    public static final String VERIFY_PAY_FROM_SERVER = "/order/orderPayback.json";

    public static final String GEI_HOST = "/serverlist/query.json";

    public static final String GET_FIRST_SCREEN = "/screen/show.json";

    public static final String PAY_YYBBENFIT = "/order/getBalance.json";

    public static final String ORDER_LIST = "/order/query.json";

    public static final String VERIFY_ORDER = "/order/verify.json";

    public static final String HW_AUTH = "/cs/verify.json";

    public static final String GET_NEW_VERSION_FROM_SERVER = "/version/getNewVersion.json";
    public static final String GET_BILLING_CONNECT = "";

    public static final String GEI_PLATFORM_PROPERTY_KEY = "/serverconfig/";

    public static final String GEI_NOTICE_NODE_KEY = "/notice-service/red/notice/singleNode.do";

    public static final String GET_VERIFY_TOKEN = "/superme?version=2222";

    public static final String GEI_BBS_KEY = "/index.html";

    public static final String CS_LOGIN = "/activity/im/connect.do";

    public static final String CHANNELTRANS_FROM_SERVER = "/cs/checkinfo.json";
    //游戏限制（防沉迷/充值限制）检查
    public static final String PAY_LIMIT = "/order/payLimit.json";
    public static final String GEI_BASE_WEBVIEW = "/html/dispatch/list.html";
    //openId分配的ChannelId
    public static final String PD_CHANNEL_ID = "2010011001";

    /**
     * Like GEI_QQ_GROUP_KEY it has no leading slash, matching getStickFaceHost, which adds the
     * separator.
     */
    public static final String STICK_FACE_KEY ="activity/facial/pics.do";

    /**
     * Absolute URL, returned unchanged by getWxMiniConfigUrl outside debug mode or when no debug
     * override is configured.
     */
    public static final String GEI_WX_MINI_CONFIG ="https://api.miniconf.example/guide/conf";
    //聊天检测接口
    public static final String CHAT_MONITOR_KEY = "/api/service";

    /**
     * Billing host selector read by getRealBillingHost: 1 picks the domain and 2 the fixed IP. It
     * starts at 1 and only the initBillingNetwork callbacks change it, so URLs built before the
     * probe answers use the domain.
     */
    private static int flag_billing_ip = 1;
    /**
     * Created eagerly during class initialization, and the private constructor keeps it the only
     * instance.
     */
    private static UrlParser urlParser = new UrlParser();
    private static final String QQH_APPKEY = "YOUR_APP_KEY";

    /**
     * 平台登录是否使用被动关闭键的模式
     */
    public static final int PD_KEY_MODE_ON = 1;
    public static final int PD_KEY_MODE_OFF = 0;
    /**
     * Starts off; setPdKeyMode stores any int without checking it against the two constants.
     */
    private static int PD_KEY_MODE = PD_KEY_MODE_OFF;

    private UrlParser() {

    }

    public static UrlParser getInstance() {
        return urlParser;
    }
    public static int getPdKeyMode(){
        return PD_KEY_MODE;
    }
    public static void setPdKeyMode(int keyMode){
        PD_KEY_MODE = keyMode;
    }
    /**
     * Only public entry to the billing probe; until it is called and its callback fires,
     * flag_billing_ip keeps its current value.
     */
    public void initNetwork() {
        initBillingNetwork();
    }

    private void initBillingNetwork() {
        // Probes whatever getHost resolves at this moment, which is the domain unless an earlier
        // probe already set the flag to 2. Success sets the flag to 1 and failure sets it to 2, so
        // a later successful call switches back to the domain.
        NetworkPlatform.getInstance().requestBillingConnect(getHost(), new OnNetworkCallBack() {

            @Override
            public void onHandlerResult(Object[] object, HandleStatus mStatus, Object result) {
                //初始connect 联通， 用域名计费地址
                flag_billing_ip = 1;
            }

            @Override
            public void onHandlerError(Object[] object, HandleStatus mStatus, Object result, HandleError error) {
                //初始connect 联通不了， 用IP计费地址
                flag_billing_ip = 2;
            }

            // Nothing is left to do here; the result or error callback has already set the flag.
            @Override
            public void onHandlerFinish(Object[] object, HandleStatus mStatus) {

            }
        });
    }


    private String getRealBillingHost(String domian, String ip) {
        String billingDomian;
        switch (flag_billing_ip) {
            case 1:
                billingDomian = domian;
                break;
            case 2:
                billingDomian = ip;
                break;
            default:
                billingDomian = domian;
                break;
        }
        return billingDomian;
    }

    /**
     * Handles debug modes 0 and 1 only; with no default case, any other mode leaves url null,
     * which string concatenation in the callers turns into the text "null".
     */
    private String getHost() {
        String url = null;
        switch (InstanceCore.getConfig().getDebugMode()) {
            case 0:
                url = getRealBillingHost("http://billing.gamesdk.example:8081", "http://203.0.113.10:8081");
                break;
            case 1:
                // Only a missing parameter falls back here. The configured or fallback domain
                // still passes through the flag, while the IP alternative is always the fixed test
                // address.
                url = PlatformConfig.getChannelParam("debug_billing_url");
                if (url == null) {
                    PlatformLog.e("get host", "请配置debug billing 的url");
                    url = "http://billingtest.gamesdk.example:8081";
                }
                url = getRealBillingHost(url, "http://203.0.113.11:8081");
                break;
        }
        return url;
    }

    public String getGatewayURL(String route) {
        String url = InstanceCore.getConfig().getAppKey().equalsIgnoreCase(QQH_APPKEY) ?
                getHost() + "/sdk-service" + route :
                getHost() + "/sdk-service/" + InstanceCore.getConfig().getAppKey() + route;
        return url;
    }


    public String getAASRequest(String route) {
        String url;
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = PlatformConfig.getChannelParam("release_aaserver_url");
                // TextUtils.isEmpty treats a missing and an empty parameter alike here, unlike
                // getHost, which falls back only on null.
                if (TextUtils.isEmpty(url)) {
                    url = "https://aas.gamesdk.example:8442/" + route;
                } else {
                    url = url + "/" + route;
                }
                break;
            case 1:
                url = PlatformConfig.getChannelParam("debug_aaserver_url");
                if (TextUtils.isEmpty(url)) {
                    url = "https://aastest.gamesdk.example:8442";
                }
                url = url + "/" + route;
                break;
        }
        return url;
    }


    /**
     * Only null triggers the fallback, so an empty configured value produces URLs such as "/x"
     * with no host.
     */
    private String getDebugActivityHost() {
        String url = PlatformConfig.getChannelParam("debug_activity_url");
        if (url == null) {
            PlatformLog.e("use default debug activity url");
            url = "http://activitytest.gamesdk.example";
        }
        return url;
    }

    /**
     * The route is appended without a separator, so it must begin with "/", as GEI_NOTICE_NODE_KEY
     * does. Every mode other than 1 uses the release address.
     */
    public String getNoticeServiceUrl(String route) {
        String url;
        if (InstanceCore.getConfig().getDebugMode() == 1) {
            if (TextUtils.isEmpty(PlatformConfig.getChannelParam("debug_noticenode_url"))) {
                PlatformLog.d("没有配置debug_noticenode_url,使用默认debug_notice_url");
                url = "http://notifytest.gamesdk.example:7181";
            } else {
                PlatformLog.d("使用common。property里面配置的noticeurl");
                url = PlatformConfig.getChannelParam("debug_noticenode_url");
            }
        } else {
            PlatformLog.d("使用正式notice地址");
            url = "http://notify.gamesdk.example";
        }
        url = url + route;
        PlatformLog.d("noticenode url is :" + url);
        return url;
    }

    /**
     * Inserts "/" between host and route, so routes passed here should not start with one; debug
     * mode takes its host from getDebugActivityHost.
     */
    public String getACTRequest(String route) {
        String url;
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = "http://activity.gamesdk.example/" + route;
                break;
            case 1:
                url = getDebugActivityHost() + "/" + route;
                break;
        }
        return url;
    }

    /**
     * With app key "abc", key "/serverconfig/", channel "c1" and file "f.json", the result is
     * "<host>/sdk-service/abc/serverconfig/c1/f.json". When the app key matches QQH_APPKEY,
     * channelid is ignored and the file follows the key directly, as in
     * "<host>/sdk-service/serverconfig/f.json".
     */
    public String getPlatformKeyUrl(String key, String filename, String channelid) {

        String url = InstanceCore.getConfig().getAppKey().equalsIgnoreCase(QQH_APPKEY) ?
                getHost() + "/sdk-service" + key + filename :
                getHost() + "/sdk-service/" + InstanceCore.getConfig().getAppKey() + key + channelid + "/" + filename;
        return url;
    }

    public String getCustomerServiceHost(String key) {
        String url = null;
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = "http://activity.gamesdk.example";
                break;
            case 1:
                url = PlatformConfig.getChannelParam("debug_customer_url");
                if (url == null) {
                    PlatformLog.e("use default customerservice debug url");
                    url = "http://activitytest.gamesdk.example";
                }
                break;
        }
        url = url + key;
        return url;
    }

    /**
     * Release mode accepts a non-empty release_customer_web_url as an override, while debug mode
     * falls back only when its parameter is null, so an empty debug value is returned as is.
     */
    public String getCustomerServiceWebUrl() {
        String url = null;
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = PlatformConfig.getChannelParam("release_customer_web_url");
                if(TextUtils.isEmpty(url)) {
                    url = "https://member.gamesdk.example";
                }
                PlatformLog.e("getCustomerServiceWebUrl:" + url);
                break;
            case 1:
                url = PlatformConfig.getChannelParam("debug_customer_web_url");
                if (url == null) {
                    PlatformLog.e("use default debug_customer_web_url debug url");
                    url = "https://accounttest.gamesdk.example:9443";
                }
                break;
        }
        return url;
    }
    /**
     * Both modes use isEmpty here, so an empty parameter in either mode falls back to the default
     * address.
     */
    public String getBaseWebUrl() {
        String url = null;
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = PlatformConfig.getChannelParam("release_base_web_url");
                if(TextUtils.isEmpty(url)) {
                    url = "https://www.gamesdk.example";
                }
                PlatformLog.e("getBaseWebUrl:" + url);
                break;
            case 1:
                url = PlatformConfig.getChannelParam("debug_base_web_url");
                if (TextUtils.isEmpty(url)) {
                    PlatformLog.e("use default debug_base_web_url debug url");
                    url = "https://qa-www.gamesdk.example";
                }
                break;
        }
        return url;
    }

    /**
     * Release mode ignores channel parameters entirely, and only debug mode can be redirected
     * through debug_bbs_web_url.
     */
    public String getBBSWebUrl() {
        String url = null;
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = "https://community.gamesdk.example";
                break;
            case 1:
                url = PlatformConfig.getChannelParam("debug_bbs_web_url");
                if (url == null) {
                    PlatformLog.e("use default debug_bbs_web_url debug url");
                    url = "https://qa-community.gamesdk.example";
                }
                break;
        }
        return url;
    }
    public String getH5GameWebUrl() {
        String url = null;
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = "https://minigame.gamesdk.example/actv/2022/H5MiniGame/donkeyjump";
                break;
            case 1:
                url = PlatformConfig.getChannelParam("debug_h5_game_web_url");
                if (url == null) {
                    PlatformLog.e("use default debug_h5_game_web_url debug url");
                    url = "http://qa-minigame.gamesdk.example/actv/2022/H5MiniGame/donkeyjump";
                }
                break;
        }
        return url;
    }
    /**
     * Host for the game-server token route. Unlike getHost it never reads flag_billing_ip, and
     * release mode returns the same fixed billingtest host that debug mode uses as its fallback.
     * Modes other than 0 and 1 return null.
     */
    private String getTokenHost() {
        String url = null;
        switch (InstanceCore.getConfig().getDebugMode()) {
            case 0:
                url = "http://billingtest.gamesdk.example:8081";
                break;
            case 1:
                url = PlatformConfig.getChannelParam("debug_billing_url");
                if (url == null) {
                    PlatformLog.e("get host", "请配置debug billing 的url");
                    url = "http://billingtest.gamesdk.example:8081";
                }
                break;
        }
        return url;
    }

    /**
     * Same shape as getGatewayURL but uses "/sdk-gameserver" on the token host; app key "abc" with
     * route "/superme?version=2222" gives "<token host>/sdk-gameserver/abc/superme?version=2222".
     */
    public String getGetVerifyTokenUrl(String route) {
        String url = InstanceCore.getConfig().getAppKey().equalsIgnoreCase(QQH_APPKEY) ?
                getTokenHost() + "/sdk-gameserver" + route :
                getTokenHost() + "/sdk-gameserver/" + InstanceCore.getConfig().getAppKey() + route;

        return url;
    }
    /**
     * Both modes add the "/pdvoice/api/" prefix, so a configured debug_voice_url should be a bare
     * host, because the prefix follows it.
     */
    public String getVoiceRequestUrl(String route) {
        String url;
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = "http://voice.gamesdk.example:8080/pdvoice/api/" + route;
                break;
            case 1:
                url = PlatformConfig.getChannelParam("debug_voice_url");
                if (url == null) {
                    url = "http://voicetest.gamesdk.example:8888";
                }
                url = url + "/pdvoice/api/" + route;
                break;
        }
        return url;
    }
    public String getQQgroupHost(String key){
        String url;
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = "http://activity.gamesdk.example/" + key;
                break;
            case 1:
                url = getDebugActivityHost() + "/" + key;
                break;
        }
        return url;
    }
    public String getStickFaceHost(String key){
        String url;
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = "http://activity.gamesdk.example/" + key;
                break;
            case 1:
                url = getDebugActivityHost() + "/" + key;
                break;
        }
        return url;
    }
    /**
     * The override applies only in debug mode 1 with a non-empty parameter; "/guide/conf" is then
     * appended to it so the path matches the release constant.
     */
    public String getWxMiniConfigUrl() {
        String url = PlatformConfig.getChannelParam("debug_wx_mini_config_url");
        if (InstanceCore.getConfig().getDebugMode() == 1 && !TextUtils.isEmpty(url)) {
            return url + "/guide/conf";
        }
        return GEI_WX_MINI_CONFIG;
    }

    public String getChatMonitorHost(String key) {
        String url;
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = "https://chat-monitor.gamesdk.example";
                break;
            case 1:
                url = PlatformConfig.getChannelParam("debug_chat_monitor_url");
                if (url == null) {
                    url = "https://chat-monitortest.gamesdk.example";
                }
                break;
        }
        url = url + key;
        return url;
    }
}
