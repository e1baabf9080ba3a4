/*
 * Drives the activation-code step that follows sign-in when the act_code_flag setting is 1, from
 * the Unity-facing Login call to the messages Unity receives. setUp turns the flag on before each
 * launch. tearDown destroys the activity, restores the settings and clears the dialog ActCodeUtils
 * holds, so the next test builds a new one. One test enters an unknown code, sees a toast while
 * the dialog stays open, then enters a code the billing routes know; that completes the login and
 * uses up the code. The other test cancels and expects onLoginCancel.
 */
package com.obvanix.PDUnitySDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanix.platformserver.BillingRoutes;
import com.obvanix.platformserver.PlatformServer;
import com.obvanix.sdk.channel.platform.tools.ActCodeUtils;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** act_code_flag=1: a new account enters an activation code after signing in. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivationTest {
    /**
     * Set by each test so that tearDown can pause, stop and destroy the launched activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Set before UnityGame.launch so that the activity starts with activation required.
        UnityGame.setting("act_code_flag", "1");
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        UnityGame.restoreSettings();
        // the next launch re-reads the flag; the dialog ActCodeUtils keeps belongs to this activity
        Field dialog = ActCodeUtils.class.getDeclaredField("mActDialog");
        // mActDialog is private on the singleton, so reflection clears the dialog bound to the
        // destroyed activity.
        dialog.setAccessible(true);
        dialog.set(ActCodeUtils.getInstance(), null);
    }

    @Test
    public void aNewAccountActivatesWithACodeAndTheLoginCompletes() throws Exception {
        // Registers the code the server accepts; a successful activation removes it, as the last
        // assertion checks.
        BillingRoutes.ACTIVATION_CODES.add("A1B2C3D4E");
        controller = UnityGame.launch();
        MainActivity game = controller.get();
        // Drops messages sent during launch so the awaits below only match ones caused by this
        // Login.
        UnityPlayer.clearSentMessages();
        game.Login("act");

        Dialog dialog = awaitDialog();
        assertEquals(game.getString(id(game, "pd_sdk_act_Dialog_activation_showMsg", "string")),
                ((TextView) dialog.findViewById(id(game, "pd_sdk_activation_msg_tv", "id"))).getText().toString());
        ((EditText) dialog.findViewById(id(game, "pd_sdk_act_input", "id"))).setText("ZZZZZZZZZ");
        // The server does not know this code: a toast shows the expected text and the dialog stays
        // up for another try.
        dialog.findViewById(id(game, "pd_sdk_btn_activation", "id")).performClick();
        // Lets the click's request and the main looper settle before the toast is read.
        UnityGame.idle(1500);
        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(id(game, "pd_sdk_act_input", "id"))).setText("A1B2C3D4E");
        // The registered code is accepted: the activation request goes out, the dialog closes and
        // the pending login finishes with the original custom params.
        dialog.findViewById(id(game, "pd_sdk_btn_activation", "id")).performClick();
        JSONObject login = UnityGame.awaitJson("onLoginSuccess");
        assertEquals("act", login.getString("customparams"));
        assertFalse(dialog.isShowing());
        // The body sent to the activation route is JSON with the entered code under card_code.
        PlatformServer.Call sent = UnityGame.server().lastCall("/activity/cmn/activate/activate.do");
        assertEquals("A1B2C3D4E", new JSONObject(sent.body).getString("card_code"));
        assertFalse(BillingRoutes.ACTIVATION_CODES.contains("A1B2C3D4E"));
    }

    @Test
    public void cancellingTheActivationGivesUnityLoginCancel() throws Exception {
        controller = UnityGame.launch();
        MainActivity game = controller.get();
        UnityPlayer.clearSentMessages();
        game.Login("later");

        Dialog dialog = awaitDialog();
        // Cancel ends the login attempt; Unity gets onLoginCancel with state code 302 and the
        // params given to Login.
        dialog.findViewById(id(game, "pd_sdk_btn_cancel", "id")).performClick();
        JSONObject cancel = UnityGame.awaitJson("onLoginCancel");
        assertEquals(302, cancel.getInt("state_code"));
        assertEquals("later", cancel.getString("customparams"));
        assertFalse(dialog.isShowing());
    }

    /**
     * Polls the newest dialog for up to 20 seconds, idling 20 ms between tries, and returns it
     * once it is showing and contains the code input; any other dialog is passed over.
     */
    private static Dialog awaitDialog() {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(id(d.getContext(), "pd_sdk_act_input", "id")) != null) {
                return d;
            }
            UnityGame.idle(20);
        }
        throw new AssertionError("no activation dialog");
    }

    /**
     * Looks up a resource id by name and type in the context's package; getIdentifier gives 0 when
     * no such resource exists.
     */
    private static int id(android.content.Context c, String name, String type) {
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }
}
