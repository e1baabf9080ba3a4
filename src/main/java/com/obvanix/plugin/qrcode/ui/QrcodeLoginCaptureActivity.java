/*
 * Opens a camera scan screen through the static CreateCapture, which stores the callback in a
 * static field before it starts the activity, so onCreate can read it. If no callback is set, the
 * activity finishes at once without loading its layout. When the base class delivers a decoded
 * result to dealDecode, the decoded text goes to the callback's onSuccess and the screen closes.
 * The back arrow image and the back key report onCancel instead. onResume forces landscape and
 * hands the inherited camera manager to the scanner overlay.
 */
package com.obvanix.plugin.qrcode.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.google.zxing.tools.QrcodeGetResources;
import com.obvanix.sdk.channel.platform.interfaces.QrcodeCallback;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

/**
 * Scans a login QR code with the camera and hands its text to the registered
 * {@link QrcodeCallback}.
 */
public class QrcodeLoginCaptureActivity extends BaseCaptureActivity {

    private static final String TAG = QrcodeLoginCaptureActivity.class.getSimpleName();
    /**
     * Set to true in dealDecode once the decoded text has been passed to the callback.
     */
    private boolean isSuccess = false;
    private Activity mActivity;
    private SurfaceView surfaceView;
    private AutoScannerView autoScannerView;
    private ImageView imageView;
    /**
     * Static so it carries the callback from CreateCapture into the new instance's onCreate; every
     * instance shares it, and each CreateCapture call replaces it.
     */
    private static QrcodeCallback mQrcodeCallback; // 回调


    /**
     * 创建QrcodeLoginCaptureActivity
     *
     */
    public static void CreateCapture(Context context, QrcodeCallback qrcodeCallback) {
        // Must be assigned before startActivity, because onCreate finishes the activity when this
        // field is null.
        mQrcodeCallback = qrcodeCallback;
        Intent intent = new Intent(context, QrcodeLoginCaptureActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        if (mQrcodeCallback == null) {
            PlatformLog.e("set QrcodeCallback error ,exit!");
            finish();
        } else {
            // The layout and view ids are looked up by name through QrcodeGetResources, so these
            // names must match the packaged resources.
            setContentView(QrcodeGetResources.getLayout("pd_platform_qrcode_wechat_capture"));
            surfaceView = (SurfaceView) findViewById(QrcodeGetResources.getId("preview_view"));
            autoScannerView = (AutoScannerView) findViewById(QrcodeGetResources.getId("autoscanner_view"));
            imageView = (ImageView) findViewById(QrcodeGetResources.getId("pd_iv_payment_back"));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mQrcodeCallback.onCancel("扫码取消", 1);
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mQrcodeCallback.onCancel("扫码取消", 1);
        finish();
    }

    @Override
    protected void onResume() {
        // Requests landscape only when the current configuration is portrait, before the base
        // class resumes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
        // cameraManager is inherited from BaseCaptureActivity and is read here after
        // super.onResume() has run.
        autoScannerView.setCameraManager(cameraManager);
    }

    @Override
    public SurfaceView getSurfaceView() {
        // Falls back to a fresh lookup while surfaceView is unassigned; when onCreate skipped
        // setContentView because no callback was set, that lookup finds no view.
        return (surfaceView == null) ? (SurfaceView) findViewById(QrcodeGetResources.getId("preview_view")) : surfaceView;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        Log.i(TAG, "dealDecode ~~~~~ " + rawResult.getText() + " " + barcode + " " + scaleFactor);

        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "12", "");
        //扫描成功之后的振动与声音提示
        playBeepSoundAndVibrate(true, false);
        // Success reports code 0, while both cancel paths report code 1 with a cancel message.
        mQrcodeCallback.onSuccess(rawResult.getText(), 0); // 调用传入的回调处理扫码结果（二维码包含的字符串）
        isSuccess = true;
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a local progress dialog that the back key cannot dismiss; no reference to it is kept
     * in a field.
     */
    private void showProcessDialog() {
        ProgressDialog mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

}
