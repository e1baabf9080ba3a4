// Part of the platform-server stand-in (see PlatformServer): the billing gateway's routes,
// /sdk-service/{app_key}/... on the debug_billing_url host, with the account routes that the start and
// the login use: the login check (/cs/verifyToken.json), the game server's token check
// (/sdk-gameserver/{app_key}/superme) and the activation of a new account with a code (activity host,
// activity/cmn/activate/activate.do). An account is made the first time a login is checked; it needs an
// activation code (from ACTIVATION_CODES, each used once) before it counts as activated.
package com.obvanix.platformserver;

import com.obvanix.sdk.channel.platform.tools.DesUtil;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingRoutes {

    /** Server-side configuration handed out by /serverconfig/{channel}/{file}: key -> value. */
    public static final Map<String, String> SERVER_CONFIG = new ConcurrentHashMap<>();

    /** The communication key each package got from /version/update.json. */
    static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    /** Activation codes the operator handed out and nobody has used yet. */
    public static final Set<String> ACTIVATION_CODES = ConcurrentHashMap.newKeySet();

    /** Platform user id of each channel account (by the channel's oid), made at its first login check. */
    static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();

    /** Platform user ids that activated with a code. */
    static final Set<String> ACTIVATED = ConcurrentHashMap.newKeySet();

    static void register(PlatformServer s) {
        // the billing host probe (UrlParser.initBillingNetwork): any answer keeps the domain host
        s.route("/", call -> PlatformServer.Reply.status(200, "ok"));
        s.route("/version/update.json", call -> {
            String pkg = new JSONObject(call.body).optString("packagename");
            String key = KEYS.computeIfAbsent(pkg, p -> UUID.randomUUID().toString().replace("-", ""));
            return PlatformServer.Reply.pdxv(new JSONObject().put("key", key).toString());
        });
        s.route("/" + "platform_property.json", call -> PlatformServer.Reply.json(new JSONObject(SERVER_CONFIG).toString()));
        s.route("/version/getNewVersion.json", call ->
                PlatformServer.Reply.pdxv(new JSONObject().put("review", 0).put("update_level", 0).toString()));
        // the login check before the activation code: status 1 for a login the SDK signed, with the account
        s.route("/cs/verifyToken.json", call -> {
            String userId = account(new JSONObject(call.body), appKey(call.path));
            JSONObject reply = new JSONObject().put("status", userId == null ? 0 : 1);
            if (userId != null) {
                reply.put("userid", userId).put("activation", ACTIVATED.contains(userId) ? 1 : 0);
            }
            return PlatformServer.Reply.pdxv(reply.toString());
        });
        // the game server's check of the login the game got (plain json both ways)
        s.route("/superme", call -> {
            String userId = account(new JSONObject(call.body), appKey(call.path));
            JSONObject data = new JSONObject().put("status", userId == null ? 0 : 1);
            if (userId != null) {
                data.put("userid", userId);
            } else {
                data.put("msg", "invalid login");
            }
            return PlatformServer.Reply.json(new JSONObject().put("data", data).toString());
        });
        s.route("/activity/cmn/activate/activate.do", call -> {
            JSONObject body = new JSONObject(call.body);
            String userId = body.optString("userid");
            boolean known = ACCOUNTS.containsValue(userId);
            boolean ok = known && (ACTIVATED.contains(userId) || ACTIVATION_CODES.remove(body.optString("card_code")));
            if (ok) {
                ACTIVATED.add(userId);
            }
            return PlatformServer.Reply.json(new JSONObject().put("status", 1).put("info", ok ? "1" : "0")
                    .put("data", new JSONObject().put("msg", ok ? "激活成功" : known ? "激活码无效" : "账号不存在"))
                    .toString());
        });
    }

    /**
     * The platform account of a login result ({data: {validateInfo}, opcode, channelid}): validateInfo is the
     * login the SDK encrypted (ResultHandle.getLoginResult); it must decrypt, carry a token and name the
     * app the request is for. Null when it doesn't.
     */
    static String account(JSONObject body, String appKey) {
        try {
            String validateInfo = new JSONObject(body.getString("data")).getString("validateInfo");
            JSONObject login = new JSONObject(new DesUtil().decrypt(validateInfo));
            String token = login.optString("token");
            if (token.isEmpty() || !login.optString("app_key").equals(appKey)) {
                return null;
            }
            String oid = login.optString("oid", token);
            return ACCOUNTS.computeIfAbsent(oid, o -> "8" + String.format("%013d", ACCOUNTS.size() + 1) + o);
        } catch (Exception e) {
            return null;
        }
    }

    /** The app key in /sdk-service/{app_key}/... or /sdk-gameserver/{app_key}/... */
    static String appKey(String path) {
        String[] parts = path.split("/");
        return parts.length > 2 ? parts[2] : "";
    }
}
