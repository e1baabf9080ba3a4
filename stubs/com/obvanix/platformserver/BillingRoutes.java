// Part of the platform-server stand-in (see PlatformServer): the billing gateway's routes,
// /sdk-service/{app_key}/... on the debug_billing_url host.
package com.obvanix.platformserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingRoutes {

    /** Server-side configuration handed out by /serverconfig/{channel}/{file}: key -> value. */
    public static final Map<String, String> SERVER_CONFIG = new ConcurrentHashMap<>();

    /** The communication key each package got from /version/update.json. */
    static final Map<String, String> KEYS = new ConcurrentHashMap<>();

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
    }
}
