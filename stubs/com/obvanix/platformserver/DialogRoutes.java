// Part of the platform-server stand-in (see PlatformServer): the routes behind the SDK's dialogs and system
// jobs — the client version check, the first-screen list, the game-limit and account-transfer checks at game start (billing gateway),
// the QQ-group key (activity host), the chat monitor (debug_chat_monitor_url) and the WeChat mini-program
// config (debug_wx_mini_config_url). What each route answers comes from the state below, which tests set.
package com.obvanix.platformserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DialogRoutes {

    /**
     * The client release the server offers (app_new_version, update_level, download_url, update_title,
     * update_description, package_size); a client whose appVersion differs gets it. null: none published.
     */
    public static volatile JSONObject release;

    /** The review-mode (评论模式) flag every version answer carries. */
    public static volatile int review = 0;

    /** The first-screen entries the gateway lists at start ({title, content}); none: an empty list. */
    public static final List<JSONObject> FIRST_SCREEN = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** The QQ group key per app key. */
    public static final Map<String, String> QQ_GROUP_KEYS = new ConcurrentHashMap<>();

    /** Roles kept from playing: roleId -> {msg, data: [orders]}. */
    public static final Map<String, JSONObject> GAME_LIMITS = new ConcurrentHashMap<>();

    /** Accounts that must move to another channel: userId -> customparams for the transfer page. */
    public static final Map<String, String> CHANNEL_TRANSFERS = new ConcurrentHashMap<>();

    /** Mini-program configs: corpid + "/" + guide_key -> {original_id, app_id, app_path, openlink}. */
    public static final Map<String, JSONObject> WX_MINI_CONFIGS = new ConcurrentHashMap<>();

    /** Words the chat monitor blocks. */
    public static final Set<String> BANNED_WORDS = ConcurrentHashMap.newKeySet();

    /** The chat messages the monitor checked (decoded text, channel, destination, verdict). */
    public static final List<JSONObject> CHECKED_MESSAGES = Collections.synchronizedList(new ArrayList<JSONObject>());

    static void register(PlatformServer s) {
        s.route("/version/getNewVersion.json", call -> {
            String clientVersion = new JSONObject(call.body).optString("appVersion");
            JSONObject answer = new JSONObject().put("review", review).put("update_level", 0);
            JSONObject offered = release;
            if (offered != null && !offered.optString("app_new_version").equals(clientVersion)) {
                for (Iterator<String> keys = offered.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    answer.put(key, offered.get(key));
                }
            }
            return PlatformServer.Reply.pdxv(answer.toString());
        });
        s.route("/screen/show.json", call -> {
            synchronized (FIRST_SCREEN) {
                return PlatformServer.Reply.json(new JSONArray(FIRST_SCREEN).toString());
            }
        });
        s.route("/order/payLimit.json", call -> {
            JSONObject limit = GAME_LIMITS.get(new JSONObject(call.body).optString("roleId"));
            JSONObject answer = limit == null ? new JSONObject().put("status", 0)
                    : new JSONObject(limit.toString()).put("status", 1);
            return PlatformServer.Reply.pdxv(answer.toString());
        });
        s.route("/cs/checkinfo.json", call -> {
            String customparams = CHANNEL_TRANSFERS.get(new JSONObject(call.body).optString("userId"));
            JSONObject answer = customparams == null ? new JSONObject().put("status", 0)
                    : new JSONObject().put("status", 1).put("title_flag", 1).put("customparams", customparams);
            return PlatformServer.Reply.pdxv(answer.toString());
        });
        s.route("/activity/common/handle/qqgroup.do", call -> {
            String key = QQ_GROUP_KEYS.get(new JSONObject(call.body).optString("appKey"));
            if (key == null) {
                return PlatformServer.Reply.json(new JSONObject().put("code", 404).put("msg", "no qq group").toString());
            }
            return PlatformServer.Reply.json(new JSONObject().put("code", 0)
                    .put("data", new JSONObject().put("andriod_key", key)).toString());
        });
        s.route("/api/service", call -> {
            JSONObject request = new JSONObject(call.body);
            String text;
            try {
                text = new String(Base64.getDecoder().decode(request.optString("message")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                text = "";
            }
            if (text.isEmpty()) {
                return PlatformServer.Reply.json(new JSONObject().put("code", 400).put("msg", "empty message").toString());
            }
            JSONArray hits = new JSONArray();
            for (String word : BANNED_WORDS) {
                if (text.contains(word)) {
                    hits.put(word);
                }
            }
            // suggestion: 0 pass, 2 block
            JSONObject verdict = new JSONObject().put("suggestion", hits.length() == 0 ? 0 : 2).put("hitWords", hits);
            CHECKED_MESSAGES.add(new JSONObject(verdict.toString()).put("text", text)
                    .put("messageChannel", request.optString("messageChannel"))
                    .put("messageDst", request.optString("messageDst")));
            return PlatformServer.Reply.json(new JSONObject().put("code", 0).put("data", verdict).toString());
        });
        s.route("/guide/conf", call -> {
            JSONObject conf = WX_MINI_CONFIGS.get(call.param("corpid") + "/" + call.param("guide_key"));
            if (conf == null) {
                return PlatformServer.Reply.json(new JSONObject().put("code", 404).put("msg", "no such guide").toString());
            }
            return PlatformServer.Reply.json(new JSONObject().put("code", 0).put("data", conf).toString());
        });
    }

    /** Back to nothing published, configured or checked. */
    public static void reset() {
        release = null;
        review = 0;
        FIRST_SCREEN.clear();
        QQ_GROUP_KEYS.clear();
        GAME_LIMITS.clear();
        CHANNEL_TRANSFERS.clear();
        WX_MINI_CONFIGS.clear();
        BANNED_WORDS.clear();
        CHECKED_MESSAGES.clear();
    }
}
