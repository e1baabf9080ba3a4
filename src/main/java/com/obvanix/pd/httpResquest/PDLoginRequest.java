/*
 * Builds the two login-related requests. The open-login form goes to the account server through
 * the shared POST helper, and a GET goes to WeChat's user info endpoint for the nickname. Both
 * choose their host from the configured debug mode: mode 1 reads an override from the channel
 * parameters and otherwise uses a built-in host, while mode 0 and any other value use the
 * production host. The user info request parses its reply itself, because WeChat reports errors
 * through errcode rather than through the account server's code field.
 */
package com.obvanix.pd.httpResquest;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvanix.pd.PDHttpModule.HttpMoudleBase;
import com.obvanix.pd.model.OpenLoginParams;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.http.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * PD 账号的登录请求
 */
public class PDLoginRequest extends PDHttpBase {

    /** 第三方（开放）登录 */
    public static final String OPEN_LOGIN = "/account/openLogin.json";
    /** 微信用户信息 */
    public static final String WEIXIN_USER_INFO = "/sns/userinfo";

    /** 账号服务器地址，测试环境取 common.properties 的 debug_account_url */
    private static String getAccountUrl(String route) {
        String url;
        // default shares the case 0 branch, so an unknown mode such as 2 uses the production host.
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = "https://account.gamesdk.example:9443";
                break;
            case 1:
                url = PlatformConfig.getChannelParam("debug_account_url");
                // A missing or empty parameter falls back to the built-in test host; a configured
                // value is used as is.
                if (TextUtils.isEmpty(url)) {
                    PDLog.e("use default debug_account_url");
                    url = "https://accounttest.gamesdk.example:9443";
                }
                break;
        }
        // The route already starts with a slash and is appended directly, so a host value ending
        // in a slash yields a double slash.
        return url + route;
    }

    /** 微信开放接口地址，测试环境取 common.properties 的 debug_wx_api_url */
    private static String getWeixinApiUrl(String route) {
        String url;
        // Same mode rules as getAccountUrl, but in debug mode without an override the host is the
        // same one used in mode 0.
        switch (InstanceCore.getConfig().getDebugMode()) {
            default:
            case 0:
                url = "https://api.weixin.qq.com";
                break;
            case 1:
                url = PlatformConfig.getChannelParam("debug_wx_api_url");
                if (TextUtils.isEmpty(url)) {
                    PDLog.e("use default debug_wx_api_url");
                    url = "https://api.weixin.qq.com";
                }
                break;
        }
        return url + route;
    }

    /**
     * 第三方登录：把微信授权码交给账号服务器，换回 PD 的 token、userid 和微信的 open_id、open_token
     */
    public static void RequestOpenLogin(Context context, OpenLoginParams params,
                                        OnRequestListener<HttpMoudleBase> listener) {
        // Fields never set on OpenLoginParams arrive here as "" because each one defaults to an
        // empty string there.
        Map<String, String> body = new HashMap<String, String>();
        // The app key comes from the platform config, not from the params object.
        body.put("app_key", InstanceCore.getConfig().getAppKey());
        body.put("login_type", params.getLoginType());
        body.put("code", params.getCode());
        body.put("open_id", params.getOpenId());
        body.put("open_token", params.getOpenToken());
        body.put("extra_info", params.getExtraInfo());
        post(context, getAccountUrl(OPEN_LOGIN), body, listener);
    }

    /**
     * 用微信的 openid 和 access_token 取微信昵称，应答 JSON 含 nickname，出错时含 errcode、errmsg
     */
    public static void RequestWeixinNick(Context context, String openId, String openToken,
                                         final OnRequestListener<JSONObject> listener) {
        // Uri.Builder percent-encodes the token and openid as it appends them as query parameters.
        final String url = Uri.parse(getWeixinApiUrl(WEIXIN_USER_INFO)).buildUpon()
                .appendQueryParameter("access_token", openToken)
                .appendQueryParameter("openid", openId)
                .build().toString();
        // As in post, onStart runs before the request is queued.
        listener.onStart();
        HttpClient.get(context.getApplicationContext(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PDLog.d("weixin userinfo response " + response);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    PDLog.e(e);
                    listener.onFailed(CODE_ERROR, "response is not json", null);
                    return;
                }
                // A reply without errcode counts as success, so a normal user-info JSON goes to
                // onSuccess with code 0; e.g. {"errcode":5,"errmsg":"bad"} goes to onFailed with
                // 5, "bad" and the whole JSON as data.
                int errcode = json.optInt("errcode", CODE_SUCCESS);
                if (errcode != CODE_SUCCESS) {
                    listener.onFailed(errcode, json.optString("errmsg"), json);
                } else {
                    listener.onSuccess(errcode, json);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PDLog.e("weixin userinfo failed " + error);
                // Transport errors report -1 with the error text and no data.
                listener.onFailed(CODE_ERROR, String.valueOf(error), null);
            }
        });
    }
}
