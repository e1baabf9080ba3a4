/*
 * Builds request bodies for the platform's servers and hands each request to NetworkCenter through
 * one of three senders: get with no body, post using setBody, or postPlain using setNoEncrptyBody.
 * Bodies usually start from roleJson, and serviceJson adds app and device fields for the services
 * outside the gateway. Most methods pass the caller's callback straight through. checkForHttpKey,
 * requestChannelTrans, requestGameLimit and createOrder instead wrap it, decode the reply with
 * DesUtil.getPdxvReceiveString, and turn it into a cached key, a page or dialog, or an order id.
 * The billing key sits in a static field shared by all callers.
 */
package com.obvanix.sdk.channel.platform.network;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.bean.GoodsList;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.callback.OnBaseCallBack;
import com.obvanix.sdk.channel.platform.core.callback.OnCreateOrderCallBack;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.ChannelTransWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.interfaces.PdHttpKeyInterface;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkBuilder;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.RechargeUtils.GameForbiddenUtils;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台服务端的请求：每个方法对应 UrlParser 的一个地址，经 NetworkCenter 发送。
 * 计费网关（getGatewayURL）的请求数据按 pdxv 加密，其它服务（活动、公告、客服、聊天检测等）发送明文 json；
 * 回调在主线程，结果或错误之后总会调用 onHandlerFinish。请求以回调对象为 tag，cancelRequest(回调对象) 可取消。
 */
public class NetworkPlatform {

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final NetworkPlatform INSTANCE = new NetworkPlatform();

    /**
     * 计费通讯的 key，由 checkForHttpKey 获取
     */
    private static String mHttpKey = "";

    private NetworkPlatform() {
    }

    public static NetworkPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * 检查通讯 key，没有时向计费服务获取；无论成功失败最后都回调 onHandlerFinish
     */
    public static void checkForHttpKey(final PdHttpKeyInterface keyInterface) {
        // A cached key skips the request: onHandlerResult and then onHandlerFinish are called at
        // once on the caller's thread, in the same result-then-finish order as the network path.
        if (!TextUtils.isEmpty(mHttpKey)) {
            keyInterface.onHandlerResult();
            keyInterface.onHandlerFinish();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // Requires InstanceCore's config to be loaded, since its package name is read here and
            // only JSONException is caught.
            body.put("packagename", InstanceCore.getConfig().getPackagename());
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        // Sent with post, so the body takes the setBody path rather than postPlain's
        // setNoEncrptyBody.
        getInstance().post(NetworkAction.GET_BILLING_KEY,
                UrlParser.getInstance().getGatewayURL(UrlParser.GEI_BILLING_KEY), body.toString(),
                new OnNetworkCallBack<String, String>() {
                    @Override
                    public void onHandlerResult(Object[] params, HandleStatus handleStatus, String result) {
                        try {
                            // A reply that fails to decode or parse leaves mHttpKey empty, and the
                            // check below reports that as an error.
                            JSONObject json = new JSONObject(DesUtil.getPdxvReceiveString(result));
                            // optString gives an empty string when 'key' is missing, which also
                            // counts as failure below; any non-empty key is cached for every later
                            // call.
                            mHttpKey = json.optString("key");
                        } catch (Exception e) {
                            PlatformLog.e(e);
                        }
                        // Exactly one of onHandlerError or onHandlerResult is called here;
                        // onHandlerFinish comes separately from the network layer's own finish
                        // callback.
                        if (TextUtils.isEmpty(mHttpKey)) {
                            PlatformLog.e("checkForHttpKey: no key in result " + result);
                            keyInterface.onHandlerError();
                        } else {
                            keyInterface.onHandlerResult();
                        }
                    }

                    @Override
                    public void onHandlerError(Object[] params, HandleStatus handleStatus, String errorResult, HandleError handleError) {
                        PlatformLog.e("checkForHttpKey error:" + handleError.getErrorMessage());
                        keyInterface.onHandlerError();
                    }

                    @Override
                    public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {
                        keyInterface.onHandlerFinish();
                    }
                });
    }

    /**
     * 探测计费域名是否可连
     */
    public void requestBillingConnect(String host, OnNetworkCallBack callBack) {
        get(NetworkAction.GET_BILLING_CONNECT, host + UrlParser.GET_BILLING_CONNECT, callBack);
    }

    /**
     * filename and channelId go only into the address that UrlParser builds. The request is a GET
     * with no body.
     */
    public void requestPlatformProperty(OnNetworkCallBack<String, String> callBack, String filename, String channelId) {
        get(NetworkAction.PLATFORM_PROPERTY,
                UrlParser.getInstance().getPlatformKeyUrl(UrlParser.GEI_PLATFORM_PROPERTY_KEY, filename, channelId), callBack);
    }

    /**
     * appVersion is the only body field. If the put fails, an empty json object is sent.
     */
    public void requestNewClientVersion(String appVersionName, OnNetworkCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("appVersion", appVersionName);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        post(NetworkAction.GET_NEW_VERSION,
                UrlParser.getInstance().getGatewayURL(UrlParser.GET_NEW_VERSION_FROM_SERVER), body.toString(), callBack);
    }

    /**
     * GET with no body, so no role or device data is sent.
     */
    public void requestFirstScreen(OnNetworkCallBack callBack) {
        get(NetworkAction.GET_FIRST_SCREEN, UrlParser.getInstance().getGatewayURL(UrlParser.GET_FIRST_SCREEN), callBack);
    }

    /**
     * 商品列表，结果为 GoodsList
     */
    public void requestProductList(OnNetworkCallBack<GoodsList, String> callBack) {
        // The body carries the current role from gameInfo(), which uses an empty ChannelGameInfo
        // when the lookup throws.
        post(NetworkAction.PRODUCT_LIST, UrlParser.getInstance().getGatewayURL(UrlParser.PRODUCT_LIST),
                roleJson(gameInfo()).toString(), callBack);
    }

    /**
     * 创建订单：成功时回调 onSuccess(orderId)，失败时 onFailed(服务端返回的内容)，最后 onFinish
     */
    public void requestCreateOrder(ChannelGameInfo gameInfo, GoodsItem goodsItem, Bundle extParams,
                                   String customparams, OnCreateOrderCallBack callBack) {
        // Both order routes share createOrder. Only the route and the aasInfo bundle differ, and
        // passing null here makes putBundle add nothing.
        createOrder(NetworkAction.CREATE_ORDER_FROM_SERVER, UrlParser.CREATE_ORDER_FROM_SERVER,
                gameInfo, goodsItem, extParams, null, customparams, callBack);
    }

    /**
     * 带实名认证（AAS）信息的创建订单
     */
    public void requestCreateOrderAAS(ChannelGameInfo gameInfo, GoodsItem goodsItem, Bundle extParams,
                                      Bundle aasInfo, String customparams, OnCreateOrderCallBack callBack) {
        createOrder(NetworkAction.CREATE_ORDER_FROM_SERVER, UrlParser.CREATE_ORDER_FROM_SERVER_AAS,
                gameInfo, goodsItem, extParams, aasInfo, customparams, callBack);
    }

    public void requestBuyHistory(int page, int pageSize, OnNetworkCallBack<String, String> callBack) {
        // The paging values join the role fields in the body and are also handed to the builder as
        // params.
        JSONObject body = roleJson(gameInfo());
        try {
            body.put("page", page);
            body.put("pageSize", pageSize);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        post(NetworkAction.ORDER_LIST, UrlParser.getInstance().getGatewayURL(UrlParser.ORDER_LIST), body.toString(),
                callBack, page, pageSize);
    }

    public void requestHost(OnNetworkCallBack callBack) {
        // Same role-only body as the product list, on the host route.
        post(NetworkAction.HOST, UrlParser.getInstance().getGatewayURL(UrlParser.GEI_HOST),
                roleJson(gameInfo()).toString(), callBack);
    }

    /**
     * 游戏服验证登录 token：data 为请求数据，原样以 json 发送，不带平台请求头
     */
    public void requestVerifyToken(String url, Map<String, String> data, OnNetworkCallBack<String, String> callBack) {
        // new JSONObject(Map) makes each map entry a top-level field. The body goes through
        // postPlain, and the url is used exactly as given.
        postPlain(NetworkAction.VERIFY_LOGIN_RESULT, url, new JSONObject(data).toString(), callBack);
    }

    /**
     * 计费服务验证登录信息（激活码检查）
     */
    public void requestVerifyTokenReal(String url, JSONObject data, OnNetworkCallBack<String, String> callBack) {
        // Unlike requestVerifyToken, this uses post and therefore the setBody path; the caller's
        // url is used as given.
        post(NetworkAction.VERIFY_LOGIN_RESULT_REAL, url, data.toString(), callBack);
    }

    /**
     * 账号转移检查：服务端返回 status=1 时打开账号转移页面
     */
    public void requestChannelTrans(ChannelGameInfo gameInfo, PlatformConfig config, final Activity activity,
                                    final OnBaseCallBack callBack) {
        // Role fields come from the gameInfo argument, not from InstanceCore, and the device id
        // from the config argument.
        JSONObject body = roleJson(gameInfo);
        try {
            body.put("deviceId", config.getDeviceId());
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        post(NetworkAction.CHANNEL_TRANS, UrlParser.getInstance().getGatewayURL(UrlParser.CHANNELTRANS_FROM_SERVER),
                body.toString(), new OnNetworkCallBack<String, String>() {
                    @Override
                    public void onHandlerResult(Object[] params, HandleStatus handleStatus, String result) {
                        try {
                            // The reply is decoded with DesUtil.getPdxvReceiveString before it is
                            // parsed. A missing status reads as 0.
                            JSONObject json = new JSONObject(DesUtil.getPdxvReceiveString(result));
                            int status = json.optInt("status");
                            // Only status 1 opens the transfer page; every status, 1 included, is
                            // still reported as success below.
                            if (status == 1) {
                                // title_flag defaults to 1 when absent, and customparams to an
                                // empty string.
                                final int titleFlag = json.optInt("title_flag", 1);
                                final String customparams = json.optString("customparams");
                                // runOnUiThread runs the task at once when already on the UI
                                // thread and posts it otherwise, so the page opens from either
                                // thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlatformBaseWebActivity.CreateWebView(activity,
                                                new ChannelTransWebviewBaseImpl(activity, titleFlag, customparams));
                                    }
                                });
                            }
                            // Passes the raw reply string, not the decoded json, with the status
                            // as the code.
                            callBack.onSuccess(result, status);
                        } catch (Exception e) {
                            PlatformLog.e(e);
                            // A decode or parse failure turns the whole reply into a failure that
                            // carries the raw result.
                            callBack.onFailed(result);
                        }
                    }

                    @Override
                    public void onHandlerError(Object[] params, HandleStatus handleStatus, String errorResult, HandleError handleError) {
                        // Only the error body is passed on; the HandleError details are not
                        // forwarded.
                        callBack.onFailed(errorResult);
                    }

                    @Override
                    public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {
                        callBack.onFinish();
                    }
                });
    }

    /**
     * 游戏限制检查：服务端返回 status=1 时弹出限制提示（msg，data 为相关订单）
     */
    public void requestGameLimit(ChannelGameInfo gameInfo, final Activity activity, final OnBaseCallBack callBack) {
        // The body holds only the role fields of the gameInfo argument.
        post(NetworkAction.PAY_LIMIT, UrlParser.getInstance().getGatewayURL(UrlParser.PAY_LIMIT),
                roleJson(gameInfo).toString(), new OnNetworkCallBack<String, String>() {
                    @Override
                    public void onHandlerResult(Object[] params, HandleStatus handleStatus, String result) {
                        try {
                            // The reply is decoded with DesUtil.getPdxvReceiveString before it is
                            // parsed. A missing status reads as 0, so no dialog is shown.
                            JSONObject json = new JSONObject(DesUtil.getPdxvReceiveString(result));
                            int status = json.optInt("status");
                            if (status == 1) {
                                final String msg = json.optString("msg");
                                // optJSONArray returns null when data is missing or is not an
                                // array; that case becomes an empty array, so doForbidden never
                                // gets null.
                                final JSONArray orders = json.optJSONArray("data") == null ? new JSONArray() : json.optJSONArray("data");
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameForbiddenUtils.getInstance().doForbidden(activity, msg, orders);
                                    }
                                });
                            }
                            // As with the transfer check, every status gets onSuccess with the raw
                            // result. onFailed is called only when decoding or parsing throws.
                            callBack.onSuccess(result, status);
                        } catch (Exception e) {
                            PlatformLog.e(e);
                            callBack.onFailed(result);
                        }
                    }

                    @Override
                    public void onHandlerError(Object[] params, HandleStatus handleStatus, String errorResult, HandleError handleError) {
                        callBack.onFailed(errorResult);
                    }

                    @Override
                    public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {
                        callBack.onFinish();
                    }
                });
    }

    public void requestNoticeNode(String key, OnNetworkCallBack<String, String> callBack) {
        // serviceJson adds app key, channel id, device id and a timestamp to the role fields. The
        // key is sent as nodeName and is also handed to the builder as a param.
        JSONObject body = serviceJson();
        try {
            body.put("nodeName", key);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        postPlain(NetworkAction.GET_NOTICENODE, UrlParser.getInstance().getNoticeServiceUrl(UrlParser.GEI_NOTICE_NODE_KEY),
                body.toString(), callBack, key);
    }

    public void requestQQgroup(OnNetworkCallBack<String, String> callBack) {
        // The body is the service json alone, with no extra fields.
        postPlain(NetworkAction.QQ_GROUP, UrlParser.getInstance().getQQgroupHost(UrlParser.GEI_QQ_GROUP_KEY),
                serviceJson().toString(), callBack);
    }

    public void requestStickFace(OnNetworkCallBack<String, String> callBack) {
        // Same body as the QQ group request, on the sticker host.
        postPlain(NetworkAction.STICK_FACE, UrlParser.getInstance().getStickFaceHost(UrlParser.STICK_FACE_KEY),
                serviceJson().toString(), callBack);
    }

    /**
     * 聊天内容检测，messageText 为 Base64 后的内容
     */
    public void requestChatMonitor(String messageText, String messageChannel, String messageDst, String ext,
                                   OnNetworkCallBack<String, String> callBack) {
        // Fields are put as given. Android's JSONObject.put removes the key for a null value, so a
        // null argument is simply missing from the body.
        JSONObject body = serviceJson();
        try {
            body.put("message", messageText);
            body.put("messageChannel", messageChannel);
            body.put("messageDst", messageDst);
            body.put("ext", ext);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        postPlain(NetworkAction.YIDUN_CHECK, UrlParser.getInstance().getChatMonitorHost(UrlParser.CHAT_MONITOR_KEY),
                body.toString(), callBack);
    }

    /**
     * 客服 IM 登录，请求数据由调用方签名
     */
    public void requestCustomerServiceLogin(JSONObject data, OnNetworkCallBack<String, String> callBack) {
        // The caller's object is sent unchanged, with no role or service fields added.
        postPlain(NetworkAction.CUSTOMER_SERVICE_LOGIN, UrlParser.getInstance().getCustomerServiceHost(UrlParser.CS_LOGIN),
                data.toString(), callBack);
    }

    public void requestWXMiniParmara(String guideKey, String corpid, OnNetworkCallBack<String, String> callBack) {
        String url;
        // Both values are URL-encoded as UTF-8. If encoding throws, the values are appended
        // without encoding.
        try {
            url = UrlParser.getInstance().getWxMiniConfigUrl() + "?guide_key=" + URLEncoder.encode(guideKey, "UTF-8")
                    + "&corpid=" + URLEncoder.encode(corpid, "UTF-8");
        } catch (Exception e) {
            PlatformLog.e(e);
            url = UrlParser.getInstance().getWxMiniConfigUrl() + "?guide_key=" + guideKey + "&corpid=" + corpid;
        }
        get(NetworkAction.GET_WXMINIPARAM, url, callBack, guideKey, corpid);
    }

    /**
     * 取消以 tag（发起请求时的回调对象）标记的请求
     */
    public void cancelRequest(Object tag) {
        NetworkCenter.getInstance().cancel(tag);
    }

    /**
     * Shared by both order routes. It builds the goods body, sends it on the given gateway route
     * and reduces the decoded reply to an orderId.
     */
    private void createOrder(NetworkAction action, String route, ChannelGameInfo gameInfo, GoodsItem goodsItem,
                             Bundle extParams, Bundle aasInfo, String customparams, final OnCreateOrderCallBack callBack) {
        // Role fields come first, then goods, voucher, customparams and device id, then extParams
        // and aasInfo. Bundle keys overwrite any earlier field with the same name.
        JSONObject body = roleJson(gameInfo);
        try {
            body.put("goodsId", goodsItem.getGoodsId());
            body.put("goodsRegisterId", goodsItem.getGoodsRegisterId());
            body.put("goodsName", goodsItem.getGoodsName());
            body.put("goodsNumber", goodsItem.getGoodsNumber());
            body.put("goodsPrice", goodsItem.getGoodsPrice());
            body.put("voucherId", goodsItem.getVoucher_id());
            // A null customparams is sent as an empty string, because put with null would drop the
            // key.
            body.put("customparams", customparams == null ? "" : customparams);
            body.put("deviceId", InstanceCore.getConfig().getDeviceId());
            // A JSONException from any put skips the remaining puts, but the request is still sent
            // with the fields added so far.
            putBundle(body, extParams);
            putBundle(body, aasInfo);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        // goodsItem and customparams are also handed to the builder as params after the callback.
        post(action, UrlParser.getInstance().getGatewayURL(route), body.toString(), new OnNetworkCallBack<String, String>() {
            @Override
            public void onHandlerResult(Object[] params, HandleStatus handleStatus, String result) {
                String orderId = "";
                try {
                    // An empty or missing orderId, or a reply that cannot be decoded, counts as
                    // failure, and the raw result goes to onFailed.
                    orderId = new JSONObject(DesUtil.getPdxvReceiveString(result)).optString("orderId");
                } catch (Exception e) {
                    PlatformLog.e(e);
                }
                if (TextUtils.isEmpty(orderId)) {
                    callBack.onFailed(result);
                } else {
                    callBack.onSuccess(orderId);
                }
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus handleStatus, String errorResult, HandleError handleError) {
                callBack.onFailed(errorResult);
            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {
                callBack.onFinish();
            }
        }, goodsItem, customparams);
    }

    /**
     * Copies each bundle entry as text: String.valueOf turns an int 3 into "3" and a null value
     * into "null". A null bundle adds nothing.
     */
    private static void putBundle(JSONObject body, Bundle bundle) throws JSONException {
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            body.put(key, String.valueOf(bundle.get(key)));
        }
    }

    /**
     * Uses an empty ChannelGameInfo when InstanceCore.getGameInfo throws, so request bodies can
     * still be built.
     */
    private static ChannelGameInfo gameInfo() {
        try {
            return InstanceCore.getGameInfo();
        } catch (Exception e) {
            return new ChannelGameInfo();
        }
    }

    /**
     * 角色相关的请求数据
     */
    private static JSONObject roleJson(ChannelGameInfo gameInfo) {
        // Maps game info to the server's field names: userId comes from getGameUid and roleName
        // from getGameName. A failing put skips the fields after it.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", gameInfo.getGameUid());
            json.put("roleId", gameInfo.getRoleId());
            json.put("roleName", gameInfo.getGameName());
            json.put("roleLevel", gameInfo.getRoleLevel());
            json.put("serverId", gameInfo.getServerId());
            json.put("serverName", gameInfo.getServerName());
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        return json;
    }

    /**
     * 发往活动、公告、聊天检测等服务（不在计费网关上）的请求数据，带上应用和设备信息
     */
    private static JSONObject serviceJson() {
        // Adds app key, channel id, device id and a SystemUtils.getTime timestamp to the current
        // role. It needs the config to be loaded, since getConfig's result is used directly.
        JSONObject json = roleJson(gameInfo());
        try {
            PlatformConfig config = InstanceCore.getConfig();
            json.put("appKey", config.getAppKey());
            json.put("channelId", config.getChannelId());
            json.put("deviceId", config.getDeviceId());
            json.put("ts", SystemUtils.getTime());
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        return json;
    }

    /**
     * GET carries only the URL; params are extra values attached to the builder.
     */
    private void get(NetworkAction action, String url, OnNetworkCallBack callBack, Object... params) {
        NetworkCenter.getInstance().execute(new NetworkBuilder(action, url, callBack).setParams(params));
    }

    /**
     * setBody path, used by every getGatewayURL request here and by requestVerifyTokenReal.
     */
    private void post(NetworkAction action, String url, String body, OnNetworkCallBack callBack, Object... params) {
        NetworkCenter.getInstance().execute(new NetworkBuilder(action, url, callBack).setBody(body).setParams(params));
    }

    /**
     * setNoEncrptyBody path, used by the services outside the gateway and by requestVerifyToken.
     */
    private void postPlain(NetworkAction action, String url, String body, OnNetworkCallBack callBack, Object... params) {
        NetworkCenter.getInstance().execute(new NetworkBuilder(action, url, callBack).setNoEncrptyBody(body).setParams(params));
    }
}
