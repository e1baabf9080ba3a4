/*
 * Runs customer service with im_flag set: the FAQ web page, IM login and the chat screen, and how
 * incoming messages set the flag that the chat should be shown. imOn sets the flag before each
 * test. tearDown restores the settings, clears WebRoutes, logs out of IM and resets
 * Contants.IM_NEEDSHOW_FLAG. The IM manager and that flag are shared across tests, so a login or a
 * set flag would otherwise carry into the next test.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.PlatformServer;
import com.obvanix.platformserver.WebRoutes;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.testing.UnityGame;
import com.obvanix.testing.WebPages;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.timchat.model.Contants;
import com.tencent.qcloud.ui.ChatActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Customer service with im_flag=1: the FAQ page and the IM chat with the customer-service agent. */
@RunWith(RobolectricTestRunner.class)
public class WebCustomerServiceJobTest {

    @Before
    public void imOn() {
        WebPages.setting("im_flag", "1");
    }

    @After
    public void tearDown() {
        WebPages.restoreSettings();
        WebRoutes.reset();
        TIMManager.getInstance().logout(null);
        Contants.IM_NEEDSHOW_FLAG = false;
    }

    @Test
    public void callCustomerServiceWebOpensTheFaqPageOfThePlayer() throws Exception {
        MainActivity game = WebPages.startGame();
        UnityPlayer.clearSentMessages();
        game.callCustomerServiceWeb();
        PlatformBaseWebActivity page = WebPages.nextScreen(game);

        // This page uses the float_web_view id, not the pd_question_webView id used by the other
        // web pages.
        WebView web = page.findViewById(ResourcesUtil.getId("float_web_view"));
        String url = WebPages.lastUrl(web);
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/passport/profile_ball.obvanix?action=faq&userid=u1001&"));
        // The URL carries the started role's id, level and server.
        assertTrue(url, url.contains("&roleid=r7&rolelevel=30&serverid=s1&"));
        assertEquals("200", WebPages.fetch(url)[0]);
        // Here commit comes through the pd interface and reports the same 1300 success as the
        // survey.
        WebPages.js(web, "pd", "commit");
        assertEquals(1300, UnityGame.awaitJson("onDoQuestionSuccess").getInt("state_code"));
    }

    @Test
    public void callCustomerServiceLogsThePlayerIntoImAndOpensTheChatWithTheAgentTheServerGave() throws Exception {
        MainActivity game = WebPages.startGame();
        game.callCustomerService();
        // Gives the connect request and IM login time to finish before they are inspected.
        UnityGame.idle(500);

        PlatformServer.Call connect = UnityGame.server().lastCall("/activity/im/connect.do");
        assertNotNull(connect);
        // The connect call's JSON body names the player by user id.
        assertEquals("u1001", new JSONObject(connect.body).getString("userId"));
        // Accounts are keyed by app key and user id; the uid becomes the IM login user and the
        // kefuUid becomes the chat partner.
        JSONObject account = WebRoutes.IM_ACCOUNTS.get("testappkey/u1001");
        assertEquals(account.getString("uid"), TIMManager.getInstance().getLoginUser());
        ChatActivity chat = WebPages.nextScreen(game);
        assertEquals(account.getString("kefuUid"), chat.getIntent().getStringExtra(ChatActivity.EXTRA_IDENTIFY));
    }

    /** While the game is in front, an agent's message marks the chat to be shown; the IM's system notices don't. */
    @Test
    public void anAgentsMessageMarksTheChatToShowButASystemNoticeDoesNot() throws Exception {
        MainActivity game = WebPages.startGame();
        game.callCustomerService();
        UnityGame.idle(500);

        // The system notice arrives first and leaves the flag unset; if the order were reversed,
        // the flag would already be true and hide a wrong result.
        TIMManager.getInstance().receiveNewMessages(List.of(text("#SYSTEM?:#queue=1")));
        assertFalse(Contants.IM_NEEDSHOW_FLAG);
        TIMManager.getInstance().receiveNewMessages(List.of(text("您好，请问有什么可以帮您？")));
        assertTrue(Contants.IM_NEEDSHOW_FLAG);
    }

    /**
     * Wraps the text in one text element inside a new message.
     */
    private static TIMMessage text(String s) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        return msg;
    }
}
