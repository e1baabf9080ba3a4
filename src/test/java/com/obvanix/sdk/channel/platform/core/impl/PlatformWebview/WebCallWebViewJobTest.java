/*
 * Follows callWebView's activity page from opening to result. The game opens the page, and its URL
 * carries the player's user id and a sign the local server accepts. The page then calls commit
 * through the pdActv JavaScript interface, which reaches Unity as oncallWebViewSuccess and closes
 * the page. The server is started and Unity messages are cleared after startGame, so the await
 * matches only the page's own callback.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.testing.UnityGame;
import com.obvanix.testing.WebPages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebCallWebViewJobTest {

    @Test
    public void callWebViewOpensTheSignedUserPageAndThePagesCommitReachesUnity() throws Exception {
        MainActivity game = WebPages.startGame();
        UnityGame.server();
        com.unity3d.player.UnityPlayer.clearSentMessages();

        game.callWebView("活动", 1, 1, "activity", "{}");
        PlatformBaseWebActivity page = WebPages.nextScreen(game);

        WebView web = page.findViewById(ResourcesUtil.getId("pd_question_webView"));
        String url = WebPages.lastUrl(web);
        // The URL starts with the activity action and carries the user id and a sign among its
        // parameters.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/html/dispatch/list.html?action=activity&"));
        assertTrue(url, url.contains("&userid=u1001&") && url.contains("&sign="));
        String[] fetched = WebPages.fetch(url);
        // fetch returns the HTTP status first and the body second; a 200 means the server verified
        // the sign.
        assertEquals("the stand-in accepts the page's sign: " + fetched[1], "200", fetched[0]);

        WebPages.js(web, "pdActv", "commit", "done");
        JSONObject result = UnityGame.awaitJson("oncallWebViewSuccess");
        // The data echoes the action passed to callWebView, with the page's result under res.
        assertEquals("{\"action\":\"activity\",\"res\":\"done\"}", result.getString("data"));
        assertTrue(page.isFinishing());
    }
}
