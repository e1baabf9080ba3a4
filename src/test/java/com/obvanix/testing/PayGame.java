package com.obvanix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.OrderRoutes;
import com.obvanix.platformserver.PlatformServer;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.impl.GameAccessImpl;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

/** The role and pay jobs' part of the game: a signed-in player in a started game, goods on sale, the orders paid. */
public final class PayGame {
    /** A game uid as the game's server makes it: a 14-character prefix, the UC account id, then PDSEP and a suffix. */
    public static final String GAME_UID = "81234567890123uc_acc_42PDSEP7";
    public static final String UC_ACCOUNT = "uc_acc_42";

    /** Requests the server had before this test. */
    private static int requestsBefore;

    private PayGame() {
    }

    /** A fresh process's state for these jobs: nothing on sale, no orders, no role, pay not throttled, UC unpaid. */
    public static void reset() {
        requestsBefore = UnityGame.server().calls().size();
        OrderRoutes.GOODS.clear();
        OrderRoutes.SERVERS.clear();
        OrderRoutes.ORDERS.clear();
        OrderRoutes.CERTIFIED_AGE.clear();
        OrderRoutes.SERVER_PAID_ACCOUNTS.clear();
        InstanceCore.setGameInfo(null);
        InstanceCore.setHasGameStart(false);
        GameAccessImpl.canPay = true;
        UCGameSdk.defaultSdk().setPaid(false);
        UCGameSdk.defaultSdk().getPayRequests().clear();
    }

    public static JSONObject goods(String registerId, String name, double price) {
        try {
            return new JSONObject().put("goods_name", name).put("goods_number", "1").put("goods_id", "id_" + registerId)
                    .put("goods_register_id", registerId).put("goods_price", price).put("goods_describe", name + " pack")
                    .put("goods_icon", "icon_" + registerId).put("type", 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Puts these goods on sale for the test game (app key of common.properties). */
    public static void sell(JSONObject... goods) {
        OrderRoutes.GOODS.put("testappkey", new ArrayList<>(Arrays.asList(goods)));
    }

    /** Launches MainActivity and signs in through the UC stand-in. */
    public static MainActivity signIn() {
        MainActivity activity = UnityGame.launch().get();
        activity.Login("login_cp");
        UnityGame.await("onLoginSuccess");
        return activity;
    }

    public static String role(String roleId, String level) {
        try {
            return new JSONObject().put("RoleId", roleId).put("GameUid", GAME_UID).put("RoleLevel", level)
                    .put("ServerId", "s7").put("ServerName", "Seven").put("GameName", "Hero " + roleId)
                    .put("Balance", 30).put("PartyName", "Guild").put("VipLevel", 2).put("PushInfo", "")
                    .put("RoleCreateTime", 1700000000L).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in and starts the game with role r1. */
    public static MainActivity startGame() {
        MainActivity activity = signIn();
        activity.GameStart(role("r1", "12"));
        UnityPlayer.clearSentMessages();
        return activity;
    }

    /** Waits until the UC stand-in has taken this many orders, and returns them. */
    public static List<SDKParams> awaitUcOrders(int count) {
        List<SDKParams> orders = UCGameSdk.defaultSdk().getPayRequests();
        long end = System.currentTimeMillis() + 20000;
        while (orders.size() < count && System.currentTimeMillis() < end) {
            UnityGame.idle(20);
        }
        if (orders.size() < count) {
            throw new AssertionError("UC took " + orders.size() + " orders, not " + count);
        }
        return new ArrayList<>(orders);
    }

    /** How many requests on paths ending with this suffix the server has had in this test. */
    public static int requests(String pathSuffix) {
        int n = 0;
        List<PlatformServer.Call> calls = UnityGame.server().calls();
        for (PlatformServer.Call call : calls.subList(requestsBefore, calls.size())) {
            if (call.path.endsWith(pathSuffix)) {
                n++;
            }
        }
        return n;
    }

    /** Lets the 1.6 s pay throttle pass on the main looper's clock. */
    public static void passPayThrottle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /** Waits for an analytics log (MBI upload) of this type, sent in this test, whose fields include all of these. */
    public static void awaitLog(String type, String... fields) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            List<PlatformServer.Call> calls = UnityGame.server().calls();
            for (PlatformServer.Call call : calls.subList(requestsBefore, calls.size())) {
                if (call.path.endsWith("/UploadHttpServlet") && type.equals(call.param("type"))
                        && Arrays.asList(call.param("log").split("\u0001")).containsAll(Arrays.asList(fields))) {
                    return;
                }
            }
            UnityGame.idle(20);
        }
        throw new AssertionError("no " + type + " log with " + Arrays.toString(fields));
    }
}
