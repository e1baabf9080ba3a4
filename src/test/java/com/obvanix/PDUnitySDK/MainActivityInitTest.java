/*
 * Launches the game once and checks its start-up. Unity must receive onInitSuccess with state 400,
 * the platform server must have seen both the platform-property config request and the new-version
 * query, and a wake lock must be held.
 */
package com.obvanix.PDUnitySDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvanix.platformserver.PlatformServer;
import com.obvanix.testing.UnityGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityInitTest {
    @Test
    public void initFetchesTheServerConfigAndTellsUnityItSucceeded() throws Exception {
        UnityGame.launch();
        JSONObject init = UnityGame.awaitJson("onInitSuccess");
        // 400 is the state code Unity receives for a successful init.
        assertEquals(400, init.getInt("state_code"));
        PlatformServer server = UnityGame.server();
        assertNotNull(server.lastCall("/serverconfig/1000000001/platform_property.json"));
        assertNotNull(server.lastCall("/version/getNewVersion.json"));
        // the manifest's POWER_MODE: MainActivity holds a wake lock while it runs
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
