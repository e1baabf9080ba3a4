// Part of the platform-server stand-in (see PlatformServer): the billing gateway's goods, order and
// server-list routes, /sdk-service/{app_key}/... on the debug_billing_url host. The goods each game sells
// and the game servers it lists are set by whoever runs the stand-in (GOODS, SERVERS); orders are created
// from what the SDK sends, kept in ORDERS and listed back by /order/query.json.
package com.obvanix.platformserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderRoutes {

    /** The goods each game sells, as /goods/goodslist.json lists them: app key -> goods. A game with none is unknown. */
    public static final Map<String, List<JSONObject>> GOODS = new ConcurrentHashMap<>();

    /** The game servers each game lists (/serverlist/query.json): app key -> servers. */
    public static final Map<String, List<JSONObject>> SERVERS = new ConcurrentHashMap<>();

    /** Accounts whose real name is certified under the anti-addiction rules: user id -> age. */
    public static final Map<String, Integer> CERTIFIED_AGE = new ConcurrentHashMap<>();

    /** Accounts whose orders the server fills itself, with no channel payment: it answers code 98, which the SDK takes as paid. */
    public static final Set<String> SERVER_PAID_ACCOUNTS = ConcurrentHashMap.newKeySet();

    /** Orders created, oldest first. */
    public static final List<JSONObject> ORDERS = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static final AtomicInteger ORDER_SEQ = new AtomicInteger();

    static void register(PlatformServer s) {
        s.route("/goods/goodslist.json", call -> {
            List<JSONObject> goods = GOODS.get(appKey(call));
            if (goods == null) {
                return PlatformServer.Reply.status(404, "no goods for app " + appKey(call));
            }
            return PlatformServer.Reply.pdxv(new JSONArray(goods).toString());
        });
        s.route("/order/serverCreate.json", call -> createOrder(call, false));
        s.route("/order/serverCreateAnti.json", call -> createOrder(call, true));
        s.route("/order/query.json", call -> {
            JSONObject body = new JSONObject(call.body);
            String userId = body.optString("userId");
            if (userId.isEmpty()) {
                return PlatformServer.Reply.status(400, "{\"status\":0,\"msg\":\"no user\"}");
            }
            int page = Math.max(1, body.optInt("page", 1));
            int size = Math.max(1, body.optInt("pageSize", 10));
            List<JSONObject> mine = new ArrayList<>();
            synchronized (ORDERS) {
                for (JSONObject o : ORDERS) {
                    if (o.getString("appKey").equals(appKey(call)) && o.getString("userId").equals(userId)) {
                        mine.add(o);
                    }
                }
            }
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                JSONObject o = mine.get(i);
                list.put(new JSONObject().put("orderId", o.getString("cpOrderId")).put("goodsName", o.getString("goodsName"))
                        .put("goodsRegisterId", o.getString("goodsRegisterId")).put("amount", o.getString("amount"))
                        .put("status", o.getString("status")));
            }
            return PlatformServer.Reply.json(new JSONObject().put("status", 1).put("total", mine.size())
                    .put("page", page).put("list", list).toString());
        });
        s.route("/serverlist/query.json", call -> {
            List<JSONObject> servers = SERVERS.get(appKey(call));
            if (servers == null || servers.isEmpty()) {
                return PlatformServer.Reply.json(new JSONObject().put("status", 0).put("msg", "no server list").toString());
            }
            return PlatformServer.Reply.json(new JSONObject().put("status", 1).put("list", new JSONArray(servers)).toString());
        });
    }

    private static PlatformServer.Reply createOrder(PlatformServer.Call call, boolean antiAddiction) throws Exception {
        JSONObject body = new JSONObject(call.body);
        String userId = body.optString("userId");
        JSONObject goods = findGoods(appKey(call), body.optString("goodsRegisterId"));
        if (userId.isEmpty()) {
            return failure("0", "no role, start the game first");
        }
        if (goods == null) {
            String registerId = body.optString("goodsRegisterId");
            return failure("0", registerId.isEmpty() ? "" : "unknown goods " + registerId);
        }
        BigDecimal amount = new BigDecimal(goods.getString("goods_price")).setScale(2, BigDecimal.ROUND_HALF_UP);
        if (antiAddiction) {
            Integer age = CERTIFIED_AGE.get(userId);
            if (age == null) {
                return failure("5", "未实名认证的账号不能充值");
            }
            if (age < 18 && amount.compareTo(new BigDecimal(age < 8 ? 0 : age < 16 ? 50 : 100)) > 0) {
                return failure("6", "未成年人单次充值超出限额");
            }
        }
        String cpOrderId = "PD" + System.currentTimeMillis() + "_" + ORDER_SEQ.incrementAndGet();
        boolean serverPaid = SERVER_PAID_ACCOUNTS.contains(userId);
        String notifyUrl = "http://127.0.0.1:" + PlatformServer.PORT + "/sdk-service/" + appKey(call) + "/order/payNotify.json";
        String sign = md5("amount=" + amount.toPlainString() + "callbackInfo=" + cpOrderId + "notifyUrl=" + notifyUrl + appKey(call));
        ORDERS.add(new JSONObject().put("appKey", appKey(call)).put("cpOrderId", cpOrderId).put("userId", userId)
                .put("roleId", body.optString("roleId")).put("goodsRegisterId", goods.getString("goods_register_id"))
                .put("goodsName", goods.getString("goods_name")).put("amount", amount.toPlainString())
                .put("customparams", body.optString("customparams")).put("notifyUrl", notifyUrl).put("sign", sign)
                .put("status", serverPaid ? "paid" : "created"));
        if (serverPaid) {
            return failure("98", "");
        }
        return PlatformServer.Reply.pdxv(new JSONObject().put("orderId", cpOrderId + "," + notifyUrl + "," + sign).toString());
    }

    private static JSONObject findGoods(String appKey, String registerId) throws Exception {
        List<JSONObject> goods = GOODS.get(appKey);
        if (goods == null || registerId.isEmpty()) {
            return null;
        }
        for (JSONObject g : goods) {
            if (g.getString("goods_register_id").equals(registerId)) {
                return g;
            }
        }
        return null;
    }

    private static PlatformServer.Reply failure(String code, String msg) throws Exception {
        return PlatformServer.Reply.pdxv(new JSONObject().put("code", code).put("msg", msg).toString());
    }

    /** The app key in /sdk-service/{app_key}/... */
    private static String appKey(PlatformServer.Call call) {
        String[] parts = call.path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].equals("sdk-service")) {
                return parts[i + 1];
            }
        }
        return "";
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
