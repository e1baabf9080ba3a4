/*
 * Checks the policy dialog that MainActivity shows at start when the show_policy_flag setting is
 * "1" and no confirmation is stored. Setup clears the stored confirmation flag and the sent Unity
 * messages, so each test starts unconfirmed with an empty message list. Teardown restores the
 * settings and clears the flag again, so a confirmation cannot carry into later tests. One test
 * follows both links in the dialog text, then confirms and checks that init continues and a second
 * start shows no dialog. The other test denies and checks that the game closes with no Unity
 * message.
 */
package com.obvanix.sdk.channel.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.testing.DialogsTestSupport;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DialogsPolicyTest {

    @Before
    public void policyOnAndNotYetConfirmed() {
        // Sends Robolectric's log output to standard out, so SDK logging shows up in the test run.
        ShadowLog.stream = System.out;
        UnityGame.setting("show_policy_flag", "1");
        PlatformPropertySP.HasKeyFormSP(RuntimeEnvironment.getApplication(), PolicyUtil.POLICY_COMFIRM_FLAG);
        PlatformPropertySP.getInstance().remove(PolicyUtil.POLICY_COMFIRM_FLAG);
        UnityGame.server();
        // Starting from an empty list is what lets the test assert that nothing reaches Unity
        // before the user confirms.
        UnityPlayer.clearSentMessages();
    }

    @After
    public void restore() {
        UnityGame.restoreSettings();
        PlatformPropertySP.getInstance().remove(PolicyUtil.POLICY_COMFIRM_FLAG);
    }

    @Test
    public void theStartShowsThePolicyWithItsLinksAndConfirmingContinuesTheInitOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message view is looked up by resource name through ResourcesUtil, because the SDK
        // resolves its ids at run time.
        TextView text = dialog.findViewById(ResourcesUtil.getId("pd_sdk_policy_msg_tv"));
        assertTrue(text.getText().toString().contains("《用户协议》"));

        // The span opens PlatformBaseWebActivity, and the action the web page recorded tells which
        // link was followed: "agreement" for the first, "privacy" for the second.
        clickLink(text, "《用户协议》");
        Intent page = DialogsTestSupport.nextStarted(activity);
        assertEquals(PlatformBaseWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("agreement", DialogsTestSupport.webPageAction());
        clickLink(text, "《隐私保护指引》");
        DialogsTestSupport.nextStarted(activity);
        assertEquals("privacy", DialogsTestSupport.webPageAction());
        // Opening the linked pages must not start init; only the confirm button may.
        assertTrue(UnityPlayer.getSentMessages().isEmpty());

        dialog.findViewById(ResourcesUtil.getId("pd_sdk_btn_commit")).performClick();
        assertFalse(dialog.isShowing());
        // The init callback arrives only after the confirm click, and the confirmation is then
        // stored.
        UnityGame.await("onInitSuccess");
        assertTrue(PolicyUtil.getInstance().isPolicyComfirmed());

        // confirmed once: the next start goes straight on
        UnityPlayer.clearSentMessages();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The second start shows no new dialog, so the latest dialog is still the first one, while
        // init still completes.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        UnityGame.await("onInitSuccess");
    }

    @Test
    public void denyingThePolicyClosesTheGameWithoutInit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourcesUtil.getId("pd_sdk_btn_cancel")).performClick();
        // Waits 300 ms so the deny path can finish the activity before the asserts run.
        UnityGame.idle(300);
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(PolicyUtil.getInstance().isPolicyComfirmed());
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
    }

    /**
     * Clicks a link by finding the first occurrence of its text and taking the PlatformClickSpan
     * that covers that text's first character. Example: if the link starts at index 12, spans over
     * [12, 13) are searched and the first one is clicked.
     */
    private static void clickLink(TextView text, String link) {
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(link);
        PlatformClickSpan[] spans = spanned.getSpans(start, start + 1, PlatformClickSpan.class);
        spans[0].onClick(text);
    }
}
