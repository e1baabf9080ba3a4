/*
 * Walks MainActivity's runtime-permission flow from start to end: the SDK's tips dialog, the
 * system request, the warning or settings dialog after a refusal, and the Unity message that
 * reports the outcome with the permission name and the customparams the game passed. Two tests
 * build the activity themselves with request_permission_flag set, and they show that the
 * login-time list is requested before init reports to Unity. The static helpers click,
 * systemAnswers and text are shared with DialogsPermissionRulesTest. tearDown restores the
 * settings changed here.
 */
package com.obvanix.sdk.channel.platform.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.testing.DialogsTestSupport;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DialogsPermissionTest {

    @After
    public void restore() {
        UnityGame.restoreSettings();
    }

    @Test
    public void theGameAsksForThePermissionWithItsTipsTheSystemRequestAndGetsTheGrant() throws Exception {
        MainActivity activity = UnityGame.launch().get();
        // checkPermission returns false while camera has not been granted.
        assertFalse(activity.checkPermission("camera", "scan"));

        // requestPermission returns false while it still has to ask, and it shows the tips dialog
        // first.
        assertFalse(activity.requestPermission("camera", "scan"));
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text("pd_sdk_permission_camera_tips"), shadowOf(tips).getMessage().toString());
        click(tips, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // A grant also marks the permission as held, so the checkPermission call at the end sees
        // it.
        systemAnswers(activity, request, true);
        JSONObject result = UnityGame.awaitJson("onRequestPermissionSuccess");
        assertEquals("camera", result.getString("permission"));
        assertEquals("scan", result.getString("customparams"));
        assertTrue(activity.checkPermission("camera", "scan"));
    }

    @Test
    public void aRefusalShowsTheWarningAndRefusingAgainTellsTheGameItFailed() throws Exception {
        MainActivity activity = UnityGame.launch().get();
        activity.requestPermission("record", "voice");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // This is set after the request but before the answer. With the rationale available, the
        // denial shows the warning rather than sending the player to the settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        systemAnswers(activity, shadowOf(activity).getLastRequestedPermission(), false);

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text("pd_sdk_permission_record_warning"), shadowOf(warning).getMessage().toString());
        click(warning, AlertDialog.BUTTON_NEGATIVE);
        JSONObject result = UnityGame.awaitJson("onRequestPermissionFailed");
        assertEquals("record", result.getString("permission"));
        assertEquals("voice", result.getString("customparams"));
    }

    @Test
    public void aRefusalSentToTheSettingsTellsTheGameWhatThePlayerChoseThere() throws Exception {
        MainActivity activity = UnityGame.launch().get();
        activity.requestPermission("camera", "scan");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        systemAnswers(activity, shadowOf(activity).getLastRequestedPermission(), false);
        // Without the rationale, the denial shows the settings dialog, and its positive button
        // opens the settings screen for a result.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The screen returns RESULT_CANCELED, yet success is reported because the permission is
        // now held.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("scan", UnityGame.awaitJson("onRequestPermissionSuccess").getString("customparams"));
    }

    @Test
    public void theLoginTimeListIsAskedForBeforeTheInitGoesOn() {
        UnityGame.setting("request_permission_flag", "1");
        UnityGame.setting("request_permission_type", "storage,phone");
        // These tests do not use UnityGame.launch(), so the server is started here before the
        // activity is built.
        UnityGame.server();
        UnityPlayer.clearSentMessages();
        ShadowLog.stream = System.out;
        // setup() runs the activity through its start-up, which is where the login-time request
        // begins.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        // The login-time request shows the shared all-permissions text rather than a text for each
        // type.
        assertEquals(text("pd_sdk_permission_all_tips"), shadowOf(tips).getMessage().toString());
        click(tips, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);
        // Nothing reaches Unity while the request is pending, so init waits for the answer.
        assertTrue(UnityPlayer.getSentMessages().isEmpty());

        systemAnswers(activity, request, true);
        UnityGame.await("onInitSuccess");
    }

    @Test
    public void aLoginTimeRefusalSentToTheSettingsEndsTheGameWhenThePlayerComesBack() {
        UnityGame.setting("request_permission_flag", "1");
        UnityGame.setting("request_permission_type", "storage");
        UnityGame.server();
        UnityPlayer.clearSentMessages();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // "don't ask again": the system won't show its request any more
        systemAnswers(activity, shadowOf(activity).getLastRequestedPermission(), false);

        // Without the rationale, this denial goes straight to the settings dialog, using the
        // storage text.
        AlertDialog setting = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text("pd_sdk_permission_setting_storage_tips"), shadowOf(setting).getMessage().toString());
        click(setting, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The activity stays open while the player is in the settings.
        assertFalse(activity.isFinishing());

        // Coming back from the settings with the permission still refused ends the game. trapExit
        // returns the exit status, which is expected to be 0.
        Integer exit = DialogsTestSupport.trapExit(() ->
                shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null));
        assertEquals(Integer.valueOf(0), exit);
        assertTrue(activity.isFinishing());
        // The game ends without sending any message to Unity.
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
    }

    @Test
    public void openAppSettingShowsTheAppsSettingsScreen() {
        MainActivity activity = UnityGame.launch().get();
        // Opens the app's details screen directly, with no dialog in front of it.
        activity.openAppSetting();
        Intent intent = DialogsTestSupport.nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, such as the next dialog or the
        // system request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system's permission screen: grants or denies everything asked for, then reports it. */
    static void systemAnswers(Activity activity, ShadowActivity.PermissionsRequest request, boolean grant) {
        // One result per requested permission, all with the same value.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Only a grant changes the shadow application, and a denial leaves the permission
            // state as it was.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The result goes straight to the activity with the request's own code, the way the system
        // would deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    static String text(String name) {
        // Resolves the string resource id by name through ResourcesUtil, then reads its text from
        // the application.
        return RuntimeEnvironment.getApplication().getString(ResourcesUtil.getString(name));
    }
}
