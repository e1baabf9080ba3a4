/*
 * Checks that MainActivity.Login reports both outcomes of the UC channel sign-in to Unity: success
 * with state code 300, the channel token and the caller's custom params, or refusal with 301 and
 * the same params. The refusal is switched on through UCGameSdk and switched off in tearDown, so
 * it cannot carry into other tests.
 */
package com.obvanix.PDUnitySDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.UCGameSdk;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    @After
    public void tearDown() {
        UCGameSdk.defaultSdk().setLoginRefusal(null);
    }

    @Test
    public void loginGivesUnityTheChannelTokenAndTheCustomParams() throws Exception {
        MainActivity game = UnityGame.launch().get();
        UnityPlayer.clearSentMessages();
        game.Login("{\"slot\":2}");
        JSONObject login = UnityGame.awaitJson("onLoginSuccess");
        assertEquals(300, login.getInt("state_code"));
        assertEquals("{\"slot\":2}", login.getString("customparams"));
        // The token is the channel session id, recognised here only by its fixed prefix.
        assertTrue(login.getString("token").startsWith("ucsid_100001_"));
    }

    @Test
    public void aRefusedSignInGivesUnityLoginFailedWithTheCustomParams() throws Exception {
        MainActivity game = UnityGame.launch().get();
        UnityPlayer.clearSentMessages();
        // Set after launch and after the message clear, so only this Login is refused.
        UCGameSdk.defaultSdk().setLoginRefusal("account locked");
        game.Login("retry-1");
        JSONObject failed = UnityGame.awaitJson("onLoginFailed");
        assertEquals(301, failed.getInt("state_code"));
        assertEquals("retry-1", failed.getString("customparams"));
    }
}
