/*
 * Robolectric tests of EventFindActivity, run against a projects.xml served by the EventServer
 * stub on port 8888 from a temporary folder. open() writes the XML where the app fetches it,
 * deletes the app's local copy, starts the activity and waits for the copy to reappear. search()
 * types text, presses find, and reports the dialog's list or message, or the confid the app
 * switched to. The tests cover the route from the main screen's Events tab, the validity and org
 * filters, the Express edition, an empty list, the cancel paths and their result codes, and
 * restoring after a restart.
 */
package com.norbera.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.norbera.epbaseinfo.R;
import com.norbera.stubs.EventServer;
import com.norbera.swe16.NorbeRaMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** The event finder on a projects.xml served by the stub. */
@RunWith(RobolectricTestRunner.class)
public class EventFindTest {

	// confid state version active event express; file order puts an invalid event first
	private static final String PROJECTS = "<projects>" + p("BADSTATE draft 3 1 1 1") + p("GOOD1 published 3 1 1 1")
			+ p("BADVER published 0 1 1 1") + p("GOOD2 published 3 1 1 1") + p("BADACT published 3 0 1 1")
			+ p("BADEVT published 3 1 0 1") + p("BADEXP published 3 1 1 0") + "</projects>";

	/**
	 * The root that the stub serves. It is a new empty folder for each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The intent recorded by the last search() that started something, so a test can inspect its
	 * flags or relaunch it.
	 */
	private Intent started;
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The message the finder shows when no event matches.
	 */
	private final String NONE = ctx.getString(R.string.ep_167);

	private static String p(String f) {
		// The fields are split on spaces, in the order confid, state, version, active, event,
		// express. p("GOOD1 published 3 1 1 1") gives confid='GOOD1' org='acme' state='published'
		// version='3' active='1' event='1' express='1'; every other confid gets org 'other'.
		String[] v = f.split(" ");
		return String.format("<project confid='%s' org='%s' state='%s' version='%s' active='%s' event='%s' express='%s'/>",
				v[0], v[0].equals("GOOD1") ? "acme" : "other", v[1], v[2], v[3], v[4], v[5]);
	}

	@Before
	public void serve() throws Exception {
		// other test runs on this machine may hold the port for a moment
		for (int i = 0; ; i++) {
			// Tries up to 301 times, 100 ms apart (about 30 s), then rethrows the last
			// BindException.
			try { EventServer.start(tmp.getRoot(), 8888); return; }
			catch (java.net.BindException e) { if (i == 300) throw e; Thread.sleep(100); }
		}
	}

	@After
	public void stop() {
		// Frees port 8888 for the next test's serve().
		EventServer.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<EventFindActivity> open(String url, String xml) throws Exception {
		// The path under the stub's root where the app fetches the project list.
		File served = new File(tmp.getRoot(), "doc/clients/projects.xml");
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), xml.getBytes("UTF-8"));
		File local = new File(ctx.getFilesDir(), "SWE16/projects.xml");
		// Deleting the local copy lets its reappearance signal that this activity has fetched the
		// new list.
		local.delete();
		ActivityController<EventFindActivity> c = Robolectric.buildActivity(EventFindActivity.class,
				new Intent(ctx, EventFindActivity.class).putExtra("url", url)).setup();
		// Waits up to 250 × 20 ms = 5 s. A timeout does not fail here; the later asserts would
		// catch it.
		for (int i = 0; i < 250 && !local.exists(); i++) Thread.sleep(20);
		idle();
		return c;
	}

	/** Searches; the message shown, or the events offered joined with "|", or "started:<confid>". */
	private String search(EventFindActivity a, String text) {
		// Clears earlier dialogs, so a dialog left by a previous search is not read as this one's.
		ShadowAlertDialog.reset();
		((EditText) a.findViewById(R.id.input_text)).setText(text);
		a.findViewById(R.id.find_event_button).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A list dialog means several events were offered; a dialog without a list carries a
		// message. With no dialog, the started intent and the saved confid are reported, or null
		// if nothing started.
		if (d != null && d.getListView() != null) return String.join("|", shadowOf(d).getItems());
		if (d != null) return shadowOf(d).getMessage().toString();
		started = shadowOf(a).getNextStartedActivity();
		return started == null ? null : "started:" + ApplicationData.GetSettingString("confid", ctx);
	}

	private static void waitMain(NorbeRaMain m) throws Exception {
		// Waits up to 100 × 20 ms while the manifest is unpacking, idling the looper each turn so
		// that its completion can be delivered.
		for (int i = 0; i < 100 && m.unpackingManifest; i++) { Thread.sleep(20); idle(); }
	}

	@Test
	public void mainTabFindsOneEventAndMainScreenComesBackOnIt() throws Exception {
		NorbeRaMain main = Robolectric.buildActivity(NorbeRaMain.class).setup().get();
		waitMain(main);
		ArrayList<View> tabs = new ArrayList<View>();
		// The Events tab is found by its visible text.
		main.getWindow().getDecorView().findViewsWithText(tabs, "Events", View.FIND_VIEWS_WITH_TEXT);
		tabs.get(0).performClick();
		Intent finder = shadowOf(main).getNextStartedActivity();
		assertEquals("urn:norbera:all:event:find", finder.getStringExtra("url"));

		EventFindActivity a = open(finder.getStringExtra("url"), PROJECTS).get();
		// "good2" matches only GOOD2, so the single match starts it directly instead of offering a
		// list.
		assertEquals("started:GOOD2", search(a, "good2"));
		assertTrue(a.isFinishing());
		// FLAG_ACTIVITY_CLEAR_TASK makes the main screen start again as a new task on the chosen
		// event.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		NorbeRaMain back = Robolectric.buildActivity(NorbeRaMain.class, started).setup().get();
		waitMain(back);
		// Building the main screen from that intent makes GOOD2 current and unpacks its
		// manifest.xml under the files dir.
		assertEquals("GOOD2", ApplicationData.GetCurrentConfid(ctx));
		assertTrue(new File(ctx.getFilesDir(), "GOOD2/manifest.xml").exists());

		// event:parent: goes back to the primary event the same way
		NorbeRaLaunchFactory.LaunchRestartActivity(back, "urn:norbera:all:event:parent:");
		assertEquals("SWE16", ApplicationData.GetSettingString("confid", ctx));
		assertTrue((shadowOf(back).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void onlyValidEventsAreStartedOrOffered() throws Exception {
		EventFindActivity a = open("urn:norbera:all:event:find", PROJECTS).get();
		// A draft state, a version of 0, active 0 or event 0 each make a project invalid, and
		// "ZZZ" matches nothing. All of these give NONE.
		for (String bad : new String[] { "BADSTATE", "BADVER", "BADACT", "BADEVT", "ZZZ" })
			assertEquals(bad, NONE, search(a, bad));
		assertEquals("GOOD1|GOOD2", search(a, "good"));
		// "all" lists every valid event in file order. BADEXP appears because the edition here is
		// Standard, and express="0" only matters for Express.
		assertEquals("GOOD1|GOOD2|BADEXP", search(a, "all"));
		// Picking the third item selects BADEXP and saves it as the confid.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		assertEquals("BADEXP", ApplicationData.GetSettingString("confid", ctx));
	}

	@Test
	public void orgFilterExpressEditionAndEmptyList() throws Exception {
		// The ":exit:acme" suffix limits the list to org "acme", so GOOD1 is found and GOOD2 is
		// not.
		EventFindActivity a = open("urn:norbera:all:event:find:exit:acme", PROJECTS).get();
		assertEquals("GOOD1", search(a, "good"));
		assertEquals(NONE, search(a, "GOOD2"));

		// the Express edition needs express="1"
		String defines = new String(Files.readAllBytes(new File("src/main/assets/data/defines.xml").toPath()), "UTF-8");
		// The defines.xml copy under files/SWE16 is overwritten from the source assets with the
		// edition changed to Express.
		Files.write(new File(ctx.getFilesDir(), "SWE16/defines.xml").toPath(), defines.replace(">Standard<", ">Express<").getBytes("UTF-8"));
		a = open("urn:norbera:all:event:find", PROJECTS).get();
		// Under Express, express="0" makes BADEXP invalid, so "all" no longer lists it.
		assertEquals(NONE, search(a, "BADEXP"));
		assertEquals("GOOD1|GOOD2", search(a, "all"));

		a = open("urn:norbera:all:event:find", "<projects/>").get();
		// An empty project list gives its own message, ep_199, rather than NONE.
		assertEquals(ctx.getString(R.string.ep_199), search(a, "all"));
	}

	@Test
	public void cancelPathsAndRestart() throws Exception {
		EventFindActivity a = open("urn:norbera:all:event:find:cancel", PROJECTS).get();
		a.getWindow().getDecorView().findViewWithTag("event:cancel").performClick();
		assertTrue(a.isFinishing());
		// With the ":cancel" suffix, cancel finishes at once with result code 12.
		assertEquals(12, shadowOf(a).getResultCode());

		a = open("urn:norbera:all:event:find", PROJECTS).get();
		a.getWindow().getDecorView().findViewWithTag("event:cancel").performClick();
		// Without the suffix, cancel first shows the ep_219 toast, and the screen finishes only
		// after a delay.
		assertEquals(ctx.getString(R.string.ep_219), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(a.isFinishing());
		// The screen is still open after 1900 ms and closed by 2000 ms, with result code 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(a.isFinishing());
		assertEquals(10, shadowOf(a).getResultCode());

		// the typed text and the open message survive a restart
		ActivityController<EventFindActivity> c = open("urn:norbera:all:event:find", PROJECTS);
		assertEquals(NONE, search(c.get(), "zzz"));
		Bundle saved = new Bundle();
		// State is saved while the no-match dialog is open. Dismissing and resetting afterwards
		// means any dialog seen next was recreated by the new activity.
		c.saveInstanceState(saved);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowAlertDialog.reset();
		// setup(saved) restores the new activity from the saved bundle.
		EventFindActivity b = Robolectric.buildActivity(EventFindActivity.class, c.getIntent()).setup(saved).get();
		assertEquals("zzz", ((EditText) b.findViewById(R.id.input_text)).getText().toString());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(NONE, shadowOf(d).getMessage().toString());
	}
}
