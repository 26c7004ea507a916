/*
 * Shows the user's own contact entry as a QR code on a white screen, centred. onCreate asks the
 * user profile for the contact details, and only when that call returns 1 does it encode the first
 * entry's "val" text into a square black-and-white bitmap; otherwise, or when encoding fails, the
 * screen stays blank.
 */
package com.norbera.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbera.common.Util.EPUtility;
import com.norbera.common.Util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * The QR send screen: my card's MECARD text drawn as a QR code, for another attendee to scan.
 */
public class QRSendActivity extends Activity {

	private static final String TAG = "QRSendActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);

		ArrayList<Map<String, String>> detailsList = new ArrayList<Map<String, String>>();
		// GetMyContactInfo fills detailsList; any result other than 1 skips the code entirely.
		if (ApplicationData.GetUserProfile(this).GetMyContactInfo(this, detailsList) == 1) {
			int size = EPUtility.DP(250);
			try {
				BitMatrix matrix = new QRCodeWriter().encode(detailsList.get(0).get("val"), BarcodeFormat.QR_CODE, size, size);
				int[] pixels = new int[size * size];
				// The pixels are row-major as createBitmap expects: index i is column i % size,
				// row i / size, so with size 500, i = 501 is (1, 1).
				for (int i = 0; i < pixels.length; i++) {
					pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
				}
				ImageView qrImageView = new ImageView(this);
				qrImageView.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
				layout.addView(qrImageView);
			} catch (WriterException e) {
				LogUtil.e(TAG, "WriterException: " + e.getLocalizedMessage());
			}
		}
		setContentView(layout);
	}
}
