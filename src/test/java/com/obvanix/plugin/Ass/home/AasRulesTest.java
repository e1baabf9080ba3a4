/*
 * Checks the anti-addiction client against the platform server UnityGame runs. It covers the JSON
 * body getAASJson builds from the login's real-name statics and from the role GameStart passes,
 * and how heartbeat replies open and finish AASMainactivity. setUp clears the shared statics, role
 * and AASAct state through AasTesting and turns aas_flag on. tearDown clears them again and puts
 * the old flag back.
 */
package com.obvanix.plugin.Ass.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.platformserver.AasRoutes;
import com.obvanix.testing.UnityGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The anti-addiction client's rules: what the request carries, how replies open and close the screens. */
@RunWith(RobolectricTestRunner.class)
public class AasRulesTest {
    /**
     * The aas_flag value UnityGame.setting gave back, restored in tearDown so later test classes
     * see it unchanged.
     */
    private String oldFlag;

    @Before
    public void setUp() {
        // Cleared before as well as after, so statics left by an earlier failed test can't reach
        // this one.
        AasTesting.reset();
        oldFlag = UnityGame.setting("aas_flag", "1");
    }

    @After
    public void tearDown() {
        // Stops the AASAct heartbeat timer, so it can't keep sending requests into the next test.
        AasTesting.reset();
        UnityGame.setting("aas_flag", oldFlag);
    }

    @Test
    public void theRequestCarriesTheLoginsRealNameDataAndTheRoleOnceTheGameStarted() throws Exception {
        // Launched first, since AasTesting.reset notes that AASAct's URLs need the started SDK.
        MainActivity game = UnityGame.launch().get();
        AasTesting.account("0", "1", "110101200801011234");
        // An unparsable registration time, which the body below turns into 0.
        AASInnercontants.regDateTime = "not-a-time";
        AASInnercontants.isAdUser = "1";
        AASAct aas = AASAct.getInstance();
        // Loads the statics set above into AASAct, so the body built next reflects them.
        aas.getAASInfo();

        // The strings "1" come out as the numbers isRealName 1 and isAdUser 1.
        JSONObject body = aas.getAASJson("heartbeat");
        assertEquals("heartbeat", body.getString("type"));
        assertEquals(1, body.getInt("isRealName"));
        assertEquals("110101200801011234", body.getString("idcard"));
        assertFalse(body.has("age")); // the login gives none
        assertEquals(0, body.getLong("regDateTime"));
        assertEquals(1, body.getInt("isAdUser"));
        assertEquals("default", body.getString("loginType"));
        assertEquals("1000000001", body.getString("channelId"));
        assertEquals("", body.getString("ecid")); // only channel 1000000002 sends it
        assertFalse(body.has("id_token")); // aas_version 1
        // No userId is sent until GameStart has given a role.
        assertFalse(body.has("userId"));

        // GameUid fills both userId and billUserId, while RoleId and ServerId fill the role
        // fields.
        game.GameStart("{\"RoleId\":\"r7\",\"GameUid\":\"u7\",\"RoleLevel\":\"3\",\"ServerId\":\"s2\"}");
        body = aas.getAASJson("heartbeat");
        assertEquals("u7", body.getString("userId"));
        assertEquals("u7", body.getString("billUserId"));
        assertEquals("r7", body.getString("roleId"));
        assertEquals("s2", body.getString("serverId"));
    }

    @Test
    public void aPlayOnReplyClosesTheScreenAndTheEndStopsTheHeartbeat() throws Exception {
        // With a 60 s guest limit and a 60 s reminder window, the guest is inside the window from
        // the start, and the server is polled every 300 ms.
        AasRoutes.guestLimitMs = 60000;
        AasRoutes.remindBeforeMs = 60000;
        AasRoutes.pollingMs = 300;
        AasTesting.account("0", "0", null);
        ActivityController<MainActivity> game = UnityGame.launch();
        game.get().Login("");
        UnityGame.await("onLoginSuccess");
        Intent remind = AasTesting.awaitAasScreen("NocertificationRemindFragment");
        // Built by hand from the captured intent, because Robolectric only records a started
        // activity.
        ActivityController<AASMainactivity> screen = Robolectric.buildActivity(AASMainactivity.class, remind).setup();

        AasRoutes.guestLimitMs = 24 * 3600 * 1000L; // the server grants more time: play on
        // Waits up to 5 s, idling 50 ms at a time, for a later reply to finish the screen.
        long end = System.currentTimeMillis() + 5000;
        while (!screen.get().isFinishing() && System.currentTimeMillis() < end) {
            UnityGame.idle(50);
        }
        assertTrue(screen.get().isFinishing());

        game.stop();
        UnityGame.idle(200);
        // The count is taken after 200 ms, so the end request is in; one more second, over three
        // polling periods, must add none.
        int count = AasTesting.aasRequests().size();
        assertEquals("end", AasTesting.aasRequests().get(count - 1).getString("type"));
        UnityGame.idle(1000);
        assertEquals(count, AasTesting.aasRequests().size());
    }
}
