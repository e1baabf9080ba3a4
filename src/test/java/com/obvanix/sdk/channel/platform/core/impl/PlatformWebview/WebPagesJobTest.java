/*
 * Opens each web page the game can show and checks its URL, that the local server accepts it, and
 * how its JavaScript calls and close paths report back to Unity. started() launches a game with a
 * role and clears Unity messages, so awaits match only the page's own callback. WebRoutes holds
 * the stick-face list and is reset after each test. Each page's WebView is found by the
 * pd_question_webView id, and WebPages.lastUrl gives the URL it was asked to load.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.WebRoutes;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.ui.activity.BBSWebActivity;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.sdk.channel.platform.ui.activity.StickFaceWebActivity;
import com.obvanix.testing.UnityGame;
import com.obvanix.testing.WebPages;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The web pages the game opens through MainActivity: survey, BBS, stick-face and the full-resource download page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {

    @After
    public void tearDown() {
        WebRoutes.reset();
    }

    private static MainActivity started() {
        MainActivity game = WebPages.startGame();
        UnityPlayer.clearSentMessages();
        return game;
    }

    /** Unity opens the survey through the private WebInvestigation (JNI). */
    private static PlatformBaseWebActivity openSurvey() throws Exception {
        MainActivity game = started();
        // getDeclaredMethod reaches the private method, and setAccessible allows the test to call
        // it as native code would.
        Method survey = MainActivity.class.getDeclaredMethod("WebInvestigation");
        survey.setAccessible(true);
        survey.invoke(game);
        return WebPages.nextScreen(game);
    }

    @Test
    public void webInvestigationOpensTheSignedSurveyAndItsCommitReachesUnity() throws Exception {
        PlatformBaseWebActivity page = openSurvey();

        WebView web = page.findViewById(ResourcesUtil.getId("pd_question_webView"));
        String url = WebPages.lastUrl(web);
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/survey/html/dispatch/list.html?a="));
        // The URL ends with the app key, the channel id, an empty login type and isaduser=0; the
        // a= part before them is not checked here.
        assertTrue(url, url.endsWith("&k=testappkey&c=1000000001&logintype=&isaduser=0"));
        assertEquals("the survey accepts its scrambled, signed parameters", "200", WebPages.fetch(url)[0]);

        // Robolectric's WebView loads nothing, so the page-start callback is fired by hand before
        // the commit call.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        WebPages.js(web, "pdActv", "commit");
        assertEquals(1300, UnityGame.awaitJson("onDoQuestionSuccess").getInt("state_code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSurveyThatCannotLoadTellsUnityItFailed() throws Exception {
        PlatformBaseWebActivity page = openSurvey();
        WebView web = page.findViewById(ResourcesUtil.getId("pd_question_webView"));

        // Reports a load error for the page's current URL, the path a lost connection takes.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", WebPages.lastUrl(web));
        assertEquals(1301, UnityGame.awaitJson("onDoQuestionFailed").getInt("state_code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void openBBSShowsTheForumInTheLeftHalfAndPassesChatSharesAndCancelToUnity() throws Exception {
        MainActivity game = started();
        // initBBS sets the starting action, which the forum URL then carries as initaction.
        game.initBBS("guild_home");
        game.openBBS(1, "论坛", "{}");
        BBSWebActivity forum = WebPages.nextScreen(game);

        WebView web = forum.findViewById(ResourcesUtil.getId("pd_question_webView"));
        String url = WebPages.lastUrl(web);
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/html/dispatch/list.html?action=bbs&"));
        assertTrue(url, url.endsWith("&initaction=guild_home"));
        assertEquals("200", WebPages.fetch(url)[0]);
        ViewGroup root = (ViewGroup) forum.findViewById(android.R.id.content);
        // The panel is the first child of the content root's first child, and its layout params
        // decide where the forum sits.
        FrameLayout.LayoutParams panel = (FrameLayout.LayoutParams) ((ViewGroup) root.getChildAt(0)).getChildAt(0).getLayoutParams();
        assertEquals(Gravity.START, panel.gravity);
        // The panel takes half the screen width at the start edge; for example, a width of 1080
        // pixels gives 540.
        assertEquals(forum.getResources().getDisplayMetrics().widthPixels / 2, panel.width);

        // sendPageToChat forwards its argument unchanged as onSendPageToChat's data.
        WebPages.js(web, "pdBBS", "sendPageToChat", "bbs/post/42");
        assertEquals("bbs/post/42", UnityGame.awaitJson("onSendPageToChat").getString("data"));
        WebPages.js(web, "pdActv", "cancel");
        assertEquals(2601, UnityGame.awaitJson("onOpenBBSCancel").getInt("state_code"));
        assertTrue(forum.isFinishing());
    }

    @Test
    public void stickFacePagesOpenByPriorityWithoutTheOnesAlreadySeen() throws Exception {
        MainActivity game = started();
        // Priorities 2, 1 and 0; the one keyed seen is also stored in the preferences file named
        // from app key, user id and role id, so it is skipped.
        WebRoutes.STICK_FACES.add(new WebRoutes.StickFace("summer", 2));
        WebRoutes.STICK_FACES.add(new WebRoutes.StickFace("welcome", 1));
        WebRoutes.STICK_FACES.add(new WebRoutes.StickFace("seen", 0));
        game.getSharedPreferences("testappkey_u1001_r7", 0).edit().putString("seen", "seen").commit();

        game.openStickFaceWebView();
        UnityGame.idle(500);
        // welcome (priority 1) opens before summer (priority 2), and seen (priority 0) is left
        // out.
        StickFaceWebActivity face = WebPages.nextScreen(game);
        WebView web = face.findViewById(ResourcesUtil.getId("pd_question_webView"));
        String url = WebPages.lastUrl(web);
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/stickface.html?key=welcome&appkey=testappkey&"));
        assertTrue(url, url.contains("&packagename=com.obvanix.cn.phoenix.aligames&"));
        assertEquals("200", WebPages.fetch(url)[0]);

        // Closing the first face loads the next one in the same WebView instead of finishing the
        // activity.
        face.findViewById(ResourcesUtil.getId("pd_webview_close_iv")).performClick();
        assertTrue(WebPages.lastUrl(web), WebPages.lastUrl(web).startsWith("http://127.0.0.1:18080/stickface.html?key=summer&"));
        WebPages.js(web, "pd", "onClose");
        assertTrue(face.isFinishing());
        // After the pages close, welcome is recorded as seen in the same per-player preferences.
        assertEquals("welcome", game.getSharedPreferences("testappkey_u1001_r7", 0).getString("welcome", ""));
    }

    @Test
    public void downloadFullResPageShowsTheHotUpdateProgressUntilClosed() throws Exception {
        MainActivity game = started();
        // true opens the download page, and the false call below closes it.
        game.openDownloadFullResUI(true);
        UnityGame.idle(100);
        PlatformBaseWebActivity page = WebPages.nextScreen(game);
        WebView web = page.findViewById(ResourcesUtil.getId("pd_question_webView"));
        String url = WebPages.lastUrl(web);
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/html/dispatch/list.html?action=fulldownload&"));
        assertTrue(WebPages.fetch(url)[1].contains("function updateDownloadFullResProgress"));

        // The progress JSON is passed to the page's function as a JavaScript string literal with
        // its quotes escaped, as the assertion below shows.
        game.updateDownloadFullResProgress("{\"progress\":50}");
        UnityGame.idle(100);
        assertEquals("javascript:updateDownloadFullResProgress(\"{\\\"progress\\\":50}\")", shadowOf(web).getLastEvaluatedJavascript());
        game.openDownloadFullResUI(false);
        UnityGame.idle(100);
        assertTrue(page.isFinishing());
    }
}
