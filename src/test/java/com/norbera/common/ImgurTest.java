/*
 * Starts the local event server on a free port before each test and points the imgur.api.url
 * system property at its upload path, so ImgurHelper posts there. upload drives the helper and
 * polls the main looper until one of its handler callbacks lands. image writes test pictures into
 * the same directory the server uses, and assertGreenSquare fetches each returned link back from
 * that server. The server and the property are removed after each test.
 */
package com.norbera.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.norbera.common.Util.ImgurHelper;
import com.norbera.stubs.EventServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;

import javax.imageio.ImageIO;

/** ImgurHelper uploads to the stubs/ server, as its callers would call it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgurTest {

	private File dir;
	private int port;

	@Before
	public void server() throws Exception {
		dir = new File("target/imgur");
		dir.mkdirs();
		// Binding port 0 lets the system pick a free port, and the socket is closed at once so the
		// server can take that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		EventServer.start(dir, port);
		System.setProperty("imgur.api.url", "http://127.0.0.1:" + port + "/3/upload");
	}

	@After
	public void stop() {
		EventServer.stop();
		System.clearProperty("imgur.api.url");
	}

	/** Runs an upload as a caller does and waits for the handler: the link, or "failure". */
	private static String upload(String path) throws Exception {
		// A one-element array is used because the anonymous handler can only write to effectively
		// final locals. Null means no callback has arrived yet.
		final String[] result = { null };
		new ImgurHelper(new ImgurHelper.ImgurHelperHandler() {
			public void ImgurUploadSuccess(String url) { result[0] = url; }
			public void ImgurUploadFailure() { result[0] = "failure"; }
		}).uploadImage(path);
		// Polls at most 500 × 20 ms, about 10 s, idling the main looper each time so callbacks
		// posted to it run. On timeout this returns null and the caller's assertion fails.
		for (int i = 0; i < 500 && result[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result[0];
	}

	/** w x h: red outside the centred square, green inside it. */
	private File image(int w, int h, String name, Bitmap.CompressFormat format) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		int s = Math.min(w, h);
		b.eraseColor(Color.RED);
		// The square has side s = min(w, h) and starts at ((w - s) / 2, (h - s) / 2). For 300 ×
		// 200 that is x 50..249 on every row; for 120 × 301 it is y 90..209 on every column.
		for (int y = (h - s) / 2; y < (h - s) / 2 + s; y++)
			for (int x = (w - s) / 2; x < (w - s) / 2 + s; x++) b.setPixel(x, y, Color.GREEN);
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(format, 100, out);
		}
		return f;
	}

	private static void assertGreenSquare(String link) throws Exception {
		assertTrue(link, link.startsWith("http://127.0.0.1:"));
		Bitmap got;
		try (InputStream in = new URL(link).openStream()) {
			got = BitmapFactory.decodeStream(in);
		}
		// The five probes are the corners and centre of a 150 × 150 result, so only a crop to the
		// green square scaled to 150 passes. The loose colour bounds leave room for JPEG drift.
		assertEquals(150, got.getWidth());
		assertEquals(150, got.getHeight());
		for (int[] p : new int[][] { { 0, 0 }, { 149, 0 }, { 0, 149 }, { 149, 149 }, { 75, 75 } }) {
			int c = got.getPixel(p[0], p[1]);
			assertTrue(Color.green(c) > 200 && Color.red(c) < 60);
		}
	}

	@Test
	public void pngAndJpgArriveAsCentredSquaresAndTheLinkServesThem() throws Exception {
		String png = upload(image(300, 200, "wide.png", Bitmap.CompressFormat.PNG).getPath());
		assertTrue(png.endsWith(".png"));
		assertGreenSquare(png);
		String jpg = upload(image(120, 301, "tall.jpg", Bitmap.CompressFormat.JPEG).getPath());
		assertTrue(jpg.endsWith(".jpg"));
		assertGreenSquare(jpg);
	}

	@Test
	public void gifMissingFileAndErrorAnswerFail() throws Exception {
		File gif = new File(dir, "photo.gif");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "gif", gif);
		assertEquals("failure", upload(gif.getPath()));
		assertEquals("failure", upload(new File(dir, "none.png").getPath()));
		// From here the server is set to refuse, so even a valid PNG must end in the failure
		// callback.
		EventServer.SetRefuse(true);
		assertEquals("failure", upload(image(40, 30, "small.png", Bitmap.CompressFormat.PNG).getPath()));
	}
}
