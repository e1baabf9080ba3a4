/*
 * Plays a game that is not Unity: a plain Activity and an OnGameHandleCallback go to PDSDKManager
 * or to PdPlatformService, init answers with state code 400 and login with 300. The Game callback
 * keeps every result and polls them by state code while idling the looper, so each call's answer
 * can be awaited in order.
 */
package com.obvanix.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.testing.UnityGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A game that is not Unity: init and login through PDSDKManager or PdPlatformService, answered on its OnGameHandleCallback. */
@RunWith(RobolectricTestRunner.class)
public class BridgeLoginTest {

    /** The game's callback: keeps each result and the platform config it is handed. */
    static class Game implements OnGameHandleCallback {
        /**
         * A copy-on-write list lets results be added while await iterates over them.
         */
        final List<JSONObject> results = new CopyOnWriteArrayList<>();
        PlatformConfigAble config;

        @Override
        public void onCommonResult(String resultMsg) {
            try {
                results.add(new JSONObject(resultMsg));
            } catch (Exception e) {
                // A result that is not JSON fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }

        @Override
        public void onPlatformConfig(PlatformConfigAble platformConfig) {
            config = platformConfig;
        }

        JSONObject await(int stateCode) {
            // Waits up to 20 seconds in real time; the error lists every result received so a
            // wrong code can be seen.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (JSONObject r : results) {
                    if (r.optInt("state_code") == stateCode) {
                        return r;
                    }
                }
                // Idling lets queued work and server answers be delivered between checks.
                UnityGame.idle(20);
            }
            throw new AssertionError("the game got no " + stateCode + "; it got " + results);
        }
    }

    @Test
    public void pdSdkManagerInitsAndLogsInForTheGame() throws Exception {
        // Called only for its effect on the local server; the returned value is not used.
        UnityGame.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Game game = new Game();
        PDSDKManager.getInstance().init(activity, true, game);
        game.await(400);
        // Init also hands the game a platform config, which must have arrived by the time 400 is
        // seen.
        assertNotNull(game.config);

        PDSDKManager.getInstance().login("from-manager");
        JSONObject login = game.await(300);
        // A successful login carries a token starting with ucsid_ and a data string holding
        // validateInfo.
        assertTrue(login.getString("token").startsWith("ucsid_"));
        assertTrue(login.getString("data").contains("validateInfo"));
    }

    @Test
    public void pdPlatformServiceInitsAndLogsInForTheGame() throws Exception {
        UnityGame.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Game game = new Game();
        PdPlatformService service = new PdPlatformService();
        service.init(activity, true, game);
        game.await(400);

        service.login("from-service");
        // The service's login is checked by the message of its 300 result.
        assertEquals("登录成功", game.await(300).getString("message"));
    }
}
