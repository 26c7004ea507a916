/*
 * Stand-in for the camera, a device (the ZXing Android client's CameraManager, which no registry
 * serves): while the preview runs, each requested preview frame is the image file that the system
 * property "camera.image" names, as luminance bytes. No file, no frame.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    // One camera, there from the start: a screen may pause (stopPreview, closeDriver) before its
    // preview surface exists and init has run.
    private static final CameraManager cameraManager = new CameraManager();
    private boolean open;
    private boolean previewing;

    public static void init(Context context) {
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void setOrientation(int degrees) {
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
    }

    public void closeDriver() {
        open = false;
        previewing = false;
    }

    public void startPreview() {
        previewing = open;
    }

    public void stopPreview() {
        previewing = false;
    }

    /** Focus is instant: the message is sent at once. */
    public void requestAutoFocus(Handler handler, int message) {
        if (previewing) {
            handler.obtainMessage(message).sendToTarget();
        }
    }

    /** Sends the frame: obj = luminance bytes (row by row), arg1 = width, arg2 = height. */
    public void requestPreviewFrame(Handler handler, int message) {
        Bitmap bmp = previewing ? BitmapFactory.decodeFile(System.getProperty("camera.image", "")) : null;
        if (bmp == null) {
            return;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luminance[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        handler.obtainMessage(message, width, height, luminance).sendToTarget();
    }
}
