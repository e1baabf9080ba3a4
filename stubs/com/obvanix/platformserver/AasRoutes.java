// Part of the platform-server stand-in (see PlatformServer): the anti-addiction (AAS) server's play-time check,
// AASService/aas/[v2/]timeCheck.do on the debug_aaserver_url host. It keeps each account's play time from the
// start / heartbeat / end requests it gets and answers the AASAct client's fields: code, polling (ms), playStatus
// (0 play on, 1 / 2 not certified: remind / time used up, 3 / 4 certified minor: remind / time used up),
// message and remainTime (ms). A certified adult (isRealName 1, age >= 18) has no limit.
package com.obvanix.platformserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AasRoutes {

    /** Daily play time of an account that isn't certified, and of a certified minor (ms). */
    public static volatile long guestLimitMs = 60 * 60 * 1000L;
    public static volatile long minorLimitMs = 90 * 60 * 1000L;
    /** The reminder screens show in the last remindBeforeMs of the allowance. */
    public static volatile long remindBeforeMs = 15 * 60 * 1000L;
    /** Heartbeat interval handed to the client (ms). */
    public static volatile long pollingMs = 5 * 60 * 1000L;

    /** One account's play time. */
    public static class Account {
        long playedMs;
        long sessionStart = -1;

        synchronized void apply(String type, long now) {
            if (sessionStart >= 0) {
                playedMs += now - sessionStart;
                sessionStart = -1;
            }
            if (!"end".equals(type)) {
                sessionStart = now;
            }
        }

        public synchronized long playedMs() {
            return playedMs + (sessionStart >= 0 ? System.currentTimeMillis() - sessionStart : 0);
        }
    }

    /** Accounts by userId (deviceId while the client has none). */
    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();

    /** Forgets every account and restores the default limits. */
    public static void reset() {
        ACCOUNTS.clear();
        guestLimitMs = 60 * 60 * 1000L;
        minorLimitMs = 90 * 60 * 1000L;
        remindBeforeMs = 15 * 60 * 1000L;
        pollingMs = 5 * 60 * 1000L;
    }

    static void register(PlatformServer s) {
        PlatformServer.Route timeCheck = call -> {
            JSONObject req = new JSONObject(call.body);
            // before the game starts a role the client has no userId yet: the device stands for the player
            String userId = req.optString("userId", req.optString("deviceId", ""));
            String type = req.optString("type", "");
            if (userId.isEmpty() || !(type.equals("start") || type.equals("heartbeat") || type.equals("end"))) {
                return PlatformServer.Reply.json(new JSONObject().put("code", "1").put("polling", "0")
                        .put("playStatus", "0").put("message", "bad request").toString());
            }
            Account account = ACCOUNTS.computeIfAbsent(userId, id -> new Account());
            account.apply(type, System.currentTimeMillis());
            boolean certified = req.optInt("isRealName", 0) == 1;
            int age = req.optInt("age", -1);
            String idcard = req.optString("idcard", "");
            if (age < 0 && idcard.length() == 18) {
                // age from the birth date the id card number holds (yyyyMMdd at 6..14)
                java.time.LocalDate birth = java.time.LocalDate.parse(idcard.substring(6, 14),
                        java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
                age = java.time.Period.between(birth, java.time.LocalDate.now()).getYears();
            }
            int status = 0;
            long remain = 0;
            if (!certified || age < 18) {
                remain = Math.max(0, (certified ? minorLimitMs : guestLimitMs) - account.playedMs());
                if (remain == 0) {
                    status = certified ? 4 : 2;
                } else if (remain <= remindBeforeMs) {
                    status = certified ? 3 : 1;
                }
            }
            String message = status == 0 ? "" : remain == 0
                    ? "<p>今日游戏时间已用完</p>"
                    : "<p>今日剩余游戏时间" + ((remain + 59999) / 60000) + "分钟</p>";
            return PlatformServer.Reply.json(new JSONObject()
                    .put("code", "0")
                    .put("polling", type.equals("end") ? "0" : String.valueOf(pollingMs))
                    .put("playStatus", String.valueOf(status))
                    .put("message", message)
                    .put("remainTime", String.valueOf(remain))
                    .toString());
        };
        s.route("/AASService/aas/timeCheck.do", timeCheck);
        s.route("/AASService/aas/v2/timeCheck.do", timeCheck);
    }
}
