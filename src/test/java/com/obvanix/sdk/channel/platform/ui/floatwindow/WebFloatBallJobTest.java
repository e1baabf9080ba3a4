/*
 * Checks that after game start with the h5_game_floatwidnow setting on, a float ball is added to
 * the game's window manager, tucks into the screen edge after a few seconds, comes out on the
 * first tap and opens H5GameWebActivity on the second tap. The page's WebView loads the donkeyjump
 * URL carrying the app key and user id, and the local server answers it.
 */
package com.obvanix.sdk.channel.platform.ui.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.ui.activity.H5GameWebActivity;
import com.obvanix.testing.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebFloatBallJobTest {

    private MainActivity game;

    /**
     * The ball lives in a window added to the window manager, so it is hidden explicitly; the
     * setting is restored so other tests start without it.
     */
    @After
    public void tearDown() {
        if (game != null) {
            PlatformFloatWindowsManger.hideFloatWindow(game);
        }
        WebPages.restoreSettings();
    }

    @Test
    public void gameStartShowsTheFloatBallAndItsClickOpensTheH5Game() {
        // The setting key is spelled as the SDK reads it.
        WebPages.setting("h5_game_floatwidnow", "1");
        game = WebPages.startGame();

        View ball = null;
        // The shadow window manager lists every view added to it, which is where the float ball
        // window sits.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        for (View window : windows.getViews()) {
            View found = window.findViewById(ResourcesUtil.getId("platform_sdk_floatwindow_small_imageView"));
            if (found != null) {
                ball = found;
                // The window that holds the ball must itself be visible, not just contain the
                // ball.
                assertEquals(View.VISIBLE, window.getVisibility());
            }
        }
        assertNotNull("the float ball is on screen after the game started", ball);

        // after a moment the ball tucks itself into the screen edge: a first tap brings it out, the next one opens the game
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ball.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first tap after tucking starts nothing; it only brings the ball back out.
        assertNull(shadowOf(game).peekNextStartedActivity());
        ball.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        H5GameWebActivity h5 = WebPages.nextScreen(game);
        // The H5 page builds its layout in code, so the WebView is reached as the first child of
        // the content view's first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        String url = WebPages.lastUrl((WebView) root.getChildAt(0));
        assertEquals("http://127.0.0.1:18080/actv/2022/H5MiniGame/donkeyjump?appkey=testappkey&userid=u1001", url);
        assertEquals("200", WebPages.fetch(url)[0]);
    }
}
