/*
 * Starts the app by hand, outside the test run. It serves stubs/www on port 8888, mounts storage,
 * builds NorbeRaMain and waits up to 50 × 100 ms for the copy, with no failure if that runs out.
 * It prints the visible text of the main window and of every showing dialog, then draws the root
 * view into target/screen.png; native graphics mode makes that drawing produce real pixels.
 */
package com.norbera.swe16;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbera.stubs.EventServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The README's start command: NorbeRaMain under Robolectric with the stubs/ server up; not part of the test run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		EventServer.start(new File("stubs/www"), 8888);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);	// as on a device
		NorbeRaMain main = Robolectric.buildActivity(NorbeRaMain.class).setup().get();
		for (int i = 0; i < 50 && main.unpackingManifest; i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		View root = main.getWindow().getDecorView().getRootView();
		print(root);
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing()) print(d.getWindow().getDecorView());
		// The bitmap takes the root view's laid-out size, so the PNG matches the screen as
		// measured.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen written to target/screen.png");
		EventServer.stop();
	}

	/**
	 * Walks depth-first and prints only shown TextViews with non-empty text.
	 */
	private static void print(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println("screen text: " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
