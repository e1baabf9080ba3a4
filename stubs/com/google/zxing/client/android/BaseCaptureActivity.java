// Stand-in for the private zxing capture UI library's base activity com.google.zxing.client.android.BaseCaptureActivity
// (no registry serves that library; zxing core, which it is built on, is served and used here). While resumed it
// opens the camera on the subclass's SurfaceView, decodes preview frames with zxing core's QR reader inside the
// framing rectangle, and hands the first result to dealDecode on the main thread.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.tools.QrcodeGetResources;

/**
 * Opens the camera in onResume when a surface is left from before, otherwise on surfaceCreated;
 * the decoded flag stops decoding after the first result until the next onResume. Each frame is
 * cropped to the framing rectangle before decoding, and dealDecode here always receives a null
 * bitmap and a scale factor of 1.0.
 */
@SuppressWarnings("deprecation")
public abstract class BaseCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "BaseCaptureActivity";

    protected CameraManager cameraManager;
    private final QRCodeReader reader = new QRCodeReader();
    private boolean hasSurface;
    private boolean decoded;

    public abstract SurfaceView getSurfaceView();

    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrcodeGetResources.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager();
        decoded = false;
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView == null) {
            throw new IllegalStateException("SurfaceView can not be null");
        }
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        if (!hasSurface && getSurfaceView() != null) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview(this);
        } catch (Exception e) {
            Log.w(TAG, "open camera failed: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /** A YUV (NV21) preview frame of the camera manager's preview size. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded || data == null || cameraManager == null) {
            return;
        }
        int width = cameraManager.getPreviewWidth();
        int height = cameraManager.getPreviewHeight();
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                frame.left, frame.top, frame.width(), frame.height(), false);
        try {
            final Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            decoded = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dealDecode(result, null, 1.0f);
                }
            });
        } catch (Exception notFound) {
            // no QR code in this frame
        } finally {
            reader.reset();
        }
    }

    public void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
        if (playBeep) {
            try {
                ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } catch (RuntimeException e) {
                Log.w(TAG, "beep failed: " + e);
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
    }
}
