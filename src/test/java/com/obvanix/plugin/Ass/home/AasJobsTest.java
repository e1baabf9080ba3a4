/*
 * Runs the anti-addiction paths with aas_flag set to 1. These cover login held back until
 * real-name status is known, play-time reports recorded as start, heartbeat and end, and the limit
 * screens shown in AASMainactivity. setUp and tearDown reset AasTesting and restore the earlier
 * flag, so each test starts with no recorded requests. Tests set up an account, launch and log in,
 * then wait on Unity callbacks, recorded requests or started screen intents. Screens are built
 * from those intents and read through text, which looks only in visible fragments.
 */
package com.obvanix.plugin.Ass.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.AasRoutes;
import com.obvanix.sdk.channel.platform.tools.AasUtils;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Anti-addiction (aas_flag=1): real-name check after login, play-time heartbeat, pay limits. */
@RunWith(RobolectricTestRunner.class)
public class AasJobsTest {
    /**
     * Flag value from before the test, put back in tearDown.
     */
    private String oldFlag;
    /**
     * Controller of the launched game, kept so a test can stop it later.
     */
    private ActivityController<MainActivity> game;

    @Before
    public void setUp() {
        AasTesting.reset();
        // setting returns the earlier value, which is kept for tearDown.
        oldFlag = UnityGame.setting("aas_flag", "1");
    }

    @After
    public void tearDown() {
        AasTesting.reset();
        UnityGame.setting("aas_flag", oldFlag);
    }

    private void launchAndLogin() {
        game = UnityGame.launch();
        game.get().Login("login-params");
    }

    @Test
    public void aCertifiedAdultLogsInAndThePlayTimeCheckStarts() throws Exception {
        // The id card passed here is expected back in the start request.
        AasTesting.account("1", "1", "110101199001011234");
        launchAndLogin();

        // The login params come back as customparams in the success payload.
        assertEquals("login-params", UnityGame.awaitJson("onLoginSuccess").getString("customparams"));
        // Waits for the first recorded anti-addiction request, which must be of type start.
        JSONObject start = AasTesting.awaitAasRequest(1);
        assertEquals("start", start.getString("type"));
        assertEquals(1, start.getInt("isRealName"));
        assertEquals("110101199001011234", start.getString("idcard"));
    }

    @Test
    public void anUncertifiedAccountLogsInOnlyAfterTheRealNamePageReportsSuccess() throws Exception {
        AasTesting.account("1", "0", null);
        launchAndLogin();
        // 1.5 s with no onLoginSuccess and no request shows that login is held until real-name
        // succeeds.
        UnityGame.idle(1500);
        assertFalse(sent("onLoginSuccess"));
        assertTrue(AasTesting.aasRequests().isEmpty());

        // the real-name web page's onRnaSuccess
        AasUtils.getInstance().updateAASInfoData("110101199001011234", "idtoken-1");

        UnityGame.await("onLoginSuccess");
        JSONObject start = AasTesting.awaitAasRequest(1);
        assertEquals(1, start.getInt("isRealName"));
        assertEquals("110101199001011234", start.getString("idcard"));
    }

    @Test
    public void heartbeatsShowTheRemindThenTheEndScreenOfAGuest() throws Exception {
        // Short limits and a 300 ms polling interval make the remind and end screens arrive within
        // the waits.
        AasRoutes.guestLimitMs = 1200;
        AasRoutes.remindBeforeMs = 1200;
        AasRoutes.pollingMs = 300;
        AasTesting.account("0", "0", null);
        launchAndLogin();
        UnityGame.await("onLoginSuccess");

        Intent remind = AasTesting.awaitAasScreen("NocertificationRemindFragment");
        assertEquals("NocertificationRemindFragment", remind.getStringExtra("type"));
        ActivityController<AASMainactivity> screen = Robolectric.buildActivity(AASMainactivity.class, remind).setup();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("NocertificationRemindFragment"));
        assertTrue(text(screen, "pd_aas_nocerremind_contenttext").contains("剩余游戏时间"));

        Intent end = AasTesting.awaitAasScreen("NocertificationEndFragment");
        assertEquals("NocertificationEndFragment", end.getStringExtra("type"));
        // newIntent delivers the end intent to the same screen, which then shows the end fragment.
        screen.newIntent(end);
        UnityGame.idle(50);
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("NocertificationEndFragment"));
        assertTrue(text(screen, "pd_aas_nocerremind_contenttext").contains("已用完"));
        // The latest request before stopping is a heartbeat.
        assertEquals("heartbeat", AasTesting.aasRequests().get(AasTesting.aasRequests().size() - 1).getString("type"));

        // Stopping the game must send an end request; the idle gives it time to be recorded.
        game.stop();
        UnityGame.idle(300);
        JSONObject last = AasTesting.aasRequests().get(AasTesting.aasRequests().size() - 1);
        assertEquals("end", last.getString("type"));
    }

    @Test
    public void createOrderRefusalsOpenThePayLimitScreens() {
        game = UnityGame.launch();
        // what GameAccessImpl does for the create-order answers 5 (not certified) and 6 (certified minor)
        AasUtils.getInstance().showAasForbidden("NoCertificationPayRemindFragment", "未实名不能充值");
        Intent noCert = AasTesting.awaitAasScreen("NoCertificationPayRemindFragment");
        ActivityController<AASMainactivity> screen = Robolectric.buildActivity(AASMainactivity.class, noCert).setup();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("NoCertificationPayRemindFragment"));
        assertEquals("未实名不能充值", text(screen, "pd_aas_nocerpay_contenttext"));

        // A second refusal reuses the same screen through newIntent and shows the certified-minor
        // pay limit fragment.
        AasUtils.getInstance().showAasForbidden("CertificationPayRemindFragment", "未成年人单次充值不超过50元");
        screen.newIntent(AasTesting.awaitAasScreen("CertificationPayRemindFragment"));
        UnityGame.idle(50);
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("CertificationPayRemindFragment"));
        assertEquals("未成年人单次充值不超过50元", text(screen, "pd_aas_certificerpay_contenttext"));
    }

    /**
     * Looks through every fragment and keeps the last visible one with a view of this id, so
     * hidden fragments are skipped; fails when none matches.
     */
    private static String text(ActivityController<AASMainactivity> screen, String id) {
        TextView tv = null;
        for (androidx.fragment.app.Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(ResourcesUtil.getId(id)) != null) {
                tv = f.getView().findViewById(ResourcesUtil.getId(id));
            }
        }
        assertNotNull("no visible " + id, tv);
        return tv.getText().toString();
    }

    /**
     * True if any message sent to Unity so far has this callback name at index 1.
     */
    private static boolean sent(String method) {
        for (String[] m : UnityPlayer.getSentMessages()) {
            if (m[1].equals(method)) {
                return true;
            }
        }
        return false;
    }
}
