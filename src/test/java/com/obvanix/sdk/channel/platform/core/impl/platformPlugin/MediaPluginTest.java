/*
 * Drives three media features of the game through the third-party plug-in: sharing on platform 11,
 * image upload and the anti-cheat token. Each one ends in a Unity success or failure message.
 * setUp lists mediaplugin in the plug-in settings, empties the plug-in manager's list, and resets
 * the static fields of mediaplugin that the tests set and inspect. tearDown undoes the MediaSetup
 * changes. The upload and token tests run the failing case first, while the static value is still
 * null, then set the value and repeat the call.
 */
package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import static org.junit.Assert.assertEquals;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.third.plugin.ThirdPluginImpl.mediaplugin;
import com.obvanix.testing.MediaSetup;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaPluginTest {

    private MainActivity game;

    @Before
    public void setUp() {
        UnityGame.setting("platform_third_plugin_list", "mediaplugin");
        // the SDK adds the listed plug-ins at every init: drop those of the launches before this test
        if (PDThirdPluginManager.getInstance().getThirdPluginlAccessibleArrayList() != null) {
            PDThirdPluginManager.getInstance().getThirdPluginlAccessibleArrayList().clear();
        }
        // These statics live for the whole JVM, so each test resets them and starts from an empty
        // list and null values.
        mediaplugin.shared.clear();
        mediaplugin.token = null;
        mediaplugin.uploadedImage = null;
    }

    @After
    public void tearDown() {
        MediaSetup.restore();
    }

    @Test
    public void platformElevenSharesThroughThePlugins() throws Exception {
        MediaSetup.shareOn("0");
        game = UnityGame.launch().get();
        for (String text : new String[]{"first", "second"}) {
            // Earlier messages are cleared so that each pass waits for its own onShareSuccess.
            UnityPlayer.clearSentMessages();
            String json = new JSONObject().put("Text", text).put("sharePlatform", 11).toString();
            // doShare is not public, so it is called by reflection with the same JSON the game
            // would send.
            ReflectionHelpers.callInstanceMethod(game, "doShare", ReflectionHelpers.ClassParameter.from(String.class, json));
            assertEquals(1200, UnityGame.awaitJson("onShareSuccess").getInt("state_code"));
        }
        // Both texts reach the plug-in in call order, one entry for each share.
        assertEquals(Arrays.asList("first", "second"), mediaplugin.shared);
    }

    @Test
    public void uploadImageTellsUnityWhatThePluginUploaded() throws Exception {
        game = UnityGame.launch().get();
        game.doUploadImagePath();
        // While uploadedImage is still null, the bridge reports failure code 2801.
        assertEquals(2801, UnityGame.awaitJson("onDoUploadImagePathFailed").getInt("state_code"));

        mediaplugin.uploadedImage = "http://127.0.0.1:18080/images/shot.png";
        game.doUploadImagePath();
        JSONObject done = UnityGame.awaitJson("onDoUploadImagePathSuccess");
        assertEquals(mediaplugin.uploadedImage, done.getString("data"));
    }

    @Test
    public void theAntiCheatTokenComesFromThePlugins() throws Exception {
        game = UnityGame.launch().get();
        game.getHtpTokenAsync();
        // With no token set, the async call fails with 2901. Once the token is set, the sync call
        // and the async call both return the plug-in's value.
        assertEquals(2901, UnityGame.awaitJson("onGetHtpTokenAsyncFailed").getInt("state_code"));

        mediaplugin.token = "htp-7f3a";
        assertEquals("htp-7f3a", game.getHtpToken());
        game.getHtpTokenAsync();
        assertEquals("htp-7f3a", UnityGame.awaitJson("onGetHtpTokenAsyncSuccess").getString("data"));
    }
}
