/*
 * Covers the client update check: the version server stub (DialogRoutes.release) describes a
 * release, and PDPlatformUpdateManager either starts nothing or starts PDPlatFormActivity with the
 * download info and a content code chosen by update_level. The screen shows an AlertDialog whose
 * buttons lead either to a browser download or, for forced updates, to quitting the game. The
 * release JSON and the review flag are static fields, so they are set before the game launches or
 * before checkUpdate runs, and reset after each test.
 */
package com.obvanix.sdk.channel.platform.ui.Update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.DialogRoutes;
import com.obvanix.sdk.channel.platform.tools.DownloadUtils.bean.ZlDownloadAppInfo;
import com.obvanix.sdk.channel.platform.ui.Update.Fragment.OnUpdateCallback;
import com.obvanix.testing.DialogsTestSupport;
import com.obvanix.testing.UnityGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsClientUpdateTest {

    @After
    public void reset() {
        // DialogRoutes.release and review are static, so they are cleared to keep one test's
        // release from reaching the next.
        DialogRoutes.reset();
    }

    @Test
    public void aNewerReleaseOpensTheUpdateScreenWithItsDownloadAndTheInitGoesOn() throws Exception {
        DialogRoutes.release = release(1);
        MainActivity game = UnityGame.launch().get();
        // The launch itself runs the update check, so the first activity it starts is the update
        // screen.
        Intent update = DialogsTestSupport.nextStarted(game);
        assertEquals(PDPlatFormActivity.class.getName(), update.getComponent().getClassName());
        ZlDownloadAppInfo info = (ZlDownloadAppInfo) update.getSerializableExtra("DownloadAppInfo");
        assertEquals("http://127.0.0.1:18080/download/game-2.0.0.apk", info.getDownload_url());
        // package_size is sent as the string "1024" but arrives as the int extra 1024; the default
        // 0 would show it was missing.
        assertEquals(1024, update.getIntExtra("package_size", 0));

        PDPlatFormActivity screen = Robolectric.buildActivity(PDPlatFormActivity.class, update).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本上线", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("修复了已知问题"));
        assertEquals("稍后再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the download URL as an ACTION_VIEW intent and finishes the
        // screen.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent download = DialogsTestSupport.nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(info.getDownload_url(), download.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theReviewFlagReachesTheGameAndTheAppsOwnVersionOpensNothing() throws Exception {
        DialogRoutes.review = 1;
        // A release whose version equals the app's own 1.0.0 is not newer, so no screen is started
        // even though update_level is 1.
        DialogRoutes.release = release(1).put("app_new_version", "1.0.0");
        MainActivity game = UnityGame.launch().get();
        assertEquals(1, UnityGame.awaitJson("onInitSuccess").getInt("isReview"));
        // The request body to getNewVersion.json carries the installed version, which is what the
        // server compares against.
        assertEquals("1.0.0", new JSONObject(UnityGame.server().lastCall("/version/getNewVersion.json").body).getString("appVersion"));
        assertNull(DialogsTestSupport.nextStarted(game));
    }

    /** update_level -> the screen's content: 1-2 optional (1001), 3-9 forced (1002, 1003, 1004, 1006), 0 none. */
    @Test
    public void eachUpdateLevelOpensTheScreenItNames() throws Exception {
        MainActivity game = UnityGame.launch().get();
        // Indexed by update_level: level 4 gives 1002 and level 9 gives 1006, and 0 marks level 0,
        // which must start nothing.
        int[] contents = {0, 1001, 1001, 1002, 1002, 1003, 1003, 1004, 1004, 1006};
        for (int level = 0; level < contents.length; level++) {
            DialogRoutes.release = release(level);
            Intent update = checkUpdate(game);
            if (level == 0) {
                assertNull(update);
            } else {
                assertEquals("level " + level, contents[level], update.getIntExtra("content", -1));
            }
        }
    }

    @Test
    public void aForcedUpdateCanOnlyBeTakenOrEndTheGame() throws Exception {
        MainActivity game = UnityGame.launch().get();
        DialogRoutes.release = release(3);
        // Level 3 is forced, so the screen's negative button becomes a quit button and back does
        // not dismiss the dialog.
        PDPlatFormActivity screen = Robolectric.buildActivity(PDPlatFormActivity.class, checkUpdate(game)).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        screen.onBackPressed();
        assertTrue(dialog.isShowing());
        // trapExit catches the exit the quit button asks for and returns its status, so the test
        // JVM keeps running.
        Integer exit = DialogsTestSupport.trapExit(() -> click(dialog, AlertDialog.BUTTON_NEGATIVE));
        assertEquals(Integer.valueOf(0), exit);
        assertTrue(game.isFinishing());
    }

    private static Intent checkUpdate(MainActivity game) {
        // A one-element array lets the callback flag completion; checkUpdate only looks for a
        // started activity once onFinish has run.
        final boolean[] finished = {false};
        PDPlatformUpdateManager.getInstance().OnDoUpdate(game, new OnUpdateCallback() {
            public void onSuccess() {
            }

            public void onFailed() {
            }

            public void onFinish() {
                finished[0] = true;
            }
        });
        // Idles at most 400 times before failing, so a check that never finishes ends the test
        // instead of hanging it.
        for (int i = 0; i < 400 && !finished[0]; i++) {
            UnityGame.idle(10);
        }
        assertTrue(finished[0]);
        return DialogsTestSupport.nextStarted(game);
    }

    /**
     * update_level is the only varied field; the download URL points at the local test server.
     */
    private static JSONObject release(int level) throws Exception {
        return new JSONObject().put("app_new_version", "2.0.0").put("update_level", level)
                .put("download_url", "http://127.0.0.1:18080/download/game-2.0.0.apk")
                .put("update_title", "新版本上线").put("update_description", "修复了已知问题")
                .put("package_size", "1024");
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, such as starting the download or
        // the exit.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
