/*
 * Tests share requests that end early, using the share() and doShare() helpers from
 * MediaShareTest. MediaSetup.shareOn chooses the share mode: in these tests "0" goes to the target
 * app, and "1" uses the system chooser. Without shareOn, sharing is off. Each case checks three
 * things: the toast shown, the callback sent to Unity, or that nothing at all was sent or started.
 */
package com.obvanix.sdk.channel.platform.tools.ShareUtils.impl;

import static com.obvanix.sdk.channel.platform.tools.ShareUtils.impl.MediaShareTest.doShare;
import static com.obvanix.sdk.channel.platform.tools.ShareUtils.impl.MediaShareTest.share;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.testing.MediaSetup;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaShareRulesTest {

    @After
    public void tearDown() {
        MediaSetup.restore();
    }

    /**
     * Waits 200 ms and then checks that no Unity message was sent and that neither the game nor
     * the application started an activity. Callers must clear earlier messages and starts first.
     */
    private static void assertNothingSentOrStarted(MainActivity game) {
        UnityGame.idle(200);
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aShareToAnAppThatIsNotInstalledEndsAtOnce() throws Exception {
        MediaSetup.shareOn("0");
        MainActivity game = UnityGame.launch().get();

        // Platform 1 with WeChat not installed shows a toast and reports onShareCancel.
        doShare(game, share(1, 1, ""));
        assertEquals("您还没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        UnityGame.await("onShareCancel");

        UnityPlayer.clearSentMessages();
        // Platform 3 is checked the same way, with its own toast.
        doShare(game, share(3, 1, ""));
        assertEquals("您还没有安装微博，请先安装微博", ShadowToast.getTextOfLatestToast());
        UnityGame.await("onShareCancel");

        // Platform 5 with its app missing reports onShareFailed instead of a cancel.
        doShare(game, share(5, 1, ""));
        UnityGame.await("onShareFailed");
    }

    @Test
    public void aMissingPictureOrAnUnknownPlatformSharesNothing() throws Exception {
        MediaSetup.shareOn("0");
        MediaSetup.installWeChat();
        MainActivity game = UnityGame.launch().get();
        // Starts made during launch and earlier messages are cleared, so the check afterwards sees
        // only what these shares cause.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        UnityPlayer.clearSentMessages();

        // A picture share (type 2) whose file is missing shows a toast with the path, and sends
        // and starts nothing.
        doShare(game, share(1, 2, "/no/such/picture.png"));
        assertEquals("分享的图片不存在 path = /no/such/picture.png", ShadowToast.getTextOfLatestToast());
        assertNothingSentOrStarted(game);

        // Platform 4 is not a platform this code handles, so nothing happens.
        doShare(game, share(4, 1, ""));
        assertNothingSentOrStarted(game);
    }

    /** PDShareInfo is read from the game's JSON: every field is required, else no share. */
    @Test
    public void theShareInfoNeedsEveryField() throws Exception {
        MediaSetup.shareOn("1");
        MainActivity game = UnityGame.launch().get();
        UnityPlayer.clearSentMessages();

        JSONObject noUrl = new JSONObject(share(1, 1, ""));
        // Without Url the game is told onShareFailed and no activity starts.
        noUrl.remove("Url");
        doShare(game, noUrl.toString());
        UnityGame.await("onShareFailed");
        assertNull(shadowOf(game).getNextStartedActivity());

        UnityPlayer.clearSentMessages();
        JSONObject noPlatform = new JSONObject(share(1, 1, ""));
        // Without sharePlatform nothing is sent at all, not even a failure.
        noPlatform.remove("sharePlatform");
        doShare(game, noPlatform.toString());
        assertNothingSentOrStarted(game);

        // The share mode is switched to "0" by reflection partway through the test, so the missing
        // Title is checked on the app path as well.
        ReflectionHelpers.setStaticField(PDShareUtils.class, "mShareIntent_flag", "0");
        JSONObject noTitle = new JSONObject(share(1, 1, ""));
        noTitle.remove("Title");
        doShare(game, noTitle.toString());
        assertNothingSentOrStarted(game);
    }

    @Test
    public void withShareSwitchedOffTheGameIsToldItWasCancelled() throws Exception {
        // No shareOn call leaves sharing off; the game gets a toast and onShareCancel.
        MainActivity game = UnityGame.launch().get();
        doShare(game, share(1, 1, ""));
        assertEquals("本客户端不支持分享功能。如需分享，您可前往官网下载完整版官方客户端进行游戏。", ShadowToast.getTextOfLatestToast());
        UnityGame.await("onShareCancel");
    }
}
