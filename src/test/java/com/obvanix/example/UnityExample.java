/*
 * Runs the whole game flow once as Unity would, printing each step instead of asserting: launcher,
 * init, login, token check, game start, product list, payment, logout and exit. Each bridge call
 * on MainActivity is followed by waitFor, which scans UnityPlayer's recorded messages from the
 * index in seen onward, so each callback is consumed once and in order. A missing or failed init
 * or login ends the run early. Later steps carry on with empty or default values when their
 * answers are missing. idle pumps the main looper while real time passes, so replies posted from
 * other threads get handled.
 */
package com.obvanix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.PlatformServer;
import com.obvanix.sdk.platform.impl.ChannelSplashActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * The example run: plays Unity's part and no more. Starts the launcher with the platform-server stand-in
 * listening, calls MainActivity's bridge methods as Unity's C# would, and prints each UnitySendMessage the
 * SDK sends back (UnityPlayer prints them as they arrive).
 * Run: mvn -B test -Dtest=UnityExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * Index of the first sent message waitFor has not looked at yet; it only grows, so a matched
     * callback is never returned twice.
     */
    private int seen;

    @Test
    public void run() throws Exception {
        // Started before any activity is built so it is already listening.
        PlatformServer.start();
        // the game's shop, as the billing server holds it
        com.obvanix.testing.PayGame.sell(com.obvanix.testing.PayGame.goods("gem60", "Gems x60", 6.0),
                com.obvanix.testing.PayGame.goods("card30", "Month card", 30.0));
        // Clears earlier messages so that seen, which starts at 0, lines up with this run's first
        // callback.
        UnityPlayer.clearSentMessages();

        say("the phone starts the launcher " + ChannelSplashActivity.class.getName());
        ChannelSplashActivity splash = Robolectric.buildActivity(ChannelSplashActivity.class).setup().get();
        // The launcher's setup has already started the next activity; that intent is reused to
        // build MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        say("the launcher starts " + next.getComponent().getClassName());
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Each message is an array whose index 1 is the callback name and index 2 its payload, as
        // the checks below read them.
        String[] init = waitFor("onInitSuccess", "onInitFailed");
        if (init == null || !init[1].equals("onInitSuccess")) {
            say("init did not succeed, stopping");
            return;
        }

        say("Unity calls Login(\"{\\\"from\\\":\\\"example\\\"}\")");
        game.Login("{\"from\":\"example\"}");
        String[] login = waitFor("onLoginSuccess", "onLoginFailed", "onLoginCancel");
        if (login == null || !login[1].equals("onLoginSuccess")) {
            say("login did not succeed, stopping");
            return;
        }

        say("Unity calls verifyToken(<the login it got>) for its game server");
        // verifyToken is not public, so it is reached by reflection; login[2] is the payload of
        // onLoginSuccess.
        Method verifyToken = MainActivity.class.getDeclaredMethod("verifyToken", String.class);
        verifyToken.setAccessible(true);
        verifyToken.invoke(game, login[2]);
        String[] verified = waitFor("onVerifyTokenSuccess", "onVerifyTokenFailed");
        String userId = "";
        if (verified != null && verified[1].equals("onVerifyTokenSuccess")) {
            // The payload's data field is itself a JSON string, so it is parsed twice before
            // userid is read; optString gives an empty string when userid is absent.
            userId = new JSONObject(new JSONObject(verified[2]).getString("data")).optString("userid");
        }

        // GameUid is the verified user id, or an empty string when verification did not succeed.
        JSONObject role = new JSONObject().put("RoleId", "r1001").put("GameUid", userId).put("RoleLevel", "12")
                .put("ServerId", "s1").put("ServerName", "Server One").put("GameName", "Hero")
                .put("RoleCreateTime", 1700000000L).put("Balance", 0).put("VipLevel", 1);
        say("Unity calls GameStart(" + role + ")");
        game.GameStart(role.toString());
        // No callback is waited on for GameStart, so the looper just runs for 500 ms.
        idle(500);

        say("Unity calls GetProductsList()");
        game.GetProductsList();
        String[] products = waitFor("onGetProductsListSuccess", "onGetProductsListFailed");

        // Defaults paid for when the product list is missing or cannot be read.
        String name = "60 gems";
        String id = "gems60";
        String code = "gems60";
        double price = 6.0;
        try {
            // A null products array or a missing data field throws here and falls to the catch,
            // keeping the defaults; otherwise the first product's fields replace them one by one.
            JSONArray list = new JSONArray(new JSONObject(products[2]).getString("data"));
            JSONObject first = list.getJSONObject(0);
            name = first.optString("goods_name", name);
            id = first.optString("goods_id", id);
            code = first.optString("goods_register_id", code);
            price = first.optDouble("goods_price", price);
        } catch (Exception e) {
            say("no product list to pick from, paying for " + id);
        }
        say("Unity calls DoPay(\"" + name + "\", 1, \"" + id + "\", \"" + code + "\", " + price + ", \"order-note\")");
        game.DoPay(name, 1, id, code, price, "order-note");
        // waitFor returns null when no onPayFailed arrives within 10 s.
        if (waitFor("onPayFailed") == null) {
            // the order went to the UC channel; on this channel the game hears the pay result from its own server
            say("the channel took the order: " + cn.uc.gamesdk.UCGameSdk.defaultSdk().getPayRequests());
        }

        say("Unity calls Logout(\"bye\")");
        game.Logout("bye");
        // The result is not checked; the wait only moves seen past the logout callback.
        waitFor("onLogoutSuccess", "onLogoutFailed", "onLogoutCancel");

        say("Unity calls exit(); the player confirms the channel's exit dialog");
        game.exit();
        idle(300);
        // The exit dialog is looked for only after the looper has run; if none is showing, nothing
        // is clicked.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle(300);
        say("the game is finishing: " + game.isFinishing());
    }

    /** Turns the main looper until one of these callbacks arrives (up to 10 s; UnityPlayer prints each message). */
    private String[] waitFor(String... callbacks) {
        List<String> wanted = Arrays.asList(callbacks);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<String[]> all = UnityPlayer.getSentMessages();
            // Scanning starts at seen, and seen then jumps to just after the match, so unwanted
            // messages before it are skipped for good.
            for (int i = seen; i < all.size(); i++) {
                if (wanted.contains(all.get(i)[1])) {
                    seen = i + 1;
                    return all.get(i);
                }
            }
            idle(20);
        }
        // On timeout, every message recorded so far is marked seen, so none of them can satisfy a
        // later wait.
        seen = UnityPlayer.getSentMessages().size();
        say("no " + wanted + " within 10 s");
        return null;
    }

    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The do-while runs the looper at least once even when ms is zero; each round drains due
        // main-thread tasks, then sleeps 5 ms so other threads can post more.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than dropping it; the loop still runs until
                // the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void say(String line) {
        System.out.println("[example] " + line);
    }
}
