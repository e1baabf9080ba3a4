/*
 * Runs DoPay against the order routes and checks three things: how create-order failures reach the
 * player and Unity, how the anti-addiction flag reroutes orders, and the throttle on repeated
 * pays. Before every test, freshProcess resets PayGame and lists three goods priced 6, 30 and 98.
 * A second DoPay inside the throttle window fails. So each follow-up pay in a test first calls
 * passPayThrottle, then clears Unity messages so the next await sees only the new callback. Orders
 * reach the UC SDK only after GameStart, which payBeforeGameStartCreatesNoOrder checks by signing
 * in without starting a role.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.OrderRoutes;
import com.obvanix.testing.PayGame;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.uc.gamesdk.UCGameSdk;

/** GameAccessImpl's rules under DoPay: the create-order failure codes, the anti-addiction order, the 1.6 s throttle. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    @Before
    public void freshProcess() {
        // Resets PayGame's shared state before the goods list for this test is set.
        PayGame.reset();
        PayGame.sell(PayGame.goods("gem60", "60 Gems", 6), PayGame.goods("gem300", "300 Gems", 30),
                PayGame.goods("chest", "Chest", 98));
    }

    @Test
    public void createOrderFailuresToastTheServersTextOrOursAndCode98CountsAsPaid() throws Exception {
        MainActivity game = PayGame.startGame();
        // code 0 with the server's text: the player sees it, the game hears the pay failed
        game.DoPay("Gems", 1, "id_x", "gemX", 6, "");
        assertEquals(101, UnityGame.awaitJson("onPayFailed").getInt("state_code"));
        assertEquals("unknown goods gemX", ShadowToast.getTextOfLatestToast());

        // an empty product id: code 0 without text, the SDK's own text instead
        PayGame.passPayThrottle();
        UnityPlayer.clearSentMessages();
        // Same item id and price as a valid order, but with an empty product id, so the server
        // gives no text to show.
        game.DoPay("Gems", 1, "id_gem60", "", 6, "");
        UnityGame.await("onPayFailed");
        // The expected text is looked up by resource name, so the test follows whatever that
        // string is in the build.
        assertEquals(game.getString(game.getResources().getIdentifier("pd_sdk_platform_toast_pay_error_str", "string",
                game.getPackageName())), ShadowToast.getTextOfLatestToast());

        // code 98: the server filled the order itself, the game hears it paid
        PayGame.passPayThrottle();
        UnityPlayer.clearSentMessages();
        // For a server-paid account, create-order answers 98; the SDK then reports success with
        // 100 and never hands a pay request to the UC SDK.
        OrderRoutes.SERVER_PAID_ACCOUNTS.add(PayGame.GAME_UID);
        game.DoPay("60 Gems", 1, "id_gem60", "gem60", 6, "");
        assertEquals(100, UnityGame.awaitJson("onPaySuccess").getInt("state_code"));
        assertTrue(UCGameSdk.defaultSdk().getPayRequests().isEmpty());
    }

    @Test
    public void withAntiAddictionOnOrdersGoThroughTheAntiAddictionRouteWhichCanRefuse() throws Exception {
        // setting returns the previous value, which the finally block puts back so other tests see
        // the default.
        String old = UnityGame.setting("aas_flag", "1");
        try {
            MainActivity game = PayGame.startGame();
            game.DoPay("60 Gems", 1, "id_gem60", "gem60", 6, "");
            UnityGame.await("onPayFailed");   // not certified: code 5
            // Only the anti-addiction route was called; the plain create route received nothing.
            assertEquals(1, PayGame.requests("/order/serverCreateAnti.json"));
            assertEquals(0, PayGame.requests("/order/serverCreate.json"));

            PayGame.passPayThrottle();
            UnityPlayer.clearSentMessages();
            // A certified age of 12 makes the player a minor: the chest priced 98 is refused as
            // over the limit, while the gems priced 6 go through afterwards.
            OrderRoutes.CERTIFIED_AGE.put(PayGame.GAME_UID, 12);
            game.DoPay("Chest", 1, "id_chest", "chest", 98, "");
            UnityGame.await("onPayFailed");   // a minor over the limit: code 6
            assertEquals(2, PayGame.requests("/order/serverCreateAnti.json"));

            PayGame.passPayThrottle();
            game.DoPay("60 Gems", 1, "id_gem60", "gem60", 6, "");
            // The UC order carries the price with two decimals, so a price of 6 becomes 6.00.
            assertEquals("6.00", PayGame.awaitUcOrders(1).get(0).get("amount"));
        } finally {
            UnityGame.setting("aas_flag", old);
        }
    }

    @Test
    public void aSecondPayWithin1600msFailsAndOneAfterItGoesThrough() throws Exception {
        MainActivity game = PayGame.startGame();
        // Two pays back to back: the first goes through, and the second falls inside 1600 ms, so
        // it fails with 101 and creates no order.
        game.DoPay("60 Gems", 1, "id_gem60", "gem60", 6, "");
        game.DoPay("300 Gems", 1, "id_gem300", "gem300", 30, "");
        assertEquals(101, UnityGame.awaitJson("onPayFailed").getInt("state_code"));
        PayGame.awaitUcOrders(1);
        // Only one order reached the server, confirming that the throttled pay never asked for
        // one.
        assertEquals(1, OrderRoutes.ORDERS.size());

        PayGame.passPayThrottle();
        game.DoPay("300 Gems", 1, "id_gem300", "gem300", 30, "");
        assertEquals("30.00", PayGame.awaitUcOrders(2).get(1).get("amount"));
    }

    @Test
    public void payBeforeGameStartCreatesNoOrder() {
        // signIn logs in without calling GameStart, so no role exists when DoPay runs.
        MainActivity game = PayGame.signIn();
        game.DoPay("60 Gems", 1, "id_gem60", "gem60", 6, "");
        // Gives any order request time to be sent before asserting that none was.
        UnityGame.idle(500);
        assertEquals(0, PayGame.requests("/order/serverCreate.json"));
        assertTrue(UCGameSdk.defaultSdk().getPayRequests().isEmpty());
    }
}
