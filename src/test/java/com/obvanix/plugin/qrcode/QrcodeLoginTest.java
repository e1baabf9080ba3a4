/*
 * Drives QR-code login end to end under Robolectric. The game asks for a scan, and the test finds
 * the scanner intent the game started and builds that activity. It then either feeds the camera a
 * synthetic preview frame or taps the back view, and reads the JSON the game sends back through
 * Unity messaging. The second test withholds the camera permission and answers two dialogs to
 * reach the cancel callback.
 */
package com.obvanix.plugin.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.plugin.qrcode.ui.QrcodeLoginCaptureActivity;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/** QR-code login: MainActivity.doStartQRLogin -> camera capture screen -> onQRLoginSuccess / onQRLoginCancel; a refused camera cancels. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeLoginTest {

    @Test
    public void aScannedCodeLogsInAndClosingTheScannerCancels() throws Exception {
        MainActivity game = UnityGame.launch().get();
        // The camera is granted up front so that the scan request opens the scanner; without the
        // grant the game shows the dialog that the second test answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        game.doStartQRLogin("qr-1");
        ActivityController<QrcodeLoginCaptureActivity> scanner = startedScanner();
        showCode(scanner.get(), "pd-qrlogin:uuid-123");
        JSONObject ok = UnityGame.awaitJson("onQRLoginSuccess");
        assertEquals(1800, ok.getInt("state_code"));
        assertEquals("qr-1", ok.getString("customparams"));
        assertEquals("the game gets what was scanned", "pd-qrlogin:uuid-123", ok.getString("data"));
        assertTrue(scanner.get().isFinishing());

        // Clearing the recorded messages keeps the second round's await from matching callbacks
        // left from the first round.
        UnityPlayer.clearSentMessages();
        game.doStartQRLogin("qr-2");
        scanner = startedScanner();
        scanner.get().findViewById(ResourcesUtil.getId("pd_iv_payment_back")).performClick();
        JSONObject cancel = UnityGame.awaitJson("onQRLoginCancel");
        assertEquals(1802, cancel.getInt("state_code"));
        assertEquals("qr-2", cancel.getString("customparams"));
        assertTrue(scanner.get().isFinishing());
    }

    @Test
    public void refusingTheCameraCancelsTheScan() throws Exception {
        MainActivity game = UnityGame.launch().get();
        game.doStartQRLogin("qr-3");
        // With no permission granted, the scan request first shows a dialog; its positive button
        // makes the game request the camera, and the next line reads that request back.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Marking the rationale as showable before reporting the denial makes the game open a
        // second dialog, and that dialog's negative button is what sends onQRLoginCancel.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        JSONObject cancel = UnityGame.awaitJson("onQRLoginCancel");
        assertEquals("qr-3", cancel.getString("customparams"));
    }

    /**
     * Draining the main looper after the click lets whatever the click posted run before the test
     * looks for the next dialog or request.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to five seconds, idling 10 ms between tries, because the start may only appear
     * after some idling. getNextStartedActivity removes each intent it returns, so intents for
     * other screens are dropped. Robolectric does not launch started activities, so the matching
     * intent is built into the real scanner and taken through setup.
     */
    private static ActivityController<QrcodeLoginCaptureActivity> startedScanner() {
        Intent started = null;
        long end = System.currentTimeMillis() + 5000;
        while (started == null && System.currentTimeMillis() < end) {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && QrcodeLoginCaptureActivity.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
            UnityGame.idle(10);
        }
        assertNotNull("the scanner was not opened", started);
        return Robolectric.buildActivity(QrcodeLoginCaptureActivity.class, started).setup();
    }

    /** Plays the camera: the preview surface appears and a frame showing the QR code arrives. */
    private static void showCode(QrcodeLoginCaptureActivity scanner, String text) throws Exception {
        // Calling each registered surfaceCreated by hand plays the preview surface appearing. The
        // camera is then read through private fields, cameraManager on the scanner's superclass
        // and camera inside CameraManager, so the frame goes to the Camera the scanner opened.
        SurfaceView surface = scanner.getSurfaceView();
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        Field f = scanner.getClass().getSuperclass().getDeclaredField("cameraManager");
        f.setAccessible(true);
        CameraManager cm = (CameraManager) f.get(scanner);
        Field c = CameraManager.class.getDeclaredField("camera");
        c.setAccessible(true);
        Camera camera = (Camera) c.get(cm);
        assertNotNull("the scanner did not open the camera", camera);

        // An NV21 frame holds w*h luma bytes followed by w*h/2 chroma bytes, so a 640x480 preview
        // gives 460800 bytes. Filled with 0xff it starts white, and each dark module of a code
        // sized to the framing rect is written as luma 0 inside that rect. With left 100, top 50
        // and w 640, module (0,0) lands at 50*640+100 = 32100.
        int w = cm.getPreviewWidth(), h = cm.getPreviewHeight();
        Rect frame = cm.getFramingRect();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, frame.width(), frame.height());
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 0xff);
        for (int y = 0; y < frame.height(); y++) {
            for (int x = 0; x < frame.width(); x++) {
                if (code.get(x, y)) {
                    nv21[(frame.top + y) * w + frame.left + x] = 0;
                }
            }
        }
        // The frame goes to the preview callback, and the idle gives decoding and the game's
        // callback time to run before the test awaits it.
        shadowOf(camera).invokePreviewCallback(nv21);
        UnityGame.idle(100);
    }
}
