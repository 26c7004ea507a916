/*
 * Drives the QR scanner and the QR send screen through NorbeRaMain, as a user would. Setup waits
 * for the main activity to finish unpacking, adds agenda row qr1 to the event database and stores
 * the user's own MECARD. scan turns text into a QR image with ZXing, names it in the camera.image
 * property, opens QRActivity from the main screen's QR button and calls surfaceCreated by hand so
 * scanning starts. The tests then check what was stored in userprofile.db, which toast was shown
 * and which activity was started.
 */
package com.norbera.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbera.common.Util.EPLocal;
import com.norbera.swe16.NorbeRaMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** QR scan (camera stand-in fed QR images made here) and QR send. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRTest {

	/**
	 * This is the agenda URN of the row qr1 that start inserts, so launching it finds a session.
	 */
	private static final String SESSION = "urn:norbera:all:agenda:id:qr1";
	private NorbeRaMain main;
	private UserProfile up;

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(NorbeRaMain.class).setup().get();
		// Waits up to 100 × 20 ms while unpackingManifest stays true, idling the looper so its
		// posted work can finish before the database is opened.
		for (int i = 0; i < 100 && main.unpackingManifest; i++) {
			Thread.sleep(20);
			idle();
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ApplicationData.GetLocalPath(main, "swe16_1.jet"), null, 0);
		db.execSQL("INSERT INTO agenda (id, title) VALUES ('qr1', 'Scanned Session')");
		db.close();
		up = ApplicationData.GetUserProfile(main);
		up.AddMyContactInfo(main, "MECARD:N:Moss,Kim;ORG:Norbera;;");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, Class<?> type, String text) {
		// A non-null text is compared through a Button cast, so text may only be given together
		// with Button.class. The search is depth-first and the first match wins.
		if (type.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString()))) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type, text);
				if (f != null) return f;
			}
		return null;
	}

	/** Puts a QR code of text in front of the camera stand-in. */
	private static void show(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
		File f = new File("target/qr.png");
		ImageIO.write(img, "png", f);
		System.setProperty("camera.image", f.getPath());
	}

	/** Opens the scanner from the main screen's QR tab. */
	private QRActivity qrTab() {
		find(main.getWindow().getDecorView(), Button.class, "QR").performClick();
		return Robolectric.buildActivity(QRActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens the scanner from the QR tab, shows it text and lets it scan. */
	private QRActivity scan(String text) throws Exception {
		// Without the camera feature the QR tab takes the no-camera path checked in the last test,
		// so the feature is set before opening.
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		show(text);
		QRActivity qr = qrTab();
		// Robolectric does not create the surface, so the callback is invoked with the view's
		// holder. idle then runs the work it posts.
		qr.surfaceCreated(((SurfaceView) find(qr.getWindow().getDecorView(), SurfaceView.class, null)).getHolder());
		idle();
		return qr;
	}

	private String stored(String table, String type) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ApplicationData.GetLocalPath(main, "userprofile.db"), null, 0);
		try (Cursor c = db.rawQuery("SELECT key || ' ' || val FROM userprofile WHERE tbl = ? AND type = ?", new String[] { table, type })) {
			// moveToLast gives the newest matching row, as key and value joined by one space, or
			// null when there is none. For example, a scanned card yields "Lee:Ann MECARD:...".
			return c.moveToLast() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	private static String launched(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Keeps only the simple class name and the id extra, falling back to url. This throws when
		// nothing was started, so cases with no launch use assertNull instead.
		return i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra(i.hasExtra("id") ? "id" : "url");
	}

	@Test
	public void meCardStoredThenNoteDialogAddsItSamePersonRefused() throws Exception {
		String card = "MECARD:N:Lee,Ann;NOTE:met at booth;;";
		QRActivity qr = scan(card);
		// The key is last:first, taken from the card's N field.
		assertEquals("Lee:Ann " + card, stored("contact", "scanned"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(100)).setText("call back");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(qr.isFinishing());
		MECard saved = new MECard();
		saved.Decode(up.GetItem("contact", "mecard", "Lee:Ann").GetVal());
		// The typed note comes first and is joined to the card's own note with " | ".
		assertEquals("call back | met at booth", saved.GetNote());

		scan("MECARD:N:Ray,Bo;;");  // a card with no note takes the typed one
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(100)).setText("sent slides");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		saved = new MECard();
		saved.Decode(up.GetItem("contact", "mecard", "Ray:Bo").GetVal());
		assertEquals("sent slides", saved.GetNote());

		// The same person again is refused with a toast. A name without a first part is refused
		// too and is never stored under the key "Lee:".
		scan("MECARD:N:Lee,Ann;;");
		assertEquals("Ann's " + EPLocal.GetString(15), ShadowToast.getTextOfLatestToast());
		scan("MECARD:N:Lee;;");
		assertEquals(EPLocal.GetString(86), ShadowToast.getTextOfLatestToast());
		assertFalse(up.ItemExists(main, "contact", "scanned", "Lee:"));
	}

	@Test
	public void sessionUrnPlainAndEmbeddedRecordedAndOpened() throws Exception {
		QRActivity qr = scan(SESSION);
		assertEquals("qr1 " + SESSION, stored("agenda", "scanned"));
		assertEquals("SessionDetailActivity qr1", launched(qr));
		// Removing the first record means the next stored() check can only pass through the
		// embedded-URN scan.
		up.Remove(main, "agenda", "scanned", "qr1");
		qr = scan("http://127.0.0.1:8888/s?urn=" + SESSION);
		assertEquals("qr1 " + SESSION, stored("agenda", "scanned"));
		assertEquals("SessionDetailActivity qr1", launched(qr));
	}

	@Test
	public void httpUrlRecordedAndOpenedConfidExpandedOtherTextResumes() throws Exception {
		QRActivity qr = scan("http://127.0.0.1:8888/page.html");
		assertTrue(stored("web", "scanned").endsWith(" http://127.0.0.1:8888/page.html"));
		assertEquals("EPWebActivity http://127.0.0.1:8888/page.html", launched(qr));
		// The ##CONFID## marker is expanded to SWE16 before the page opens.
		qr = scan("http://127.0.0.1:8888/##CONFID##/x.html");
		assertEquals("EPWebActivity http://127.0.0.1:8888/SWE16/x.html", launched(qr));

		// Text that is neither a URN nor a URL gives a toast and starts nothing. The scanner keeps
		// running, so a new image and 4 s of looper time lead to a launch of the later URL.
		qr = scan("just some text");
		assertEquals(EPLocal.GetString(129), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(qr).getNextStartedActivity());
		show("http://127.0.0.1:8888/later.html");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("EPWebActivity http://127.0.0.1:8888/later.html", launched(qr));
	}

	@Test
	public void qrTabSendAndNoCameraOpenTheSendScreenWithMyCardReceiveHasNoSend() throws Exception {
		// The camera feature has not been set yet, so the QR tab toasts, finishes and goes
		// straight to QRSendActivity.
		QRActivity qr = qrTab();
		assertEquals(EPLocal.GetString(296), ShadowToast.getTextOfLatestToast());
		assertTrue(qr.isFinishing());
		Intent send = shadowOf(qr).getNextStartedActivity();
		assertEquals(QRSendActivity.class.getName(), send.getComponent().getClassName());

		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		NorbeRaLaunchFactory.LaunchURN(main, "urn:norbera:all:qr:type:receive");
		qr = Robolectric.buildActivity(QRActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Opened through the receive URN, the scanner shows no send button, while from the QR tab
		// it does.
		assertNull(find(qr.getWindow().getDecorView(), Button.class, EPLocal.GetString(104)));
		qr = qrTab();
		find(qr.getWindow().getDecorView(), Button.class, EPLocal.GetString(104)).performClick();
		send = shadowOf(qr).getNextStartedActivity();
		QRSendActivity screen = Robolectric.buildActivity(QRSendActivity.class, send).setup().get();
		ImageView image = (ImageView) find(screen.getWindow().getDecorView(), ImageView.class, null);
		Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The shown bitmap is decoded back with ZXing and must carry exactly the MECARD stored in
		// start.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		assertEquals("MECARD:N:Moss,Kim;ORG:Norbera;;", text);
	}
}
