/*
 * Drives NorbeRaMain under Robolectric through a first start that copies the bundled files into
 * SWE16/ under the app's files folder. It then covers a restart from saved state that reuses those
 * files, launches from notification intents, the dialog shown when storage is missing, and the
 * manifest factory's mapping from file names to item types. Each start is followed by
 * waitForSetup, because the copy only finishes on a later pass of the main looper. Launches are
 * counted from the NorbeRaLaunchFactory log, which the tests clear before each step they measure.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norbera.common.Defines.DefinesXml;
import com.norbera.common.Manifest.AgendaXml;
import com.norbera.common.Manifest.IndexFile;
import com.norbera.common.Manifest.LayoutXml;
import com.norbera.common.Manifest.ManifestItem;
import com.norbera.common.Manifest.ManifestItemFactory;
import com.norbera.common.Manifest.NorbeRaDatabase;
import com.norbera.common.Manifest.PngFile;
import com.norbera.swe16.NorbeRaMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start from NorbeRaMain as the program starts it: first and later starts, notification
 * launches, the storage check and the manifest's items.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * A URN that the tests expect to log a launch and yet start no activity.
	 */
	private static final String URN = "urn:norbera:all:nosuch:id:7";

	@Before
	public void mounted() {
		// Every test starts with storage mounted; the storage test overrides this itself, after
		// this method has run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Polls at most 100 times, 20 ms apart (about 2 s), and runs queued main-looper work on each
	 * pass so that the copy's finish can clear unpackingManifest. The assertFalse turns a timeout
	 * into a failure instead of letting the test go on with a half-built screen.
	 */
	private static NorbeRaMain waitForSetup(NorbeRaMain main) throws Exception {
		for (int i = 0; i < 100 && main.unpackingManifest; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(main.unpackingManifest);
		return main;
	}

	/**
	 * Depth-first search for the first Button whose text equals the given text exactly; it returns
	 * null when nothing matches, and callers assert on that.
	 */
	private static Button findButton(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i), text);
				if (b != null) return b;
			}
		return null;
	}

	/**
	 * Only exact "LaunchURN: " + urn messages count, so with a fresh log, 1 means one launch of
	 * that URN.
	 */
	private static int launches(String urn) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NorbeRaLaunchFactory"))
			if (item.msg.equals("LaunchURN: " + urn)) n++;
		return n;
	}

	/**
	 * The folder name matches the "confid" setting the first start stores.
	 */
	private static File local(String file) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "SWE16/" + file);
	}

	@Test
	public void firstStartCopiesAndShowsTabsSecondSkipsCopy() throws Exception {
		ActivityController<NorbeRaMain> first = Robolectric.buildActivity(NorbeRaMain.class).setup();
		NorbeRaMain main = first.get();
		waitForSetup(main);
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("SWE16", ApplicationData.GetSettingString("confid", ctx));
		assertTrue(local("defines.xml").exists() && local("layout.xml").exists() && local("manifest.xml").exists());
		// The first layout tab: index 1, its title, finds the button and index 0, its URN, is the
		// one expected in the log.
		String[] tab = ApplicationData.GetLayoutTabs(ctx).get(0);   // { urn, title }
		Button home = findButton(main.getWindow().getDecorView(), tab[1]);
		assertTrue(home != null && home.isShown());
		assertTrue(main.IsRoot());

		// a tab launches its URN
		ShadowLog.clear();
		home.performClick();
		assertEquals(1, launches(tab[0]));

		// "Tab"/"Seg" survive the restart; the data is in place, so no copy this time
		main.curTab = 2;
		main.curSeg = 1;
		Bundle saved = new Bundle();
		first.saveInstanceState(saved);
		// If the second start copied again, this timestamp would change, and the check below
		// compares against it.
		long copied = local("defines.xml").lastModified();
		NorbeRaMain second = Robolectric.buildActivity(NorbeRaMain.class).setup(saved).get();
		// No wait is needed here: with the data already in place, unpacking is off right after
		// setup.
		assertFalse(second.unpackingManifest);
		assertEquals(2, second.curTab);
		assertEquals(1, second.curSeg);
		assertTrue(findButton(second.getWindow().getDecorView(), tab[1]) != null);
		assertEquals(copied, local("defines.xml").lastModified());
	}

	@Test
	public void notificationUrnLaunchesAfterSetupAndOnNewIntent() throws Exception {
		// The extras a notification tap carries: the event "NotificationPressed" and the URN to
		// open.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NorbeRaMain.class)
				.putExtra("event", "NotificationPressed").putExtra("urn", URN);
		ShadowLog.clear();
		ActivityController<NorbeRaMain> c = Robolectric.buildActivity(NorbeRaMain.class, intent).setup();
		waitForSetup(c.get());
		assertEquals(1, launches(URN));
		// cold start: launched only once the copy has finished and the screen is set up
		String order = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.equals("UnpackManifestFinsihed") || item.msg.equals("LaunchURN: " + URN)) order += item.msg.charAt(0);
		assertEquals("UL", order);

		ShadowLog.clear();
		// newIntent delivers the intent to the running activity instead of creating a new one.
		c.newIntent(new Intent().putExtra("event", "NotificationPressed").putExtra("urn", URN));
		assertEquals(1, launches(URN));
		// an unknown URN opens nothing
		assertNull(shadowOf(c.get()).getNextStartedActivity());

		// other events launch nothing
		ShadowLog.clear();
		// Same URN, but a different event, so the count must stay 0.
		c.newIntent(new Intent().putExtra("event", "Other").putExtra("urn", URN));
		assertEquals(0, launches(URN));
	}

	@Test
	public void noExternalStorageDialogOkFinishesWith10CancelOnlyCloses() throws Exception {
		// Set after the @Before, so this test sees removed storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		NorbeRaMain main = waitForSetup(Robolectric.buildActivity(NorbeRaMain.class).setup().get());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Cancel only closes the dialog and leaves the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		// A second start shows its own dialog, which is now the latest one.
		NorbeRaMain other = Robolectric.buildActivity(NorbeRaMain.class).setup().get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(other.isFinishing());
		// OK finishes the activity with result code 10.
		assertEquals(10, shadowOf(other).getResultCode());
	}

	@Test
	public void manifestItemsAndFileChecks() throws Exception {
		// The type comes from the file name alone; the name is also kept as filePath.
		ManifestItem agenda = ManifestItemFactory.CreateManifestItem("agenda.xml", "p");
		assertTrue(agenda instanceof AgendaXml);
		assertEquals("agenda.xml", agenda.filePath);
		assertTrue(ManifestItemFactory.CreateManifestItem("defines.xml", "p") instanceof DefinesXml);
		assertTrue(ManifestItemFactory.CreateManifestItem("layout.xml", "p") instanceof LayoutXml);
		assertTrue(ManifestItemFactory.CreateManifestItem("sessions_2.idx", "p") instanceof IndexFile);
		assertTrue(ManifestItemFactory.CreateManifestItem("swe16_1.jet", "p") instanceof NorbeRaDatabase);
		assertTrue(ManifestItemFactory.CreateManifestItem("logo.png", "p") instanceof PngFile);
		// Names the factory does not know, either an .xml or another extension, give null.
		assertNull(ManifestItemFactory.CreateManifestItem("notes.xml", "p"));
		assertNull(ManifestItemFactory.CreateManifestItem("notes.txt", "p"));

		Context ctx = RuntimeEnvironment.getApplication();
		// defines.xml is found among the bundled resources before any start has copied it.
		assertTrue(ManifestItemFactory.FileExistsResources("defines.xml", ctx));
		assertFalse(ManifestItemFactory.FileExistsResources("nosuch.xml", ctx));
		// Nothing has been copied yet in this test, so the local check fails until the start
		// below.
		assertFalse(ManifestItemFactory.FileExistsLocal(ctx, "layout.xml"));
		waitForSetup(Robolectric.buildActivity(NorbeRaMain.class).setup().get());
		assertTrue(ManifestItemFactory.FileExistsLocal(ctx, "layout.xml"));
		// The parent "img" folder must exist first, or createNewFile throws.
		new File(ApplicationData.GetLocalPath(ctx, "a.png", "img")).getParentFile().mkdirs();
		new File(ApplicationData.GetLocalPath(ctx, "a.png", "img")).createNewFile();
		assertTrue(ManifestItemFactory.FileExistsLocal(ctx, "a.png", "img"));
		assertFalse(ManifestItemFactory.FileExistsLocal(ctx, "b.png", "img"));
	}
}
