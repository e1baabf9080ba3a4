/*
 * Loads the third plug-ins named in the platform_third_plugin_list setting and follows them
 * through init, login, game start, a crash and a paid order. Along the way it checks CrashSight's
 * log lines and the Shumeng events that reach the MBI log service. PDThirdPluginManager is a
 * shared singleton, so tearDown clears its plug-in list. tearDown also puts back the default
 * uncaught-exception handler, which CrashSight replaces, as it was when the test instance was
 * made.
 */
package com.obvanix.sdk.third.plugin.ThirdPluginImpl;

import static com.obvanix.testing.MbiLogs.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.impl.base.ThirdPluginEmptyImpl;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDThirdPluginManager;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.ThirdPluginlAccessible;
import com.obvanix.testing.UnityGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdPluginJobTest {
    /**
     * Index of the event name among a gameevent log's fields.
     */
    private static final int EVENT = 9;
    /**
     * Index of the field that holds the event's remark, a JSON text.
     */
    private static final int REMARK = 11;
    private final Thread.UncaughtExceptionHandler handlerBefore = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        List<ThirdPluginlAccessible> plugins = PDThirdPluginManager.getInstance().getThirdPluginlAccessibleArrayList();
        if (plugins != null) {
            plugins.clear();
        }
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
        UnityGame.restoreSettings();
    }

    /**
     * True when any log line Robolectric has captured so far contains the text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void crashsightAndShumengAreLoadedByNameAnUnknownNameGetsTheEmptyPluginAndEachFollowsTheGame()
            throws Exception {
        UnityGame.setting("platform_third_plugin_list", "crashsight,shumeng,nosuchplugin");
        Thread.setDefaultUncaughtExceptionHandler(null); // no earlier test's crash handler behind CrashSight's
        MainActivity game = UnityGame.launch().get();

        List<Class<?>> loaded = new ArrayList<>();
        for (ThirdPluginlAccessible plugin : PDThirdPluginManager.getInstance().getThirdPluginlAccessibleArrayList()) {
            loaded.add(plugin.getClass());
        }
        // Plug-ins keep the listed order, and an unknown name gets ThirdPluginEmptyImpl instead of
        // failing the load.
        assertEquals(List.of(crashsight.class, shumeng.class, ThirdPluginEmptyImpl.class), loaded);

        // init: CrashSight catches crashes with its app id and server; Shumeng gives this device its query id
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(logged("init appId=testcrashsightappid server=http://127.0.0.1:18080/pb/async"));
        // The Shumeng id arrives later, so poll for up to five seconds, turning the main looper,
        // until it is no longer empty.
        long end = System.currentTimeMillis() + 5000;
        while (PDThirdPluginManager.getInstance().getThirdPluginExtParams().get("shumeng_id").equals("")
                && System.currentTimeMillis() < end) {
            UnityGame.idle(20);
        }
        assertTrue(((String) PDThirdPluginManager.getInstance().getThirdPluginExtParams().get("shumeng_id")).startsWith("Q"));

        // login: Shumeng reports the logged-in device
        game.Login("cp");
        UnityGame.await("onLoginSuccess");
        // The login event's remark carries a query id that also starts with Q.
        String loginId = new JSONObject(awaitLog("gameevent", EVENT, "SM_loginsuccess").fields[REMARK]).getString("queryid");
        assertTrue(loginId.startsWith("Q"));
        awaitLog("gameevent", EVENT, "SM_pc_idcode");

        // entering the game: Shumeng labels the device, CrashSight reports crashes under the player's id
        game.GameStart("{\"RoleId\":\"r1\",\"GameUid\":\"player-7\",\"RoleLevel\":\"3\",\"ServerId\":\"s1\","
                + "\"ServerName\":\"S1\",\"GameName\":\"hero\",\"Balance\":\"0\",\"PartyName\":\"p\",\"VipLevel\":\"0\","
                + "\"PushInfo\":\"\",\"RoleCreateTime\":\"1700000000\"}");
        awaitLog("gameevent", EVENT, "SM_entergame");
        // Feeds an exception straight to the installed handler, so CrashSight's report runs
        // without the test thread dying; the report must carry the GameUid sent at game start.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(logged("app=testcrashsightappid channel=1000000001 user=player-7 type=java.lang.IllegalStateException"));

        // a paid order: Shumeng reports the paying device with the order id
        PlatformCallbackHandle.callBackPay(Result.SUCCESS, "player-7", "T100",
                new GoodsItem("gem", "1", "g1", "reg1", 6.0));
        JSONObject paid = new JSONObject(awaitLog("gameevent", EVENT, "SM_payment_devcie").fields[REMARK]);
        assertEquals("T100", paid.getString("orderid"));
        awaitLog("gameevent", EVENT, "SM_payment");
    }
}
