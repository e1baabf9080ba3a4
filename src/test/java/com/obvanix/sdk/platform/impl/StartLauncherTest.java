/*
 * Starts the program through its manifest launcher and checks that the channel splash leads to
 * MainActivity. On success, MainActivity's init reports state code 400 to Unity after calling the
 * server's version endpoints. A non-numeric channel game id or a missing app key makes init report
 * failure with 401 instead. Tests that launch keep the controller in the game field, so tearDown
 * can take MainActivity through pause, stop and destroy before the settings are restored.
 */
package com.obvanix.sdk.platform.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.PDUnitySDK.SplashActivity;
import com.obvanix.platformserver.PlatformServer;
import com.obvanix.testing.Launcher;
import com.obvanix.testing.UnityGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartLauncherTest {
    private ActivityController<MainActivity> game;

    @After
    public void tearDown() {
        if (game != null) {
            game.pause().stop().destroy();
        }
        UnityGame.restoreSettings();
    }

    @Test
    public void theLauncherStartsMainActivityWhoseInitTellsUnityItSucceeded() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asks the package manager for this package's MAIN/LAUNCHER activities only; exactly one
        // must answer, and it must be the channel splash, not the game's own SplashActivity.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        assertEquals(ChannelSplashActivity.class.getName(), launchers.get(0).activityInfo.name);

        game = Launcher.start(ChannelSplashActivity.class);
        JSONObject init = UnityGame.awaitJson("onInitSuccess");
        assertEquals(400, init.getInt("state_code"));
        PlatformServer server = UnityGame.server();
        assertNotNull(server.lastCall("/version/update.json"));
        assertNotNull(server.lastCall("/version/getNewVersion.json"));
    }

    @Test
    public void theGamesOwnSplashAlsoStartsTheActivityNamedInTheMetaData() {
        // Only the splash is built here; its started intent is read but never launched, so there
        // is no game controller to tear down.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aChannelGameIdThatIsNoNumberMakesTheInitFail() throws Exception {
        // Init reads this value, so it must be set before the launcher is built.
        UnityGame.setting("uc_game_id", "not-a-number");
        game = Launcher.start(ChannelSplashActivity.class);
        assertEquals(401, UnityGame.awaitJson("onInitFailed").getInt("state_code"));
    }

    @Test
    public void aMissingAppKeyMakesTheInitFail() throws Exception {
        UnityGame.setting("app_key", null);
        game = Launcher.start(ChannelSplashActivity.class);
        assertEquals(401, UnityGame.awaitJson("onInitFailed").getInt("state_code"));
    }
}
