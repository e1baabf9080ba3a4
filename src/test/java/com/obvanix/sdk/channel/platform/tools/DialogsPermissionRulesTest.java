/*
 * Each test launches the game under Robolectric and drives PermissionCheckUtils either through
 * MainActivity or directly. It reads the dialogs from ShadowAlertDialog and the system request
 * from the shadow activity. Clicks and simulated system answers come from DialogsPermissionTest's
 * helpers. Expected texts are looked up by resource name, so the tests follow whatever wording the
 * resources hold.
 */
package com.obvanix.sdk.channel.platform.tools;

import static com.obvanix.sdk.channel.platform.tools.DialogsPermissionTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The permission groups the SDK knows, the texts it shows for each, and the requests it refuses or skips. */
@RunWith(RobolectricTestRunner.class)
public class DialogsPermissionRulesTest {

    @Test
    public void eachGameTypeAsksForItsPermissionWithItsOwnTipsAndWarning() {
        MainActivity activity = UnityGame.launch().get();
        String[][] groups = {
                {"storage", Manifest.permission.WRITE_EXTERNAL_STORAGE},
                {"record", Manifest.permission.RECORD_AUDIO},
                {"camera", Manifest.permission.CAMERA}};
        // Allowing the rationale for all three permissions makes each denial lead to the warning
        // dialog rather than the settings dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        for (String[] group : groups) {
            // The tips dialog comes first, and the system request only follows its positive
            // button.
            activity.requestPermission(group[0], "");
            AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(text("pd_sdk_permission_" + group[0] + "_tips"), shadowOf(tips).getMessage().toString());
            DialogsPermissionTest.click(tips, AlertDialog.BUTTON_POSITIVE);
            // Each game type maps to exactly one manifest permission.
            assertArrayEquals(new String[]{group[1]}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            DialogsPermissionTest.systemAnswers(activity, shadowOf(activity).getLastRequestedPermission(), false);
            AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(text("pd_sdk_permission_" + group[0] + "_warning"), shadowOf(warning).getMessage().toString());
            // The negative button closes the warning and ends this round, so the next group's tips
            // dialog becomes the latest dialog.
            DialogsPermissionTest.click(warning, AlertDialog.BUTTON_NEGATIVE);
        }
    }

    @Test
    public void anUnknownTypeFailsAtOnceAndAGrantedOneSucceedsWithoutAsking() throws Exception {
        MainActivity activity = UnityGame.launch().get();
        UnityPlayer.clearSentMessages();
        // requestPermission does not accept location, though the login list below does. Failure is
        // reported at once with no dialog.
        activity.requestPermission("location", "loc");
        assertEquals("location", UnityGame.awaitJson("onRequestPermissionFailed").getString("permission"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // If the permission is already granted, the call returns true and reports success with the
        // custom params, without showing tips.
        assertTrue(activity.requestPermission("record", "mic"));
        assertEquals("mic", UnityGame.awaitJson("onRequestPermissionSuccess").getString("customparams"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theLoginListNamesMapToTheirPermissionsAndUnknownNamesAreSkipped() {
        MainActivity activity = UnityGame.launch().get();
        PermissionCheckUtils utils = PermissionCheckUtils.getInstance();
        // A one-element array lets the anonymous callback record which outcome ran.
        final String[] result = {null};
        PermissionCheckUtils.CheckLoginPermissionCallback callback = new PermissionCheckUtils.CheckLoginPermissionCallback() {
            public void onSuccess(String msg) {
                result[0] = "success";
            }

            public void onFailed(String msg) {
                result[0] = "failed";
            }

            public void onPermissionSetting(String msg, String permission) {
            }

            public void onPermissionSettingExit(String msg, String permission) {
            }
        };
        // Ten names are given. bluetooth has no mapping and is left out, which gives nine
        // permissions in list order. contacts maps to GET_ACCOUNTS, calendar to WRITE_CALENDAR and
        // location to ACCESS_FINE_LOCATION.
        utils.checkAndrequestPermissionWithType("tips", "warning", PermissionCheckUtils.PLATFORM_ALL_PERMISSION_REQUEST_CODE,
                "storage,record,camera,phone,calendar,contacts,location,sensors,sms,bluetooth", callback);
        DialogsPermissionTest.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BODY_SENSORS, Manifest.permission.SEND_SMS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A list holding only an unmapped name asks for nothing: the call returns true, calls
        // onSuccess at once and shows no new dialog.
        assertTrue(utils.checkAndrequestPermissionWithType("tips", "warning",
                PermissionCheckUtils.PLATFORM_ALL_PERMISSION_REQUEST_CODE, "bluetooth", callback));
        assertEquals("success", result[0]);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPermissionNoLongerAskedForSendsThePlayerToTheSettingsWithItsOwnText() {
        MainActivity activity = UnityGame.launch().get();
        // Starts a storage request through the bridge before results are fed to
        // PermissionCheckUtils directly.
        activity.requestPermission("storage", "");
        String[][] texts = {
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, "storage"},
                {Manifest.permission.RECORD_AUDIO, "record"},
                {Manifest.permission.CAMERA, "camera"},
                {Manifest.permission.WRITE_CALENDAR, "calendar"},
                {Manifest.permission.GET_ACCOUNTS, "contacts"},
                {Manifest.permission.ACCESS_FINE_LOCATION, "location"},
                {Manifest.permission.READ_PHONE_STATE, "phone"},
                {Manifest.permission.BODY_SENSORS, "sensors"},
                {Manifest.permission.SEND_SMS, "sms"},
                {Manifest.permission.READ_CONTACTS, "default"}};
        for (String[] t : texts) {
            // With no rationale set, each denial opens the settings dialog, and its text depends
            // on the denied permission. READ_CONTACTS has no text of its own, so it gets the
            // default text.
            PermissionCheckUtils.getInstance().onRequestPermissionsResult(PermissionCheckUtils.PLATFORM_REQUESTPERMISSION_REQUEST_CODE,
                    new String[]{t[0]}, new int[]{PackageManager.PERMISSION_DENIED});
            AlertDialog setting = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(text("pd_sdk_permission_setting_" + t[1] + "_tips"), shadowOf(setting).getMessage().toString());
            // Every settings dialog labels its positive button with the same
            // pd_sdk_permission_setting text.
            assertEquals(text("pd_sdk_permission_setting"), setting.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        }
    }
}
