// Stand-in for the private zxing capture UI library's camera wrapper (com.google.zxing.client.android.camera),
// which no registry serves. Opens the back camera, previews on the given surface, hands preview frames to a
// callback, and gives the framing rectangle (the centred square the scanner view draws and the decoder reads).
package com.google.zxing.client.android.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraManager {

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean previewing;

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            previewWidth = size.width;
            previewHeight = size.height;
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void startPreview(Camera.PreviewCallback callback) {
        if (camera != null && !previewing) {
            camera.setPreviewCallback(callback);
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            if (previewing) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    public synchronized int getPreviewWidth() {
        return previewWidth;
    }

    public synchronized int getPreviewHeight() {
        return previewHeight;
    }

    /** Centred square of 5/8 of the shorter preview side, in preview coordinates; null before the camera is open. */
    public synchronized Rect getFramingRect() {
        if (previewWidth <= 0 || previewHeight <= 0) {
            return null;
        }
        int side = Math.min(previewWidth, previewHeight) * 5 / 8;
        int left = (previewWidth - side) / 2;
        int top = (previewHeight - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
