/*
 * Runs a self-repeating QR scan loop on a Handler using the zxing camera manager and QRCodeReader.
 * START requests autofocus, which posts CAPTURE back, CAPTURE requests a preview frame delivered
 * as DECODE, and DECODE tries to read a QR code from that frame. A failed read posts START again
 * at once; a success posts SUCCESS, which hands the result to QRActivity.decode. If the activity
 * rejects the text, START is sent again 4 seconds later; if it accepts, no further message is sent
 * and the loop stops.
 */
package com.norbera.common;

import android.os.Handler;
import android.os.Message;

import com.norbera.common.Util.LogUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.PlanarYUVLuminanceSource;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public final class QRActivityHandler extends Handler {

	private static final String TAG = "QRActivityHandler";
	
    private static final int START = 10;
    private static final int CAPTURE = 11;
    private static final int DECODE = 12;
    private static final int SUCCESS = 13;
    
    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final QRCodeReader mReader;

    public QRActivityHandler(QRActivity activity) {
        mActivity = activity;
        mReader = new QRCodeReader();
    }
    
    private final QRActivity mActivity;

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            case START:
            	LogUtil.i(TAG, "Start");
                // The camera manager posts CAPTURE back to this handler after the autofocus
                // request.
                CameraManager.get().requestAutoFocus(this, CAPTURE);
                break;              
                
            case CAPTURE:
            	LogUtil.i(TAG, "Capture");
                // The frame arrives as DECODE, with the luminance bytes in obj and the width and
                // height in arg1 and arg2.
                CameraManager.get().requestPreviewFrame(this, DECODE);
                break;
                
            case DECODE:            	
            	Result rawResult = qrDecode((byte[]) message.obj, message.arg1, message.arg2);   
            	if(rawResult == null) {
                	// Decode failed, start over with autofocus.
                	LogUtil.i(TAG, "Decode failure");
            		// The loop keeps going until a read succeeds or onPause clears the queued
            		// messages.
            		Message.obtain(this, START).sendToTarget();
            	} else {
            		// Decode succeeded, continue the logical flow.
            		LogUtil.i(TAG, "Decode success");
            		Message.obtain(this, SUCCESS, rawResult).sendToTarget();
            	}
            	break;
            	
            case SUCCESS:
        		LogUtil.i(TAG, "Success");
                // A true result ends the loop; false retries after a 4000 ms delay.
                if(!mActivity.decode((Result) message.obj, null) ) {
                    // Unrecognized content, scan again after a delay.
                    Message msg = Message.obtain(this, START);
                    sendMessageDelayed(msg, 4000);
                }
            	break;
        }
    }
    
    /**
     * Entry point used by QRActivity once a preview surface exists.
     */
    public void start() {
        Message.obtain(this, START).sendToTarget();
    }
	
    /**
     * The whole frame is used as the crop area; a zero or negative size, or a ReaderException,
     * gives null, which restarts the loop.
     */
    private Result qrDecode(byte[] data, int width, int height) {

    	LogUtil.i(TAG, "QRDecode(" + width + "," + height + ")");
    	long start = System.nanoTime() / 1000;
    	
		Result rawResult = null;
		if (width > 0 && height > 0) {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				
				rawResult = mReader.decode(bitmap);
				
				long stop = System.nanoTime() / 1000;
				LogUtil.i(TAG, "QR Code (" + (stop - start) + "ms):\n" + rawResult.toString());
				
			} catch (ReaderException re) {
				LogUtil.i(TAG, "ReaderException: " + re.getLocalizedMessage());
            } finally {
                mReader.reset();
            }
		}
		return rawResult;
    }
}
