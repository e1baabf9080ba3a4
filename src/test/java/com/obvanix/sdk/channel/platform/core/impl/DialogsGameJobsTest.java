/*
 * Drives MainActivity's dialog-style bridge calls under Robolectric and checks what each one
 * leaves behind: a started intent, a toast, a log line, an alert dialog or a message to Unity.
 * DialogRoutes holds the local activity server's tables (group keys, banned words, game limits,
 * transfers and checked messages). Each test fills those tables before launching the game, and
 * reset() empties them afterwards. The jobs finish asynchronously, so awaitStarted, awaitAlert and
 * the toast loop poll up to 200 rounds of UnityGame.idle(10) before giving up. GameStart is only
 * called after signIn, because a role is only started for a player who has already logged in.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.DialogRoutes;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.testing.DialogsTestSupport;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The dialog jobs that run from MainActivity's bridge calls over GameAccessImpl. */
@RunWith(RobolectricTestRunner.class)
public class DialogsGameJobsTest {

    @After
    public void reset() {
        // Empties what this test put into DialogRoutes, so the next test's launch sees only its
        // own entries.
        DialogRoutes.reset();
    }

    @Test
    public void joinQQGroupOpensQQWithTheGroupKeyFromTheActivityServer() {
        // The key is stored under testappkey, which is the app key the launched game reports, so
        // joinQQGroup's lookup on the server finds it.
        DialogRoutes.QQ_GROUP_KEYS.put("testappkey", "Kq7Pq2mXgroup");
        MainActivity activity = UnityGame.launch().get();
        activity.joinQQGroup();
        Intent qq = awaitStarted(activity);
        // The group address is percent-encoded as the url parameter, and the key from the server
        // is its final k value, so a wrong or missing key changes only the tail of this URI.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp"
                + "%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DKq7Pq2mXgroup", qq.getDataString());
    }

    @Test
    public void joinQQGroupWithoutAGroupTellsThePlayerItFailed() {
        MainActivity activity = UnityGame.launch().get();
        activity.joinQQGroup();
        // No key is registered, so the job can only end in a toast; the loop idles until a toast
        // exists or 200 rounds have passed.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            UnityGame.idle(10);
        }
        assertEquals("加群失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // A failed key lookup also starts no intent.
        assertNull(DialogsTestSupport.nextStarted(activity));
    }

    @Test
    public void qqVipAndStoreReviewGoToTheChannelOnlyWhereItHasThem() {
        // Clears earlier log lines so logged() matches only what this test's calls write.
        ShadowLog.clear();
        MainActivity activity = UnityGame.launch().get();
        // Drops the messages sent during launch, so the emptiness check below covers only doQQVIP
        // and doOpenRequestReview.
        UnityPlayer.clearSentMessages();
        activity.doQQVIP();
        activity.doOpenRequestReview();
        UnityGame.idle(100);
        // the UC channel has neither hook
        assertTrue(logged("这个渠道没有qqvip获取的功能"));
        assertTrue(logged("callStoreReview渠道没有实现callStoreReview"));
        // Neither call answers Unity; the channel only writes a log line.
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
    }

    @Test
    public void checkChatTextSendsTheMessageToTheChatMonitorAndReturnsItsVerdict() throws Exception {
        // The banned word is inside the text checked below, so the monitor's verdict reports it as
        // a hit.
        DialogRoutes.BANNED_WORDS.add("外挂");
        MainActivity activity = UnityGame.launch().get();
        activity.CheckChatText("谁有外挂", "world", "user-9", "verify-token");
        JSONObject result = UnityGame.awaitJson("onCheckChatTextSuccess");
        assertEquals(3100, result.getInt("state_code"));
        // The data field is a JSON string nested inside the result, so it is parsed a second time.
        JSONObject verdict = new JSONObject(result.getString("data"));
        // Suggestion 2, with the banned word as the first hit word, is the verdict for this match.
        assertEquals(2, verdict.getInt("suggestion"));
        assertEquals("外挂", verdict.getJSONArray("hitWords").getString(0));
        // The server records the text and channel exactly as the game passed them.
        JSONObject checked = DialogRoutes.CHECKED_MESSAGES.get(0);
        assertEquals("谁有外挂", checked.getString("text"));
        assertEquals("world", checked.getString("messageChannel"));
    }

    @Test
    public void checkChatTextReportsFailureWhenTheMonitorRefuses() throws Exception {
        MainActivity activity = UnityGame.launch().get();
        // The monitor refuses an empty text, giving the failed callback with 3101 instead of 3100.
        activity.CheckChatText("", "world", "user-9", "verify-token");
        assertEquals(3101, UnityGame.awaitJson("onCheckChatTextFailed").getInt("state_code"));
    }

    @Test
    public void aLimitedRoleIsToldWhyAtGameStartAndCanOnlyLeave() throws Exception {
        // The limit for r-limited carries the text the dialog shows under msg, plus a list of
        // orders under data.
        DialogRoutes.GAME_LIMITS.put("r-limited", new JSONObject().put("msg", "未成年人当前时段不能进入游戏")
                .put("data", new JSONArray().put(new JSONObject().put("orderId", "o-1").put("goodsName", "月卡")
                        .put("goodsId", "g1").put("goodsRegisterId", "com.game.card").put("goodsPrice", 30.0))));
        MainActivity activity = signIn();
        activity.GameStart("{\"RoleId\":\"r-limited\",\"GameUid\":\"u-1\",\"ServerId\":\"s1\"}");
        AlertDialog limit = awaitAlert();
        assertEquals("未成年人当前时段不能进入游戏", shadowOf(limit).getMessage().toString());
        assertEquals("退出游戏", limit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The activity is still alive while the dialog is up, so the finishing checked below comes
        // from the button click.
        assertFalse(activity.isFinishing());
        limit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the click on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAccountToTransferGetsTheTransferPageAtGameStart() {
        // Marks GameUid u-moving for a channel transfer, so GameStart for that account opens a web
        // page instead of a dialog.
        DialogRoutes.CHANNEL_TRANSFERS.put("u-moving", "to=official");
        MainActivity activity = signIn();
        activity.GameStart("{\"RoleId\":\"r-2\",\"GameUid\":\"u-moving\",\"ServerId\":\"s1\"}");
        Intent page = awaitStarted(activity);
        assertEquals(PlatformBaseWebActivity.class.getName(), page.getComponent().getClassName());
        // The page is opened with the channelTransfer action, and no alert dialog is shown
        // alongside it.
        assertEquals("channelTransfer", DialogsTestSupport.webPageAction());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void showToastShowsTheGamesText() {
        MainActivity activity = UnityGame.launch().get();
        activity.showToast("背包已满");
        UnityGame.idle(50);
        assertEquals("背包已满", ShadowToast.getTextOfLatestToast());
    }

    /** The game starts a role only after the player signed in. */
    private static MainActivity signIn() {
        MainActivity activity = UnityGame.launch().get();
        activity.Login("");
        // Waiting for onLoginSuccess ensures that a GameStart made after this call finds a
        // signed-in player.
        UnityGame.await("onLoginSuccess");
        return activity;
    }

    private static Intent awaitStarted(MainActivity activity) {
        // Takes the next started intent, idling between tries, and fails the test if nothing has
        // started after 200 rounds.
        for (int i = 0; i < 200; i++) {
            Intent intent = DialogsTestSupport.nextStarted(activity);
            if (intent != null) {
                return intent;
            }
            UnityGame.idle(10);
        }
        throw new AssertionError("nothing started");
    }

    private static AlertDialog awaitAlert() {
        // Returns null if no dialog appears within 200 rounds; callers then fail when they use it.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            UnityGame.idle(10);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches any captured log message containing the text, and skips entries whose
            // message is null.
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
