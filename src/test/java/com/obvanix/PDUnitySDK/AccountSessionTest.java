/*
 * Covers what follows a login: logout, account switching and exit. Logout succeeds once with 200,
 * and a second logout fails with 202. A switch through MainActivity's private switchUser sends
 * nothing, while a switch raised from the UC SDK's own menu logs the game out. Exit shows a
 * confirmation dialog whose negative button keeps the activity and whose positive button finishes
 * it.
 */
package com.obvanix.PDUnitySDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

import cn.uc.gamesdk.UCGameSdk;

@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    @Test
    public void logoutEndsTheSessionAndASecondLogoutFails() throws Exception {
        MainActivity game = UnityGame.launch().get();
        game.Login("");
        // Waits for the login to finish so that Logout has a session to end.
        UnityGame.await("onLoginSuccess");
        UnityPlayer.clearSentMessages();

        game.Logout("bye");
        JSONObject out = UnityGame.awaitJson("onLogoutSuccess");
        assertEquals(200, out.getInt("state_code"));
        assertEquals("bye", out.getString("customparams"));

        UnityPlayer.clearSentMessages();
        game.Logout("again");
        // The first logout ended the session, so a second one is reported as failed with 202.
        assertEquals(202, UnityGame.awaitJson("onLogoutFailed").getInt("state_code"));
    }

    @Test
    public void onlyASwitchInTheChannelsOwnMenuSendsTheGameBackToItsLogin() throws Exception {
        MainActivity game = UnityGame.launch().get();
        game.Login("");
        UnityGame.await("onLoginSuccess");
        UnityPlayer.clearSentMessages();

        // the channel has no switch of its own: the bridge call answers nothing
        Method switchUser = MainActivity.class.getDeclaredMethod("switchUser");
        // Reflection calls the private bridge method as Unity would.
        switchUser.setAccessible(true);
        switchUser.invoke(game);
        UnityGame.idle(300);
        assertTrue(UnityPlayer.getSentMessages().isEmpty());

        // Raises the switch as the channel's menu would; the game then gets onLogoutSuccess with
        // empty custom params.
        UCGameSdk.defaultSdk().requestAccountSwitch();
        JSONObject out = UnityGame.awaitJson("onLogoutSuccess");
        assertEquals(200, out.getInt("state_code"));
        assertEquals("", out.getString("customparams"));
    }

    @Test
    public void exitAsksThePlayerCancelKeepsTheGameAndConfirmClosesIt() {
        MainActivity game = UnityGame.launch().get();
        UnityPlayer.clearSentMessages();

        game.exit();
        UnityGame.idle(200);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Cancelling must neither finish the activity nor send anything to Unity.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UnityGame.idle(200);
        assertFalse(game.isFinishing());
        assertTrue(UnityPlayer.getSentMessages().isEmpty());

        game.exit();
        UnityGame.idle(200);
        // A second exit shows a new dialog; confirming this one finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UnityGame.idle(200);
        assertTrue(game.isFinishing());
    }
}
