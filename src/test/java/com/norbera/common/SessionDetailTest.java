/*
 * Checks SessionDetailActivity's grouped list and its handout buttons against agenda, speaker,
 * exhibitor and media rows that event adds to a fresh copy of the event database. Sessions are
 * opened through NorbeRaLaunchFactory from a plain activity. rows flattens the adapter into
 * TYPE:text strings, tap clicks through the real ExpandableListView, and handout builds the
 * handout row to find a button by tag. State is read back from the user profile, schedule.ics and
 * SessionDetailActivity's static lookups. defines rewrites defines.xml into the local data path
 * before a session opens.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norbera.common.DataSources.SessionDetailDataSource.Region;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A session's regions and its handout buttons, on records the test adds. */
@RunWith(RobolectricTestRunner.class)
public class SessionDetailTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void event() throws Exception {
		File jet = new File(ApplicationData.GetLocalPath(ctx, "swe16_1.jet"));
		// Files.copy without a replace option throws if the target exists, so each test must start
		// without this file.
		jet.getParentFile().mkdirs();
		Files.copy(ctx.getAssets().open("data/swe16_1.jet"), jet.toPath());
		// Parent p links speaker x1, exhibitor xe and media xm by id. c2 is inserted before c1 and
		// has the lower sessionnum, yet the list shows Child One first, so the order follows
		// neither insertion nor sessionnum.
		String[] rows = {
			"INSERT INTO speakers (id, first, last, org) VALUES ('x1', 'Tess', 'Ng', 'Acme')",
			"INSERT INTO exhibitors (id, name, booth) VALUES ('xe', 'Acme Corp', '7')",
			"INSERT INTO media (id, title, type) VALUES ('xm', 'Deck', 'pdf')",
			"INSERT INTO agenda (id, title, date, start, stop, location, category, description, speakers, orgs, media, metaid3)"
				+ " VALUES ('p', 'Parent Session', '2026-12-16', '09:00', '10:00', 'Hall X', 'Keynote', 'Deep dive', 'x1', 'xe', 'xm', 'CME')",
			"INSERT INTO agenda (id, title, date, start, stop, category, parentid, sessionnum) VALUES"
				+ " ('c2', 'Child Two', '2026-12-16', '09:30', '10:00', 'Keynote', 'p', '11'), ('c1', 'Child One', '2026-12-16', '09:00', '09:30', 'Keynote', 'p', '12')" };
		for (String row : rows)
			ApplicationData.GetTable(ctx, "agenda").mDb.execSQL(row);
	}

	private SessionDetailActivity open(String id) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		NorbeRaLaunchFactory.LaunchURN(from, "urn:norbera:all:agenda:id:" + id);
		return Robolectric.buildActivity(SessionDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView)v).getText().toString();
		// Children are joined with |, and views that are not TextViews count as empty strings. A
		// leading empty child adds no separator, while a trailing one leaves a final |, as in
		// "Tess Ng|Acme|".
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup)v).getChildCount(); i++)
			s += (s.isEmpty() ? "" : "|") + texts(((ViewGroup)v).getChildAt(i));
		return s;
	}

	/** Each row as TYPE:texts, in list order. */
	private static List<String> rows(SessionDetailActivity a) {
		List<String> rows = new ArrayList<String>();
		// Child views are built straight from the adapter with no parent, so this reads what the
		// adapter renders, not what is on screen.
		for (int g = 0; g < a.mAdapter.getGroupCount(); g++)
			for (int c = 0; c < a.mAdapter.getChildrenCount(g); c++)
				rows.add(a.mAdapter.getChildEnum(g, c) + ":" + texts(a.mAdapter.getChildView(g, c, false, null, null)));
		return rows;
	}

	/** Taps a row through the session's list, as a user does, and gives what that started. */
	private static Intent tap(SessionDetailActivity a, Region region, int child) {
		View v = a.findViewById(android.R.id.content);
		// Descends through first children only, so the list must lie on that path below the
		// content view.
		while (!(v instanceof ExpandableListView))
			v = ((ViewGroup)v).getChildAt(0);
		ExpandableListView list = (ExpandableListView)v;
		// The group index is the region's ordinal, so Region must list regions in the adapter's
		// group order. A tap that starts nothing returns null.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(region.ordinal(), child)), 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static View handout(SessionDetailActivity a, String name) {
		// The row is built fresh, so its selected state shows what the activity reads back, not
		// what the clicked view remembers.
		return a.mAdapter.getChildView(Region.HandoutsRegion.ordinal(), 0, false, null, null).findViewWithTag(name);
	}

	private void defines(String... pairs) throws Exception {
		InputStream in = ctx.getAssets().open("data/defines.xml");
		String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		for (int i = 0; i < pairs.length; i += 2)
			xml = xml.replaceAll("(name=\"" + pairs[i] + "\">)[^<]*", "$1" + pairs[i + 1]);
		try (FileOutputStream out = new FileOutputStream(ApplicationData.GetLocalPath(ctx, "defines.xml"))) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void sessionShowsItsRegionsAndButtonsToggle() throws Exception {
		SessionDetailActivity a = open("p");
		List<String> rows = rows(a);
		assertEquals("[DETAIL_AD:, SESSION_BANNER_TRACK:Keynote, SESSION_DETAIL_TITLE:Parent Session]", rows.subList(0, 3).toString());
		assertTrue(rows.get(3), rows.get(3).startsWith("SESSION_DETAIL_TIME_LOC:") && rows.get(3).contains("Hall X"));
		assertEquals("[SPEAKER:Tess Ng|Acme|, EXHIBITOR:Acme Corp|Booth 7|, SESSION_DETAIL_DESCRIPTION:Deep dive,"
				+ " MEDIA_PDF:Deck|PDF|, MEDIA_AD:]", rows.subList(5, 10).toString());
		assertTrue(rows.get(10), rows.get(10).startsWith("SESSION:Child One|"));
		assertTrue(rows.get(11), rows.get(11).startsWith("SESSION:Child Two|"));
		assertEquals(12, rows.size());	// no comments yet
		assertFalse(handout(a, "comment").isEnabled());

		// Each button is toggled on and off, and both the profile item and a rebuilt row must
		// follow every click.
		for (String name : new String[] { "schedule", "like" }) {
			View button = handout(a, name);
			button.performClick();
			assertTrue(button.isSelected());
			assertTrue(ApplicationData.GetUserProfile(ctx).ItemExists(ctx, "agenda", name, "p"));
			assertTrue(handout(a, name).isSelected());
			button.performClick();
			assertFalse(button.isSelected() || handout(a, name).isSelected());
		}
		// A third click schedules again, which writes schedule.ics with CRLF line ends. like was
		// left off, so LikeExists is false.
		handout(a, "schedule").performClick();
		String ics = new String(Files.readAllBytes(new File(ApplicationData.GetLocalPath(ctx, "schedule.ics")).toPath()));
		assertTrue(ics, ics.contains("SUMMARY:Parent Session\r\n"));
		assertFalse(SessionDetailActivity.LikeExists(ctx, "p"));

		handout(a, "notes").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)shadowOf(dialog).getView()).setText("Bring laptop");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bring laptop", SessionDetailActivity.NoteGet(ctx, "p"));
		assertTrue(handout(a, "notes").isSelected());
	}

	@Test
	public void subsessionShowsParentAndBothBanners() {
		// For a subsession, the subsession banner sits above the track banner and the parent
		// session is the last row.
		List<String> rows = rows(open("c2"));
		assertEquals("[SESSION_BANNER_SUBSESSION:Subsession, SESSION_BANNER_TRACK:Keynote]", rows.subList(1, 3).toString());
		assertTrue(rows.get(rows.size() - 1), rows.get(rows.size() - 1).startsWith("SESSION:Parent Session|"));
	}

	@Test
	public void subsessionParentAndSpeakerRowsLaunchTheirRecords() {
		// Records a2, a2-1, a1 and s1 are not added by event, so they come from the copied asset
		// database. a2's first subsession row opens a2-1, and the same region in a2-1 leads back
		// to a2.
		Intent child = tap(open("a2"), Region.SubsessionRegion, 0);
		assertEquals("a2-1", child.getStringExtra("id"));
		assertEquals("a2", tap(Robolectric.buildActivity(SessionDetailActivity.class, child).setup().get(), Region.SubsessionRegion, 0).getStringExtra("id"));
		// a1's first speaker yields URN speakers:id:s1, which the launch factory logs as unknown
		// and does not open.
		assertNull(tap(open("a1"), Region.SpeakerRegion, 0));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NorbeRaLaunchFactory");
		assertEquals("Unknown URN, nothing opened: urn:norbera:all:speakers:id:s1", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void mediaBelowSubsessionsAndCreditButton() throws Exception {
		defines("MEDIA_ABOVE_SUBSESSIONS", "false", "EP_CREDIT_TRACKING_ENABLED", "true");
		SessionDetailActivity a = open("p");
		List<String> rows = rows(a);
		// With MEDIA_ABOVE_SUBSESSIONS false, the child sessions at 8 and 9 come before the media
		// row at 10, whereas the first test had media at 8 and children at 10.
		assertTrue(rows.get(8).startsWith("SESSION:Child One") && rows.get(10).startsWith("MEDIA_PDF:Deck"));
		handout(a, "credit").performClick();
		assertTrue(SessionDetailActivity.CreditSessionExists(ctx, "p") && handout(a, "credit").isSelected());
	}

	@Test
	public void lastCommentShowsCutAt80() {
		UserProfile profile = ApplicationData.GetUserProfile(ctx);
		profile.Add(ctx, "agenda", "comment", "p", "1", "store", "first");
		// 100 NUL characters replaced by x give 100 x's. The row must start with 80 of them
		// (substring(20)) followed by " ...", and since all are x this also equals the first 80.
		String longText = new String(new char[100]).replace('\0', 'x');
		// Added second, so this is the comment the last row shows.
		profile.Add(ctx, "agenda", "comment", "p", "2", "store", longText);
		SessionDetailActivity a = open("p");
		List<String> rows = rows(a);
		String last = rows.get(rows.size() - 1);
		assertTrue(last, last.startsWith("DETAIL_COMMENT:" + longText.substring(20) + " ...|"));	// no name: no card
		assertTrue(handout(a, "comment").isEnabled());
	}
}
