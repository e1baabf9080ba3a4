/*
 * Checks two MainActivity dialogs: showLoadingUI shows or hides a PlatformLoadingDialog, and
 * confirmDownloadFullRes shows a PlatformConfirmDownLoadFullResDialog whose OK and cancel buttons
 * dismiss it and send the game state codes 3000 and 3001.
 */
package com.obvanix.sdk.channel.platform.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsLoadingAndFullResTest {

    @Test
    public void showLoadingUIShowsAndHidesTheLoadingDialog() {
        MainActivity activity = UnityGame.launch().get();
        activity.showLoadingUI(true);
        Dialog loading = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the most recently shown dialog, so the type check shows
        // showLoadingUI(true) built the loading dialog.
        assertTrue(loading instanceof PlatformLoadingDialog);
        assertTrue(loading.isShowing());
        TextView message = loading.findViewById(ResourcesUtil.getId("pd_sdk_loading_message"));
        assertEquals("加载中...", message.getText().toString());

        // The same dialog object is hidden, not replaced by another.
        activity.showLoadingUI(false);
        assertFalse(loading.isShowing());
    }

    @Test
    public void confirmDownloadFullResAsksThePlayerAndTellsTheGameTheAnswer() {
        MainActivity activity = UnityGame.launch().get();
        // Earlier messages to Unity are cleared so the waits below only see answers from this
        // test.
        UnityPlayer.clearSentMessages();
        activity.confirmDownloadFullRes();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof PlatformConfirmDownLoadFullResDialog);
        assertTrue(confirm.isShowing());
        confirm.findViewById(ResourcesUtil.getId("pd_platform_download_fullres_ok")).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(3000, UnityGame.awaitJson("onConfirmDownloadFullResSuccess").optInt("state_code"));

        activity.confirmDownloadFullRes();
        // The second call shows the same dialog instance again rather than creating a new one.
        assertTrue(confirm.isShowing());
        confirm.findViewById(ResourcesUtil.getId("pd_platform_download_fullres_cancel")).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(3001, UnityGame.awaitJson("onConfirmDownloadFullResCancel").optInt("state_code"));
    }
}
