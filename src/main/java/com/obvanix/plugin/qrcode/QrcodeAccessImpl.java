/*
 * Opens a QR code scanning screen for the caller, gated on camera permission. If the permission is
 * already held, it launches the capture activity at once. Otherwise it requests the permission
 * with tip and warning texts. A successful grant calls the method again. A failure, or leaving the
 * settings prompt, reports a cancel with code 1 to the caller's callback.
 */
package com.obvanix.plugin.qrcode;

import android.app.Activity;

import com.obvanix.plugin.qrcode.ui.QrcodeLoginCaptureActivity;
import com.obvanix.sdk.channel.platform.interfaces.QrcodeCallback;
import com.obvanix.sdk.channel.platform.tools.PermissionCheckUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

public class QrcodeAccessImpl {

    public static void callQrcodeReader(final Activity activity, final QrcodeCallback qrcodeReaderCallback) {
        if(!PermissionCheckUtils.getInstance().lacksPermissions(PermissionCheckUtils.PLATFORM_CAMERA_PERMISSIONS))
        {
            QrcodeLoginCaptureActivity.CreateCapture(activity,qrcodeReaderCallback);
            // Returning here keeps the permission request below from also running once capture has
            // started.
            return;
        }

        // Camera permission is missing: request it and retry once granted
        PermissionCheckUtils.getInstance().checkAndrequestPermission(
                activity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_camera_tips")),
                activity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_camera_warning")),
                1987101404,
                PermissionCheckUtils.PLATFORM_CAMERA_PERMISSIONS,
                new PermissionCheckUtils.CheckLoginPermissionCallback() {
                    @Override
                    public void onSuccess(String message) {
                        PlatformLog.d("扫码 onSuccess : " + message);
                        // Re-entering the method checks the permission again before capture
                        // starts, rather than opening the scanner directly.
                        QrcodeAccessImpl.callQrcodeReader(activity, qrcodeReaderCallback);
                    }

                    @Override
                    public void onPermissionSetting(String message, String event) {
                    }

                    @Override
                    public void onPermissionSettingExit(String message, String event) {
                        qrcodeReaderCallback.onCancel(message, 1);
                    }

                    @Override
                    public void onFailed(String message) {
                        PlatformLog.d("扫码 onFailed : " + message);
                        qrcodeReaderCallback.onCancel(message, 1);
                    }
                }
        );
    }
}
