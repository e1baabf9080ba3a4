/*
 * Exercises the role and payment jobs end to end. Each test starts from a reset PayGame with three
 * goods on sale, calls MainActivity as Unity does, and checks what reaches the UC SDK, the order
 * routes, the analytics log or Unity. Role data set by GameStart and the private doSetExtData
 * flows to the channel and into later goods and order requests. A payment creates a server order
 * and hands its fields to UC, whose result is only logged. Paged pay history, the host query
 * answered through the game-handle callback, and the test shop activity are also covered.
 */
package com.obvanix.PDUnitySDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.obvanix.platformserver.OrderRoutes;
import com.obvanix.platformserver.PlatformServer;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;
import com.obvanix.sdk.channel.platform.ui.activity.ProductTestActivity;
import com.obvanix.sdk.game.platform.PlatformGame;
import com.obvanix.sdk.game.platform.ReflectResultFromChannel;
import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.testing.PayGame;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

/** The role and pay jobs, each from MainActivity as Unity calls it to what Unity (or the channel) receives. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * One platform server is shared by the tests; its recorded calls and the OrderRoutes tables
     * are what the assertions read.
     */
    private final PlatformServer server = UnityGame.server();

    @Before
    public void freshProcess() {
        // Clears state left by earlier tests, then lists the goods in the order gem60, gem300,
        // card; later tests index into that order.
        PayGame.reset();
        PayGame.sell(PayGame.goods("gem60", "60 Gems", 6), PayGame.goods("gem300", "300 Gems", 30),
                PayGame.goods("card", "Month Card", 25));
    }

    @Test
    public void gameStartHandsTheRoleToTheChannelAndThePlatformsRequests() throws Exception {
        MainActivity game = PayGame.signIn();
        // Role r1 at level 12; the role fields the channel gets below come from this call.
        game.GameStart(PayGame.role("r1", "12"));

        SDKParams role = UCGameSdk.defaultSdk().getSubmittedRoleData();
        assertEquals("r1", role.get("roleId"));
        assertEquals("Hero r1", role.get("roleName"));
        // The level, passed as the string 12, reaches the channel as a long.
        assertEquals(12L, role.get("roleLevel"));
        assertEquals(1700000000L, role.get("roleCTime"));
        assertEquals("s7", role.get("zoneId"));
        assertEquals("Seven", role.get("zoneName"));
        // GameStart also logs a startgame ad event.
        PayGame.awaitLog("adevent", "startgame");

        game.GetProductsList();
        UnityGame.await("onGetProductsListSuccess");
        // The goods request carries the game uid and the role and server set by GameStart.
        JSONObject sent = new JSONObject(server.lastCall("/goods/goodslist.json").body);
        assertEquals(PayGame.GAME_UID, sent.getString("userId"));
        assertEquals("r1", sent.getString("roleId"));
        assertEquals("s7", sent.getString("serverId"));
    }

    @Test
    public void extDataCreatesLevelsUpRenamesTheRoleAndCleanPrivacyClosesTheGame() throws Exception {
        MainActivity game = PayGame.startGame();
        // a level-up of a role the channel never saw created is not reported: the code checks its create time
        setExtData(game, ext("r2", "6", "Ann").toString(), "RoleLevelUp");
        assertEquals("r1", UCGameSdk.defaultSdk().getSubmittedRoleData().get("roleId"));

        // CreateRole with a create time makes r2 known, so the level-up after it is reported with
        // that create time.
        setExtData(game, ext("r2", "1", "Ann").put("RoleCreateTime", 1700000500L).toString(), "CreateRole");
        setExtData(game, ext("r2", "6", "Ann").toString(), "RoleLevelUp");
        SDKParams role = UCGameSdk.defaultSdk().getSubmittedRoleData();
        assertEquals("r2", role.get("roleId"));
        assertEquals(6L, role.get("roleLevel"));
        assertEquals(1700000500L, role.get("roleCTime"));
        // The platform's game info also holds the new level, as a string.
        assertEquals("6", InstanceCore.getGameInfo().getRoleLevel());

        setExtData(game, ext("r2", "6", "Bea").toString(), "SetRoleName");
        // SetRoleName changes the value getGameName returns, while the role id stays r2.
        assertEquals("Bea", InstanceCore.getGameInfo().getGameName());
        assertEquals("r2", InstanceCore.getGameInfo().getRoleId());

        // Seeds policy_comfirm_flag so cleanPrivacy has something to remove; the same call also
        // finishes the activity.
        PlatformPropertySP.getInstance().put("policy_comfirm_flag", "1");
        setExtData(game, "", "cleanPrivacy");
        assertFalse(PlatformPropertySP.getInstance().contains("policy_comfirm_flag"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void productsListGivesUnityTheServersGoodsOrTheServersError() throws Exception {
        MainActivity game = PayGame.startGame();
        game.GetProductsList();
        JSONArray goods = new JSONArray(UnityGame.awaitJson("onGetProductsListSuccess").getString("data"));
        assertEquals(3, goods.length());
        // Goods keep the order they were sold in, so index 1 is gem300 and index 2 is card.
        assertEquals("300 Gems", goods.getJSONObject(1).getString("goods_name"));
        assertEquals("card", goods.getJSONObject(2).getString("goods_register_id"));
        assertEquals(25.0, goods.getJSONObject(2).getDouble("goods_price"), 0);

        // With no goods the server answers an error, which Unity gets as onGetProductsListFailed
        // with state 801 and the server's message as data.
        OrderRoutes.GOODS.clear();
        game.GetProductsList();
        JSONObject failed = UnityGame.awaitJson("onGetProductsListFailed");
        assertEquals(801, failed.getInt("state_code"));
        assertEquals("no goods for app testappkey", failed.getString("data"));
    }

    @Test
    public void payCreatesAnOrderAndHandsItToUcWhoseResultOnlyGoesToAnalytics() throws Exception {
        MainActivity game = PayGame.startGame();
        // Buys gem60 at price 6: an order is created on the server and then passed to UC.
        game.DoPay("60 Gems", 1, "id_gem60", "gem60", 6, "cp_first");
        SDKParams first = PayGame.awaitUcOrders(1).get(0);
        // Lets the second DoPay through the pay throttle, which would otherwise hold it back.
        PayGame.passPayThrottle();
        // The first UC payment stays unpaid and the second is marked paid, which gives the two
        // result events checked below.
        UCGameSdk.defaultSdk().setPaid(true);
        game.DoPay("Month Card", 1, "id_card", "card", 25, "cp_second");
        SDKParams second = PayGame.awaitUcOrders(2).get(1);

        assertEquals(2, OrderRoutes.ORDERS.size());
        JSONObject order = OrderRoutes.ORDERS.get(1);
        assertEquals("card", order.getString("goodsRegisterId"));
        assertEquals("cp_second", order.getString("customparams"));
        assertEquals("r1", order.getString("roleId"));
        // cpOrderId also goes to UC as callbackInfo, and notifyUrl and sign are passed on as the
        // server made them.
        assertEquals(order.getString("cpOrderId"), second.get("cpOrderId"));
        assertEquals(order.getString("cpOrderId"), second.get("callbackInfo"));
        assertEquals(order.getString("notifyUrl"), second.get("notifyUrl"));
        assertEquals(order.getString("sign"), second.get("sign"));
        // Amounts reach UC with two decimals: price 25 becomes 25.00 and 6 becomes 6.00.
        assertEquals("25.00", second.get("amount"));
        assertEquals(PayGame.UC_ACCOUNT, second.get("accountId"));
        assertEquals(OrderRoutes.ORDERS.get(0).getString("cpOrderId"), first.get("cpOrderId"));
        assertEquals("6.00", first.get("amount"));

        // UC's answers (8 left unpaid, 7 paid) are logged as analytics events 205 / 204; the game hears from its server
        PayGame.awaitLog("gameevent", "205", (String) first.get("cpOrderId"));
        PayGame.awaitLog("gameevent", "204", (String) second.get("cpOrderId"));
        // No message starting with onPay may reach Unity.
        for (String[] m : UnityPlayer.getSentMessages()) {
            assertFalse(m[1], m[1].startsWith("onPay"));
        }
    }

    @Test
    public void payHistoryGivesUnityTheAccountsOrdersPageByPage() throws Exception {
        MainActivity game = PayGame.startGame();
        game.DoPay("60 Gems", 1, "id_gem60", "gem60", 6, "a");
        PayGame.awaitUcOrders(1);
        PayGame.passPayThrottle();
        game.DoPay("300 Gems", 1, "id_gem300", "gem300", 30, "b");
        PayGame.awaitUcOrders(2);

        // Page 2 with page size 1: of the two orders only the second, gem300, is listed, while
        // total counts both.
        game.GetPayHistory(2, 1);
        JSONObject history = new JSONObject(UnityGame.awaitJson("onGetPayHistorySuccess").getString("data"));
        assertEquals(2, history.getInt("total"));
        assertEquals(1, history.getJSONArray("list").length());
        assertEquals("gem300", history.getJSONArray("list").getJSONObject(0).getString("goodsRegisterId"));
    }

    @Test
    public void payHistoryBeforeGameStartFails() throws Exception {
        MainActivity game = PayGame.signIn();
        // Without GameStart there is no role, so the history request fails with 601.
        game.GetPayHistory(1, 10);
        assertEquals(601, UnityGame.awaitJson("onGetPayHistoryFailed").getInt("state_code"));
    }

    @Test
    public void hostQueryGivesTheGameTheServerListOrAFailure() throws Exception {
        MainActivity game = PayGame.startGame();
        final List<JSONObject> results = new ArrayList<>();
        // the host query has no Unity bridge: a game calls the game handle and hears through its callback
        ReflectResultFromChannel.setHandleCallback(new OnGameHandleCallback() {
            @Override
            public void onCommonResult(String result) {
                try {
                    results.add(new JSONObject(result));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onPlatformConfig(PlatformConfigAble config) {
            }
        });
        try {
            // With one server registered for the app key the query succeeds with 1101 and that
            // server in the list; after the clear it fails with 1102.
            OrderRoutes.SERVERS.put("testappkey", List.of(new JSONObject().put("serverId", "s7").put("host", "10.0.0.7:9000")));
            PlatformGame.getGameHandle().getHost(game);
            awaitResults(results, 1);
            OrderRoutes.SERVERS.clear();
            PlatformGame.getGameHandle().getHost(game);
            awaitResults(results, 2);
        } finally {
            // Makes the activity the handle callback again, so later results go to Unity as
            // before.
            ReflectResultFromChannel.setHandleCallback(game);
        }
        assertEquals(1101, results.get(0).getInt("state_code"));
        assertEquals("10.0.0.7:9000", new JSONObject(results.get(0).getString("data"))
                .getJSONArray("list").getJSONObject(0).getString("host"));
        assertEquals(1102, results.get(1).getInt("state_code"));
        // The host query sends the game uid as userId.
        assertEquals(PayGame.GAME_UID, new JSONObject(server.lastCall("/serverlist/query.json").body).getString("userId"));
    }

    @Test
    public void testShopShowsTheServersGoodsAndATapPaysThroughTheChannel() throws Exception {
        MainActivity game = PayGame.startGame();
        // Robolectric records the started intent instead of opening the shop, so the test builds
        // ProductTestActivity from that intent.
        PlatformGame.getGameTestable().openTestProductList(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ProductTestActivity.class.getName(), started.getComponent().getClassName());

        Activity shop = Robolectric.buildActivity(ProductTestActivity.class, started).setup().get();
        GridView grid = findGrid(shop);
        long end = System.currentTimeMillis() + 20000;
        // The shop fills its grid later; polls for up to 20 seconds until all three goods are in
        // the adapter.
        while (grid.getAdapter().getCount() < 3 && System.currentTimeMillis() < end) {
            UnityGame.idle(20);
        }
        assertEquals(3, grid.getAdapter().getCount());
        TextView cell = (TextView) grid.getAdapter().getView(1, null, grid);
        // A cell shows the name and price on two lines, the price printed as a double.
        assertEquals("300 Gems\n30.0", cell.getText().toString());

        // Tapping the second cell buys gem300 through the same order and UC path as DoPay.
        grid.performItemClick(cell, 1, 1);
        SDKParams order = PayGame.awaitUcOrders(1).get(0);
        assertEquals("gem300", OrderRoutes.ORDERS.get(0).getString("goodsRegisterId"));
        assertEquals(OrderRoutes.ORDERS.get(0).getString("cpOrderId"), order.get("cpOrderId"));
        assertEquals("30.00", order.get("amount"));
    }

    private static GridView findGrid(Activity shop) {
        // The grid is the first child of the first view inside the content frame.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) shop.findViewById(android.R.id.content)).getChildAt(0);
        return (GridView) root.getChildAt(0);
    }

    private static void awaitResults(List<JSONObject> results, int count) {
        // Polls for up to 20 seconds, idling the main looper, until the callback has gathered
        // count results; it fails if the count is not reached.
        long end = System.currentTimeMillis() + 20000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            UnityGame.idle(20);
        }
        assertEquals(count, results.size());
    }

    /**
     * Builds extData JSON with the game uid and server s7, Seven; the level is a string, as in the
     * JSON MainActivity is given.
     */
    private static JSONObject ext(String roleId, String level, String name) throws Exception {
        return new JSONObject().put("RoleId", roleId).put("GameUid", PayGame.GAME_UID).put("RoleLevel", level)
                .put("RoleName", name).put("ServerId", "s7").put("ServerName", "Seven");
    }

    /** doSetExtData is private: Unity reaches it through JNI. */
    private static String setExtData(MainActivity game, String param, String type) throws Exception {
        Method m = MainActivity.class.getDeclaredMethod("doSetExtData", String.class, String.class);
        m.setAccessible(true);
        String result = (String) m.invoke(game, param, type);
        // Each doSetExtData call in these tests must return a non-null string.
        assertNotNull(result);
        return result;
    }
}
