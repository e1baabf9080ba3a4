// Part of the platform-server stand-in (see PlatformServer): the pages the SDK's web views load (user page,
// BBS, survey, FAQ, stick-face pictures, H5 game, live room) and the activity/notice services behind them
// (stick-face list, customer-service IM connect, notice-centre node state). Pages check the signed parameters
// the SDK puts on their URL and answer 403 when they don't match; each page calls the SDK's JS bridge.
package com.obvanix.platformserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WebRoutes {

    /** Sign keys the pages share with the SDK (UserDefinedWebviewBaseImpl / QuestionWebviewBaseImpl). */
    static final String PAGE_SIGN_KEY = "YOUR_SIGN_KEY";

    /** A stick-face picture the activity server hands out. */
    public static class StickFace {
        public final String uniqKey;
        public final int priority;

        public StickFace(String uniqKey, int priority) {
            this.uniqKey = uniqKey;
            this.priority = priority;
        }
    }

    /** The stick-face pictures on offer, in the order the operators entered them. */
    public static final List<StickFace> STICK_FACES = new ArrayList<>();

    /** Notice-centre nodes: node name -> notices not yet read. */
    public static final Map<String, Integer> NOTICE_NODES = new ConcurrentHashMap<>();

    /** IM accounts created by /activity/im/connect.do: "appKey/userId" -> {uid, token, kefuUid}. */
    public static final Map<String, JSONObject> IM_ACCOUNTS = new ConcurrentHashMap<>();

    /** Pages served: "path?query", oldest first (what a browser would have fetched). */
    public static final List<String> PAGES_SERVED = new ArrayList<>();

    static void register(PlatformServer s) {
        s.route("/html/dispatch/list.html", WebRoutes::userPage);
        s.route("/survey/html/dispatch/list.html", WebRoutes::surveyPage);
        s.route("/passport/profile_ball.obvanix", call -> page(call, "客服中心",
                "<p>常见问题 · 玩家 " + esc(call.param("userid")) + "</p>"
                        + button("联系客服", "pd.openim()") + button("关闭", "pd.cancel()")));
        s.route("/stickface.html", call -> page(call, "贴脸图 " + esc(call.param("key")),
                button("去看看", "pd.webopen('" + base(call) + "/html/dispatch/list.html',1)") + button("关闭", "pd.onClose()")));
        s.route("/actv/2022/H5MiniGame/donkeyjump", call -> page(call, "H5 小游戏",
                "<canvas id='game'></canvas><script>function DeviceOrientationHandler(x,y,z){}</script>"));
        s.route("/live.html", call -> page(call, "直播间 " + esc(call.param("room")), "<video autoplay></video>"));
        s.route("/activity/facial/pics.do", WebRoutes::stickFaceList);
        s.route("/activity/im/connect.do", WebRoutes::imConnect);
        s.route("/notice-service/red/notice/singleNode.do", WebRoutes::noticeNode);
    }

    /** Clears what the tests set up. */
    public static void reset() {
        synchronized (STICK_FACES) {
            STICK_FACES.clear();
        }
        NOTICE_NODES.clear();
        IM_ACCOUNTS.clear();
        synchronized (PAGES_SERVED) {
            PAGES_SERVED.clear();
        }
    }

    /**
     * The platform's user page (/html/dispatch/list.html): sign = md5(action + t + md5(balance + channelId + roleid
     * + rolelevel + serverid + viplevel) + userid + key); the page shows the action's content and calls pdActv.
     */
    private static PlatformServer.Reply userPage(PlatformServer.Call call) throws Exception {
        String action = call.param("action");
        String inner = md5(nz(call.param("balance")) + nz(call.param("channelId")) + nz(call.param("roleid"))
                + nz(call.param("rolelevel")) + nz(call.param("serverid")) + nz(call.param("viplevel")));
        String sign = md5(nz(action) + nz(call.param("t")) + inner + nz(call.param("userid")) + PAGE_SIGN_KEY);
        if (!sign.equals(call.param("sign"))) {
            return PlatformServer.Reply.status(403, "bad sign");
        }
        String body;
        if ("bbs".equals(action)) {
            body = "<p>论坛 " + esc(call.param("initaction")) + "</p>" + button("分享到聊天", "pdBBS.sendPageToChat(location.href)");
        } else if ("fulldownload".equals(action)) {
            body = "<p id='progress'>0%</p><script>function updateDownloadFullResProgress(info){"
                    + "document.getElementById('progress').innerText=info;}</script>";
        } else if ("live".equals(action)) {
            body = button("小窗观看", "pdActv.showSmallLiveFlowWindow(0,'" + base(call) + "/live.html?room=1')");
        } else {
            body = "<p>" + esc(action) + "</p>";
        }
        return page(call, "用户页面", body + button("完成", "pdActv.commit('" + esc(action) + "')") + button("关闭", "pdActv.cancel()"));
    }

    /** The survey page: a, r, l, s, t are XOR-scrambled (0x78, 0x08, 0x0f, 0x40, 0x13); s = md5(uid+roleId+level+t+key). */
    private static PlatformServer.Reply surveyPage(PlatformServer.Call call) throws Exception {
        String uid = unscramble(call.param("a"), 0x78);
        String role = unscramble(call.param("r"), 0x08);
        String level = unscramble(call.param("l"), 0x0f);
        String sign = unscramble(call.param("s"), 0x40);
        String time = unscramble(call.param("t"), 0x13);
        if (!md5(uid + role + level + time + PAGE_SIGN_KEY).equals(sign)) {
            return PlatformServer.Reply.status(403, "bad sign");
        }
        return page(call, "问卷", "<p>玩家 " + esc(uid) + " 角色 " + esc(role) + "</p>"
                + button("提交", "pdActv.commit()") + button("放弃", "pdActv.cancel()"));
    }

    /** Stick-face list for the role: {code, list:[{uniq_key, url, priority}]}. */
    private static PlatformServer.Reply stickFaceList(PlatformServer.Call call) throws Exception {
        JSONArray list = new JSONArray();
        synchronized (STICK_FACES) {
            for (StickFace face : STICK_FACES) {
                list.put(new JSONObject().put("uniq_key", face.uniqKey)
                        .put("url", base(call) + "/stickface.html?key=" + face.uniqKey).put("priority", face.priority));
            }
        }
        return PlatformServer.Reply.json(new JSONObject().put("code", 0).put("list", list).toString());
    }

    /**
     * Customer-service IM connect: checks sign = md5(ts + appKey + channelId + userId + deviceId + "TXIM"),
     * creates the player's IM account once, and answers {code, data:{uid, token, kefuUid}}.
     */
    private static PlatformServer.Reply imConnect(PlatformServer.Call call) throws Exception {
        JSONObject req = new JSONObject(call.body);
        String appKey = req.optString("appKey");
        String userId = req.optString("userId");
        if (appKey.isEmpty() || userId.isEmpty() || req.optString("ts").isEmpty()) {
            return PlatformServer.Reply.json(new JSONObject().put("code", -1).toString());
        }
        String sign = md5(req.optString("ts") + appKey + req.optString("channelId") + userId + req.optString("deviceId") + "TXIM");
        if (!sign.equals(req.optString("sign"))) {
            return PlatformServer.Reply.json(new JSONObject().put("code", 5).toString());
        }
        JSONObject account = IM_ACCOUNTS.computeIfAbsent(appKey + "/" + userId, k -> {
            try {
                return new JSONObject().put("uid", "pd_" + userId).put("token", UUID.randomUUID().toString())
                        .put("kefuUid", "kefu_" + appKey);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return PlatformServer.Reply.json(new JSONObject().put("code", 0).put("data", account.toString()).toString());
    }

    /** Notice-centre node: {code 0, data:{nodeName, count, state}}; 400 without a node name. */
    private static PlatformServer.Reply noticeNode(PlatformServer.Call call) throws Exception {
        String node = new JSONObject(call.body).optString("nodeName");
        if (node.isEmpty()) {
            return PlatformServer.Reply.status(400, "nodeName missing");
        }
        int count = NOTICE_NODES.getOrDefault(node, 0);
        JSONObject data = new JSONObject().put("nodeName", node).put("count", count).put("state", count > 0 ? 1 : 0);
        return PlatformServer.Reply.json(new JSONObject().put("code", 0).put("data", data).toString());
    }

    private static PlatformServer.Reply page(PlatformServer.Call call, String title, String body) {
        synchronized (PAGES_SERVED) {
            PAGES_SERVED.add(call.path + (call.query == null ? "" : "?" + call.query));
        }
        return PlatformServer.Reply.html("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    private static String button(String label, String js) {
        return "<button onclick=\"" + js.replace("\"", "&quot;") + "\">" + esc(label) + "</button>";
    }

    private static String base(PlatformServer.Call call) {
        String host = call.headers.get("host");
        return "http://" + (host == null ? "127.0.0.1:" + PlatformServer.PORT : host);
    }

    /** The page's parameters arrive URL-encoded twice (the SDK encodes them twice, the query once more on the wire). */
    private static String unscramble(String value, int key) throws Exception {
        byte[] bytes = URLDecoder.decode(nz(value), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) key;
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String esc(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
