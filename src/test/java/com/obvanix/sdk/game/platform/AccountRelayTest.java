/*
 * Checks both ends of the result relay: ReflectResultToGame passes a result to whatever
 * OnGameHandleCallback ReflectResultFromChannel holds and drops it when none is set.
 * MainActivity.onCommonResult turns a result JSON into a UnitySendMessage to PDSDKMain, choosing
 * the method by state_code and adding customparams, and sends nothing for unknown codes or text
 * that is not JSON.
 */
package com.obvanix.sdk.game.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.ReflectResultToGame;
import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The relay of a result from the channel layer to the game, and MainActivity's routing of it to Unity. */
@RunWith(RobolectricTestRunner.class)
public class AccountRelayTest {
    @After
    public void tearDown() {
        // The callback is static, so it is cleared after each test to keep one test's callback
        // from receiving another's results.
        ReflectResultFromChannel.setHandleCallback(null);
    }

    @Test
    public void theChannelsResultReachesTheGamesCallbackOrIsDroppedWithoutOne() {
        final List<String> got = new ArrayList<>();
        ReflectResultFromChannel.setHandleCallback(new OnGameHandleCallback() {
            @Override
            public void onCommonResult(String resultMsg) {
                got.add(resultMsg);
            }

            @Override
            public void onPlatformConfig(PlatformConfigAble platformConfig) {
            }
        });
        new ReflectResultToGame().onCommonResult("{\"state_code\":200}");
        assertEquals("{\"state_code\":200}", got.get(0));

        ReflectResultFromChannel.setHandleCallback(null);
        // With no callback set the result is dropped and nothing throws, so the list still holds
        // one entry.
        new ReflectResultToGame().onCommonResult("{\"state_code\":201}");
        assertEquals(1, got.size());
    }

    @Test
    public void mainActivityNamesTheUnityCallbackByStateCodeAndAddsTheCustomParams() throws Exception {
        // The activity is only built, not set up, since onCommonResult needs no lifecycle.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).get();
        UnityPlayer.clearSentMessages();
        game.onCommonResult("{\"state_code\":302,\"message\":\"取消登录\"}");
        game.onCommonResult("{\"state_code\":500}");
        game.onCommonResult("{\"state_code\":-1}");
        game.onCommonResult("not json");
        List<String[]> sent = UnityPlayer.getSentMessages();
        // Four inputs give two messages: 302 becomes onLoginCancel and 500 becomes
        // onswitchUserSuccess, while -1 and "not json" send nothing.
        assertEquals(2, sent.size());
        assertEquals("PDSDKMain", sent.get(0)[0]);
        assertEquals("onLoginCancel", sent.get(0)[1]);
        // customparams is added as an empty string when none was stored.
        assertEquals("", new JSONObject(sent.get(0)[2]).getString("customparams"));
        assertEquals("onswitchUserSuccess", sent.get(1)[1]);
        assertTrue(new JSONObject(sent.get(1)[2]).has("customparams"));
    }
}
