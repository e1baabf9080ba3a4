/*
 * Checks the path from a login result Unity received to the game server's verdict on it. The test
 * passes the onLoginSuccess payload back into MainActivity's private verifyToken. The server
 * accepts it with 901 and a user id, and it refuses, with 902 and status 0, a copy whose data was
 * replaced. A verify sent to an address where nothing listens also ends in 902. tearDown destroys
 * the activity and restores the settings a test changed.
 */
package com.obvanix.PDUnitySDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvanix.platformserver.PlatformServer;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AccountVerifyTokenTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        UnityGame.restoreSettings();
    }

    @Test
    public void theGameServerAcceptsTheLoginUnityGotAndRefusesAForgedOne() throws Exception {
        MainActivity game = launchAndLogin();
        // Element 2 of the sent message is its JSON payload, which is the login Unity received.
        String login = UnityGame.await("onLoginSuccess")[2];
        UnityPlayer.clearSentMessages();

        verifyToken(game, login);
        JSONObject ok = UnityGame.awaitJson("onVerifyTokenSuccess");
        assertEquals(901, ok.getInt("state_code"));
        assertTrue(new JSONObject(ok.getString("data")).getString("userid").startsWith("8"));
        // The verify request goes to the app-key route, with only the version parameter in its
        // query.
        PlatformServer.Call call = UnityGame.server().lastCall("/sdk-gameserver/testappkey/superme");
        assertEquals("version=2222", call.query);

        // Only data is replaced, so the rest of the payload is as Unity got it and the verdict
        // turns on the changed data.
        JSONObject forged = new JSONObject(login).put("data", "{\"validateInfo\":\"forged\"}");
        UnityPlayer.clearSentMessages();
        verifyToken(game, forged.toString());
        JSONObject refused = UnityGame.awaitJson("onVerifyTokenFailed");
        assertEquals(902, refused.getInt("state_code"));
        assertEquals(0, new JSONObject(refused.getString("data")).getInt("status"));
    }

    @Test
    public void aGameServerThatCannotBeReachedFailsTheCheck() throws Exception {
        MainActivity game = launchAndLogin();
        String login = UnityGame.await("onLoginSuccess")[2];
        UnityPlayer.clearSentMessages();

        // Nothing is expected to listen on loopback port 1, so the check gets no server answer;
        // tearDown restores this setting.
        UnityGame.setting("debug_billing_url", "http://127.0.0.1:1");
        verifyToken(game, login);
        assertEquals(902, UnityGame.awaitJson("onVerifyTokenFailed").getInt("state_code"));
    }

    /**
     * Keeps the controller for tearDown and starts login without waiting; callers wait for
     * onLoginSuccess themselves.
     */
    private MainActivity launchAndLogin() {
        controller = UnityGame.launch();
        MainActivity game = controller.get();
        game.Login("");
        return game;
    }

    /** Unity reaches the private verifyToken through JNI. */
    private static void verifyToken(MainActivity game, String json) throws Exception {
        // verifyToken takes one String, the JSON that Unity received with the login.
        Method m = MainActivity.class.getDeclaredMethod("verifyToken", String.class);
        m.setAccessible(true);
        m.invoke(game, json);
    }
}
