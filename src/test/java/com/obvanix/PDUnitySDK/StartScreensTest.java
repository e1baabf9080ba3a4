/*
 * Drives MainActivity's splash and first-screen paths under Robolectric and checks which activity
 * each path starts. The splash test sets splash_screen_flag and calls the non-public
 * doSplashScreen. It then builds the SplashActivity that was started and follows it back to
 * MainActivity. The first-screen test sets first_screen_flag, and the entries in
 * DialogRoutes.FIRST_SCREEN decide whether FirstScreenActivity is started at all. Settings and
 * routes are shared across tests, so tearDown puts both back after each one.
 */
package com.obvanix.PDUnitySDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanix.platformserver.DialogRoutes;
import com.obvanix.sdk.channel.platform.ui.activity.FirstScreenActivity;
import com.obvanix.testing.DialogsTestSupport;
import com.obvanix.testing.UnityGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Runs after every test, so a flag set through UnityGame.setting or an entry added to
     * DialogRoutes.FIRST_SCREEN does not carry into the next test.
     */
    @After
    public void tearDown() {
        UnityGame.restoreSettings();
        DialogRoutes.reset();
    }

    @Test
    public void theSplashShowsItsPicturesAndEndsInTheGamesMainActivity() {
        MainActivity game = UnityGame.launch().get();
        // The flag is set after launch, so the test relies on doSplashScreen reading it when it is
        // called rather than at start-up.
        UnityGame.setting("splash_screen_flag", "1");
        // doSplashScreen is not public, so it is called by reflection with the game itself as its
        // Activity argument.
        ReflectionHelpers.callInstanceMethod(game, "doSplashScreen", ReflectionHelpers.ClassParameter.from(Activity.class, game));
        Intent toSplash = DialogsTestSupport.nextStarted(game);
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        // Taken before setup, so the check below measures how far the clock moved while the splash
        // ran.
        long shown = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        ImageView picture = splash.findViewById(splash.getResources().getIdentifier("pd_platform_splash", "id", splash.getPackageName()));
        assertNotNull(picture.getDrawable());
        // the screen's frames ran its picture's 2 s fade-in before it ended
        assertTrue(SystemClock.uptimeMillis() - shown >= 2000);
        // Only after setup returns has the splash started its next activity, so its intent is read
        // here.
        Intent toGame = DialogsTestSupport.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), toGame.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theServersFirstScreenListOpensTheFirstScreenAndAnEmptyListNothing() throws Exception {
        MainActivity game = UnityGame.launch().get();
        UnityGame.setting("first_screen_flag", "1");
        // With FIRST_SCREEN empty, the server's answer starts nothing and nextStarted yields null.
        firstScreen(game);
        assertNull(DialogsTestSupport.nextStarted(game));

        // One entry with a title and content is enough for the same call to start
        // FirstScreenActivity; both strings are then looked for on that screen.
        DialogRoutes.FIRST_SCREEN.add(new JSONObject().put("title", "开服公告").put("content", "新服今日开启"));
        Intent toFirstScreen = firstScreen(game);
        assertEquals(FirstScreenActivity.class.getName(), toFirstScreen.getComponent().getClassName());

        FirstScreenActivity screen = Robolectric.buildActivity(FirstScreenActivity.class, toFirstScreen).setup().get();
        assertNotNull(shown(screen, "开服公告"));
        assertNotNull(shown(screen, "新服今日开启"));
        // The button is found by its label, and clicking it must close the screen.
        shown(screen, "进入游戏").performClick();
        assertTrue(screen.isFinishing());
    }

    /** Asks for the first screen as Unity does and waits until the server's answer is handled; what it started, or null. */
    private static Intent firstScreen(MainActivity game) {
        // Clearing the log first makes the loop wait for this call's firstscreen entry, not for
        // one left by an earlier call.
        ShadowLog.clear();
        ReflectionHelpers.callInstanceMethod(game, "doFirstScreen");
        // Up to 1000 rounds of 10 ms, about 10 s, until something is logged under the firstscreen
        // tag.
        for (int i = 0; i < 1000 && ShadowLog.getLogsForTag("firstscreen").isEmpty(); i++) {
            UnityGame.idle(10);
        }
        // A further 20 ms lets the activity start that follows the log line be processed before
        // the next intent is read.
        UnityGame.idle(20);
        return DialogsTestSupport.nextStarted(game);
    }

    /** The view showing this text once the screen has it, or null. */
    private static TextView shown(Activity screen, String text) {
        // The list is filled by findViewsWithText and polled up to 1000 times, 10 ms apart,
        // because the text may appear only after the first frames.
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // The first match is cast to TextView, so a non-text view showing this text would
                // fail here.
                return (TextView) found.get(0);
            }
            UnityGame.idle(10);
        }
        return null;
    }
}
