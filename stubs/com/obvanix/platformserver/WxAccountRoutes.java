// Part of the platform-server stand-in (see PlatformServer): the PD account server's open (third-party)
// login /account/openLogin.json on the debug_account_url host, and the WeChat open API's /sns/userinfo on the
// debug_wx_api_url host, which can't be had here. WeChat's side keeps the auth codes it issued (one use each)
// and the access tokens it granted; the account server keeps the accounts it created from those codes.
package com.obvanix.platformserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class WxAccountRoutes {

    /** The WeChat side's answer to a code it never issued or that was used already. */
    public static final int ERR_INVALID_CODE = 40029;
    /** The WeChat side's answer to an access token it didn't grant for that open id. */
    public static final int ERR_INVALID_TOKEN = 40001;
    /** The account server's answer when the WeChat user must pass real-name certification first. */
    public static final int ERR_NEED_CERTIFICATION = 10112609;

    /** WeChat: auth code -> open id of the user who authorised the login. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** WeChat: open id -> nickname. */
    private static final Map<String, String> NICKNAMES = new ConcurrentHashMap<>();
    /** WeChat: access token -> open id it was granted for. */
    private static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<>();
    /** Account server: open id -> certification flag, for users who must be certified before they log in. */
    private static final Map<String, String> CERTIFICATION = new ConcurrentHashMap<>();
    /** Account server: open id -> the account created for that WeChat user. */
    private static final Map<String, JSONObject> ACCOUNTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_USERID = new AtomicLong(20000001L);

    static void register(PlatformServer s) {
        s.route("/account/openLogin.json", WxAccountRoutes::openLogin);
        s.route("/sns/userinfo", WxAccountRoutes::userInfo);
    }

    /** The user confirms the login in WeChat: WeChat issues a one-use auth code for this user. */
    public static String authorize(String openId, String nickname) {
        NICKNAMES.put(openId, nickname);
        String code = UUID.randomUUID().toString().replace("-", "");
        CODES.put(code, openId);
        return code;
    }

    /** The account server requires this WeChat user's real-name certification before login. */
    public static void requireCertification(String openId, String certificationFlag) {
        CERTIFICATION.put(openId, certificationFlag);
    }

    /** The account the server holds for this WeChat user, or null. */
    public static JSONObject account(String openId) {
        return ACCOUNTS.get(openId);
    }

    private static PlatformServer.Reply openLogin(PlatformServer.Call call) throws Exception {
        if (!"weixin".equals(call.param("login_type")) || isEmpty(call.param("app_key"))) {
            return answer(1001, "invalid login_type or app_key", new JSONObject());
        }
        String openId = call.param("code") == null ? null : CODES.remove(call.param("code"));
        if (openId == null) {
            return answer(ERR_INVALID_CODE, "invalid code", new JSONObject());
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        ACCESS_TOKENS.put(accessToken, openId);
        String flag = CERTIFICATION.get(openId);
        if (flag != null) {
            return answer(ERR_NEED_CERTIFICATION, "need certification", new JSONObject()
                    .put("open_id", openId).put("open_token", accessToken).put("certification_flag", flag));
        }
        JSONObject account = ACCOUNTS.computeIfAbsent(openId, id -> {
            try {
                return new JSONObject().put("userid", String.valueOf(NEXT_USERID.getAndIncrement()))
                        .put("create", String.valueOf(System.currentTimeMillis()))
                        .put("idcard", "").put("isRealName", "0").put("isAdUser", "0")
                        .put("certificate", "0").put("aas", "1");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        String token = UUID.randomUUID().toString().replace("-", "");
        account.put("token", token);
        long now = System.currentTimeMillis();
        JSONObject data = new JSONObject(account.toString())
                .put("open_id", openId).put("open_token", accessToken)
                .put("id_token", UUID.nameUUIDFromBytes((token + now).getBytes()).toString())
                .put("millsec", String.valueOf(now));
        return answer(0, "success", data);
    }

    private static PlatformServer.Reply userInfo(PlatformServer.Call call) throws Exception {
        String openId = call.param("openid");
        // A granted access token stays valid for as long as the process runs in this stub, unlike
        // WeChat, whose access tokens expire.
        if (openId == null || !openId.equals(ACCESS_TOKENS.get(String.valueOf(call.param("access_token"))))) {
            return PlatformServer.Reply.json(new JSONObject().put("errcode", ERR_INVALID_TOKEN)
                    .put("errmsg", "invalid credential, access_token is invalid or not latest").toString());
        }
        // Only openid and nickname come back in this stub, unlike WeChat's /sns/userinfo, which
        // also returns fields such as headimgurl and unionid.
        return PlatformServer.Reply.json(new JSONObject().put("openid", openId)
                .put("nickname", NICKNAMES.get(openId)).toString());
    }

    private static PlatformServer.Reply answer(int code, String msg, JSONObject data) throws Exception {
        return PlatformServer.Reply.json(new JSONObject().put("code", code).put("msg", msg).put("data", data).toString());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
