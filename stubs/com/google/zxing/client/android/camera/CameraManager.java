package com.google.zxing.client.android.camera;

import android.content.*;
import android.os.*;
import android.view.*;
import java.io.*;

public class CameraManager {
    public static CameraManager get() { return null; }
    public static void init(Context context) { }
    public void openDriver(SurfaceHolder holder) throws IOException { }
    public void closeDriver() { }
    public void startPreview() { }
    public void stopPreview() { }
    public void setOrientation(int degrees) { }
    public void requestPreviewFrame(Handler handler, int message) { }
    public void requestAutoFocus(Handler handler, int message) { }
}
