/*
 * Follows an authorize deep link that arrives before login: the manifest routes it to
 * DeepLinkAuthActivity, which relaunches the game and finishes. Once the player logs in,
 * DeepLinkAuthWebActivity opens the dispatch page on the local server with the link's state passed
 * on as customparams.
 */
package com.obvanix.sdk.channel.platform.ui.deeplinkauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.testing.UnityGame;
import com.obvanix.testing.WebPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class WebDeepLinkJobTest {

    @Test
    public void anAuthorizeLinkBeforeLoginOpensTheAuthPageOnceThePlayerLogsIn() throws Exception {
        MainActivity game = UnityGame.launch().get();
        // The state is URL-encoded twice, so the check below can show it reaches the page still in
        // that form.
        String state = URLEncoder.encode(URLEncoder.encode("{\"app\":\"forum\"}", "UTF-8"), "UTF-8");
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://authorize.example/pddispatch?openaction=authorize&state=" + state + "&showtype=0"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the intent through the package manager proves the manifest, not the test,
        // chooses DeepLinkAuthActivity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(DeepLinkAuthActivity.class.getName(), handler.activityInfo.name);

        DeepLinkAuthActivity catcher = Robolectric.buildActivity(DeepLinkAuthActivity.class, link).setup().get();
        assertTrue(catcher.isFinishing());
        Intent relaunch = shadowOf(catcher).getNextStartedActivity();
        // The link alone does not open the page; it only restarts the game through its launcher
        // entry.
        assertTrue("a cold start brings up the game's launcher", relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));

        // Logging in is what lets the held link go on to the auth page.
        game.Login("");
        UnityGame.await("onLoginSuccess");
        DeepLinkAuthWebActivity page = WebPages.nextScreen(catcher);
        WebView web = page.findViewById(ResourcesUtil.getId("pd_question_webView"));
        String url = WebPages.lastUrl(web);
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/html/dispatch/list.html?action=authorize&"));
        assertTrue(url, url.contains("&customparams=" + state + "&"));
        // fetch loads the URL from the local server; element 0 of its result is the HTTP status.
        assertEquals("200", WebPages.fetch(url)[0]);
    }
}
