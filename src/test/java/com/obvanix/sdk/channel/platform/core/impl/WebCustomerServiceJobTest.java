package com.obvanix.sdk.channel.platform.core.impl;

import static org.junit.Assert.assertEquals;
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
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    }

    @Test
    public void callCustomerServiceWebOpensTheFaqPageOfThePlayer() throws Exception {
        MainActivity game = WebPages.startGame();
        UnityPlayer.clearSentMessages();
        game.callCustomerServiceWeb();
        PlatformBaseWebActivity page = WebPages.nextScreen(game);

        WebView web = page.findViewById(ResourcesUtil.getId("float_web_view"));
        String url = WebPages.lastUrl(web);
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/passport/profile_ball.obvanix?action=faq&userid=u1001&"));
        assertTrue(url, url.contains("&roleid=r7&rolelevel=30&serverid=s1&"));
        assertEquals("200", WebPages.fetch(url)[0]);
        WebPages.js(web, "pd", "commit");
        assertEquals(1300, UnityGame.awaitJson("onDoQuestionSuccess").getInt("state_code"));
    }

    /**
     * The IM step can't run under Robolectric: the served Tencent IM 5.1.62 is a Java shell over libImSDK.so, an
     * Android (bionic) library that needs libandroid.so, liblog.so and bionic's libc.so; the JVM here runs on the
     * host's glibc, so System.loadLibrary("ImSDK") fails and the first native call (TIMManager.getLoginUser ->
     * NativeManager.nativeGetIdentifier) throws UnsatisfiedLinkError before TUIKit.login and the chat screen.
     */
    @Test
    public void callCustomerServiceSignsTheImConnectThenStopsAtTheImSdksNativeLibrary() throws Exception {
        MainActivity game = WebPages.startGame();
        game.callCustomerService();
        UnsatisfiedLinkError imNative = null;
        try {
            UnityGame.idle(1500);
        } catch (UnsatisfiedLinkError e) {
            imNative = e;
        }

        PlatformServer.Call connect = UnityGame.server().lastCall("/activity/im/connect.do");
        assertNotNull(connect);
        assertEquals("u1001", new JSONObject(connect.body).getString("userId"));
        assertNotNull("the signed request created the player's IM account", WebRoutes.IM_ACCOUNTS.get("testappkey/u1001"));
        assertNotNull("the IM login needs libImSDK.so", imNative);
        assertTrue(imNative.getMessage(), imNative.getMessage().contains("com.tencent.imsdk"));
    }
}
