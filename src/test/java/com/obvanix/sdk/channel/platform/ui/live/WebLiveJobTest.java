/*
 * Follows the live room flow: a web page's JavaScript call asks for a small live window, which
 * closes the page, tells the game it was cancelled and moves that page's WebView into a floating
 * window playing the room. The full-screen button moves the same WebView into LiveActivity, and
 * its close button detaches it and blanks it. The live_show setting is switched on for the test
 * and restored afterwards.
 */
package com.obvanix.sdk.channel.platform.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.testing.UnityGame;
import com.obvanix.testing.WebPages;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class WebLiveJobTest {

    /**
     * The room URL on the local server; it is passed to the page's JavaScript and later compared
     * with what the WebView loaded.
     */
    private static final String LIVE = "http://127.0.0.1:18080/live.html?room=1";

    @After
    public void tearDown() {
        WebPages.restoreSettings();
    }

    @Test
    public void thePagesSmallLiveWindowPlaysTheRoomAndGoesFullScreen() {
        WebPages.setting("live_show", "1");
        MainActivity game = WebPages.startGame();
        // Sent messages are cleared so the cancel awaited below comes from this flow.
        UnityPlayer.clearSentMessages();
        game.callWebView("直播", 1, 1, "live", "{}");
        PlatformBaseWebActivity page = WebPages.nextScreen(game);
        WebView web = page.findViewById(ResourcesUtil.getId("pd_question_webView"));

        // Calls showSmallLiveFlowWindow on the page's pdActv JavaScript object with 0 and the room
        // URL; the call is expected to return 1.
        assertEquals(1, WebPages.js(web, "pdActv", "showSmallLiveFlowWindow", 0, LIVE));
        UnityGame.await("oncallWebViewCancel");
        assertTrue(page.isFinishing());

        View small = null;
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        // The small window is found by its full-screen button among all views added to the window
        // manager.
        for (View window : windows.getViews()) {
            if (window.findViewById(ResourcesUtil.getId("tv_live_small_fullscreen")) != null) {
                small = window;
            }
        }
        assertNotNull("the small live window is on screen", small);
        assertEquals(LIVE, WebPages.lastUrl(web));
        // The page's own WebView is moved into the small window's container instead of a new one
        // being created.
        assertSame(small.findViewById(ResourcesUtil.getId("web_container")), web.getParent());
        assertEquals("200", WebPages.fetch(LIVE)[0]);

        small.findViewById(ResourcesUtil.getId("tv_live_small_fullscreen")).performClick();
        LiveActivity live = WebPages.nextScreen(game);
        assertEquals(LIVE, live.getIntent().getStringExtra("live_window_url"));
        ViewGroup container = live.findViewById(ResourcesUtil.getId("web_container"));
        // Full screen moves that same WebView again, into LiveActivity's container.
        assertSame(web, container.getChildAt(0));

        live.findViewById(ResourcesUtil.getId("btn_live_close")).performClick();
        // Closing detaches the WebView and loads about:blank, so the room stops playing instead of
        // staying loaded off screen.
        assertNull("the room stops playing", web.getParent());
        assertEquals("about:blank", WebPages.lastUrl(web));
        assertTrue(live.isFinishing());
    }
}
