/*
 * Checks the rules under the web screens by launching a game, calling its web entry points and
 * inspecting the resulting screens' views, looked up by resource id. One test sizes pages from the
 * scale percentages and the header, and checks which bars show. Another feeds a stick-face list
 * whose keys were all recorded, and a third creates each web screen with its static page object
 * cleared.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;
import com.obvanix.sdk.channel.platform.tools.stickface.StickFaceUtils;
import com.obvanix.sdk.channel.platform.ui.activity.H5GameWebActivity;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.sdk.channel.platform.ui.activity.StickFaceWebActivity;
import com.obvanix.testing.UnityGame;
import com.obvanix.testing.WebPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The rules under the web jobs: how callWebView's fullscreen/title flags and scaleW/scaleH size the page; seen stick faces; web screens without their page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewRulesTest {

    @Test
    public void callWebViewFlagsPickThePopupItsSizeAndTheTitleBar() {
        MainActivity game = UnityGame.launch().get();
        int w = SystemUtils.getScreenWidthSize(game);
        int h = SystemUtils.getScreenHeightSize(game);
        float density = game.getResources().getDisplayMetrics().density;

        // scaleW and scaleH are percentages of the screen, so on a 1080x1920 screen this page
        // should be 1080/2 = 540 wide and 1920*60/100 = 1152 high, with the title row hidden.
        game.callWebView("公告", 2, 2, "popup", "{\"scaleW\":50,\"scaleH\":60}");
        PlatformBaseWebActivity popup = WebPages.nextScreen(game);
        View web = popup.findViewById(ResourcesUtil.getId("pd_question_webView"));
        assertEquals(w / 2, web.getLayoutParams().width);
        assertEquals(h * 60 / 100, web.getLayoutParams().height);
        assertEquals(View.GONE, popup.findViewById(ResourcesUtil.getId("pd_question_lineLayout")).getVisibility());

        // Width still scales, here to 80 percent, but the height is the full screen minus 103dp
        // rounded to pixels; at density 2 that is 1920 - 206 = 1714.
        game.callWebView("活动", 2, 1, "panel", "{\"scaleW\":80,\"scaleH\":100}");
        PlatformBaseWebActivity panel = WebPages.nextScreen(game);
        View content = panel.findViewById(ResourcesUtil.getId("rl_content"));
        assertEquals(w * 80 / 100, content.getLayoutParams().width);
        assertEquals("the panel's header (103dp) comes off the full height", h - (int) (103 * density + 0.5f), content.getLayoutParams().height);
        assertEquals("活动", ((TextView) panel.findViewById(ResourcesUtil.getId("pd_tv_title"))).getText().toString());

        // An empty title and an empty params string are given, and the page URL is fetched over
        // HTTP to check that it still answers with status 200.
        game.callWebView("", 1, 3, "closeonly", "");
        PlatformBaseWebActivity closeOnly = WebPages.nextScreen(game);
        assertEquals(View.GONE, closeOnly.findViewById(ResourcesUtil.getId("pd_question_lineLayout")).getVisibility());
        assertEquals(View.VISIBLE, closeOnly.findViewById(ResourcesUtil.getId("pd_webview_close_iv")).getVisibility());
        String url = WebPages.lastUrl((WebView) closeOnly.findViewById(ResourcesUtil.getId("pd_question_webView")));
        assertEquals("without a started game the page still opens, signed for an empty role", "200", WebPages.fetch(url)[0]);

        // Only the close icon is checked here, and it must be hidden.
        game.callWebView("", 1, 4, "bare", "");
        PlatformBaseWebActivity bare = WebPages.nextScreen(game);
        assertEquals(View.GONE, bare.findViewById(ResourcesUtil.getId("pd_webview_close_iv")).getVisibility());
    }

    @Test
    public void stickFacesAllSeenOpenNothing() {
        MainActivity game = UnityGame.launch().get();
        // Both keys are recorded as seen first, and reading the next started activity then drops
        // anything the recording started, so the final assert only sees what handleJsonList opens.
        StickFaceUtils.getInstance().setStickFaceValueAndKey(game, "a");
        StickFaceUtils.getInstance().setStickFaceValueAndKey(game, "b");
        shadowOf(game).getNextStartedActivity();
        StickFaceUtils.getInstance().handleJsonList(game, "{\"code\":0,\"list\":["
                + "{\"uniq_key\":\"a\",\"url\":\"http://127.0.0.1:18080/stickface.html?key=a\",\"priority\":1},"
                + "{\"uniq_key\":\"b\",\"url\":\"http://127.0.0.1:18080/stickface.html?key=b\",\"priority\":2}]}");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void webScreensTheSystemRecreatesWithoutTheirPageCloseInsteadOfCrashing() throws Exception {
        // mWebViewInterface is static on each screen, as set(null, ...) shows. Clearing it plays a
        // recreated process with no page handed over, and creating the activity must leave it
        // finishing rather than throwing.
        for (Class<?> screen : new Class<?>[]{H5GameWebActivity.class, PlatformBaseWebActivity.class, StickFaceWebActivity.class}) {
            Field page = screen.getDeclaredField("mWebViewInterface");
            page.setAccessible(true);
            page.set(null, null); // a new process: nothing opened the page
            assertTrue(screen.getSimpleName(), Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).create().get().isFinishing());
        }
    }
}
