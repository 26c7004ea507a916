/*
 * Robolectric tests of HomeCustomIntHtmlViewActivity, the screen behind the main screen's first
 * tab, with its alert, banner and tweet feeds served by the EventServer stub. open() starts the
 * stub and the main screen, sets the conference clock, writes four sessions straight into the
 * agenda table, launches the first tab, and captures the page HTML. It then swaps mWebView for one
 * that only records loadUrl calls. waitFor() advances the app's timers and scans those recorded
 * pushes. The tests check the page by time of day, the feed pushes and fallbacks, tweet rotation,
 * the scheduled sessions, email notes, and the message counts.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.norbera.common.Util.EPLocal;
import com.norbera.stubs.EventServer;
import com.norbera.swe16.NorbeRaMain;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;

/** The home screen, opened from the main screen's first tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The root that the stub serves feed files from. It is empty at the start of each test.
	 */
	@Rule
	public TemporaryFolder www = new TemporaryFolder();
	/**
	 * Every URL passed to loadUrl after open() swaps the web view. waitFor scans it, and a test
	 * may clear it.
	 */
	private final ArrayList<String> pushed = new ArrayList<String>();
	private HomeCustomIntHtmlViewActivity home;
	/**
	 * The HTML of the first load, taken before the web view was swapped.
	 */
	private String page;

	@After
	public void stop() {
		// The stub is started in open(), so it is stopped after each test to free port 8888.
		EventServer.stop();
	}

	/**
	 * The path is relative to the stub's root, and parent folders are created as needed.
	 */
	private void write(String path, String text) throws Exception {
		File f = new File(www.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	private static String alerts(String alerts) {
		// The given alert objects are wrapped with one fixed banner, b1, whose image and link both
		// point at the stub.
		return "{\"alerts\":[" + alerts + "],\"banners\":[{\"id\":\"b1\",\"image\":\"http://127.0.0.1:8888/b1.png\",\"url\":\"http://127.0.0.1:8888/b.html\"}]}";
	}

	private static void clock(Context ctx, String confTime) throws Exception {
		// The time is read as Stockholm local time and stored as epoch millis in the "clock"
		// setting. In December that zone is UTC+1, so "2026-12-18 10:00" is 09:00 UTC.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
		ApplicationData.SetSettingString("clock", String.valueOf(f.parse(confTime).getTime()), ctx);
	}

	/** Lets the feeds run (each turn one second of the app's timers) until a push holds text. */
	private String waitFor(String section, String text) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (String js : pushed)
				if (js.contains("$('#" + section + "')") && js.contains(text)) return js;
			// The short sleep gives background fetches time to finish, and each turn then advances
			// the timers by one second. After 300 turns the helper throws an AssertionError naming
			// the section and the text.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		throw new AssertionError(section + " never got " + text);
	}

	/** Starts the app on the conference clock, adds sessions, opens the first tab. */
	private void open(String time) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The stub must already be up when the main screen starts, so that the first feed requests
		// are served.
		EventServer.start(www.getRoot(), 8888);
		NorbeRaMain main = Robolectric.buildActivity(NorbeRaMain.class).setup().get();
		for (int i = 0; i < 100 && main.unpackingManifest; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The clock is set after unpacking and before the page is built, so session selection uses
		// this time.
		clock(main, time);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ApplicationData.GetLocalPath(main, "swe16_1.jet"), null, SQLiteDatabase.OPEN_READWRITE);
		// At 10:00, t1 (10:05) starts within 15 minutes and t2 (09:30–10:30) is running, so both
		// are shown. t3 (14:00) is too far off. t4 starts at 10:00 but has category 'none', and
		// the test expects it left out.
		db.execSQL("INSERT INTO agenda (id, title, date, start, stop, location, category, speakers) VALUES"
				+ " ('t1', 'Grid Talk', '2026-12-18', '10:05', '11:00', 'Room 5', 'Keynote', 's2'),"
				+ " ('t2', 'Running Talk', '2026-12-18', '09:30', '10:30', 'Room 6', 'workshop', ''),"
				+ " ('t3', 'Later Talk', '2026-12-18', '14:00', '15:00', 'Room 7', 'Keynote', ''),"
				+ " ('t4', 'Plain Talk', '2026-12-18', '10:00', '11:00', 'Room 8', 'none', '')");
		// Closing first commits the rows before the home page reads the agenda.
		db.close();
		// The first tab's URN is the first element of the first layout tab entry.
		NorbeRaLaunchFactory.LaunchURN(main, ApplicationData.GetLayoutTabs(main).get(0)[0]);
		Intent intent = shadowOf(main).getNextStartedActivity();
		home = Robolectric.buildActivity(HomeCustomIntHtmlViewActivity.class, intent).setup().get();
		page = shadowOf(home.mWebView).getLastLoadDataWithBaseURL().data;
		// From here on the pushes into the page are recorded.
		home.mWebView = new WebView(home) {
			@Override
			public void loadUrl(String url) {
				pushed.add(url);
			}
		};
	}

	@Test
	public void homeShowsTheEventAsItHappens() throws Exception {
		write("data/SWE16/alerts.json", alerts("{\"id\":\"a1\",\"title\":\"Welcome\",\"text\":\"Doors open\"}"));
		write("b1.png", "image");
		write("twitter/search.json", "{\"statuses\":[{\"text\":\"first\",\"user\":{\"screen_name\":\"ann\"}},"
				+ "{\"text\":\"second\",\"user\":{\"screen_name\":\"bob\"}}]}");
		open("2026-12-18 10:00");

		// The page carries the h3 background colour #1A5276.
		assertTrue(page.contains("h3 { background: #1A5276;"));
		assertFalse(page.contains("##"));
		// Sessions from 15 minutes before their start to 5 after their stop, with a category image.
		assertTrue(page.contains("event_images/keynote@2x.png\"/><div class=\"home_session_title\">Grid Talk</div>"));
		// Speaker s2 of Grid Talk is expected to appear as Maria Berg.
		assertTrue(page.contains("Maria Berg"));
		assertTrue(page.contains("event_images/workshop@2x.png\"/><div class=\"home_session_title\">Running Talk"));
		assertFalse(page.contains("Later Talk") || page.contains("Plain Talk"));
		// The scheduled-sessions block starts empty and is filled later by a push.
		assertTrue(page.contains("<div id=\"SCHEDULED_SESSIONS\"></div>"));
		assertTrue(page.contains("<a href='urn:norbera:all:emailnotes::'>"));

		waitFor("ALERTS", "Doors open");
		String banner = waitFor("ALERT_BANNERS", "b1.png");
		// The push escapes quotes as \" and slashes as \/, hence the triple backslashes in the
		// Java literal.
		assertTrue(banner.contains("<a class=\\\"alert_banner\\\" href=\\\"http:\\/\\/127.0.0.1:8888\\/b.html\\\">"));
		// Showing the banner marks b1 as viewed in the profile's "alertbanner" records.
		assertTrue(UserProfileHelper.HasBeenViewed(home, ApplicationData.GetUserProfile(home), "alertbanner", "b1"));

		write("data/SWE16/alerts.json", alerts("{\"id\":\"a2\",\"title\":\"Room change\",\"text\":\"Now in Room 9\"}"));
		// Replacing the served file makes a later poll push the new alert text.
		waitFor("ALERTS", "Now in Room 9");

		// One tweet at a time, in turn.
		assertFalse(waitFor("TWITTER_FEED", "@ann").contains("@bob"));
		waitFor("TWITTER_FEED", "@bob");

		ApplicationData.GetUserProfile(home).Add(home, "agenda", "schedule", "t1", "0", "store", "t1");
		// Once t1 is in the schedule, the section lists Grid Talk without the running but
		// unscheduled Running Talk.
		assertFalse(waitFor("SCHEDULED_SESSIONS", "Grid Talk").contains("Running Talk"));

		// WebViewOnClick returns true for URNs it handles. With no notes stored, the email notes
		// HTML is empty.
		assertTrue(home.WebViewOnClick(home.mWebView, "urn:norbera:all:emailnotes::"));
		assertEquals("", home.GetEmailNotesAsHtml());

		assertTrue(home.WebViewOnClick(home.mWebView, "urn:norbera:all:agenda:id:t1"));
		Intent session = shadowOf(home).getNextStartedActivity();
		// An agenda id URN opens SessionDetailActivity.
		assertEquals(SessionDetailActivity.class.getName(), session.getComponent().getClassName());
	}

	@Test
	public void messagesAndEmailNotesFollowTheProfileAndTheDay() throws Exception {
		open("2026-12-17 10:00");
		assertEquals("", home.GetEmailNotesAsHtml());
		UserProfile profile = ApplicationData.GetUserProfile(home);
		// With no messages in the profile, the messages HTML is empty.
		assertEquals("", home.GetMessagesAsHtml());
		profile.AddWithPerm(home, "nfrom", "message", "from", "u1", "1", "store", "hi");
		profile.AddWithPerm(home, "nfrom", "message", "from", "u1", "2", "store", "again");
		// One sender with two messages gives a link to that sender's id, labelled with localized
		// string 277.
		assertTrue(home.GetMessagesAsHtml().contains("id:u1'\">" + EPLocal.GetString(277)));
		profile.AddWithPerm(home, "nfrom", "message", "from", "u2", "1", "store", "hello");
		// Two senders give a count, "2 " plus string 278, linking to the new-messages filter.
		assertTrue(home.GetMessagesAsHtml().contains("'urn:norbera:all:network:filter:newmsg'\">2 " + EPLocal.GetString(278)));
		profile.AddWithPrivate(home, "user", "blocked", "u1", "");
		profile.AddWithPrivate(home, "user", "blocked", "u2", "");
		// Blocking both senders leaves nothing to show.
		assertEquals("", home.GetMessagesAsHtml());
	}

	@Test
	public void tweetsRotateAndFeedFailuresKeepTheLocalCopies() throws Exception {
		write("data/SWE16/alerts.json", alerts("{\"id\":\"a1\",\"title\":\"Welcome\",\"text\":\"Doors open\"}"));
		open("2026-12-18 10:00");
		waitFor("ALERTS", "Doors open");
		new File(www.getRoot(), "data/SWE16/alerts.json").delete();
		// The 40 turns advance the app's timers by 40 seconds, enough for polls to run against the
		// deleted file.
		for (int i = 0; i < 40; i++) {  // a poll that the server answers 404
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		pushed.clear();
		home.TimerUpdate();  // every section is pushed again, from the stored alerts
		// The alert still shows, so the failed poll kept the stored copy.
		waitFor("ALERTS", "Doors open");

		Context ctx = RuntimeEnvironment.getApplication();
		final boolean[] failed = { false };
		// The handler records a failed update in failed[0].
		TwitterData tweets = new TwitterData(new TwitterData.TwitterDataHandler() {
			public void TwitterDataUpdate(Context c) { }
			public void TwitterDataUpdateFailed() { failed[0] = true; }
		});
		assertEquals("", tweets.GetTwitterAsHtmlRotating(ctx));
		// With no local tweets, the rotating HTML is empty and TwitterCycled reports true.
		assertTrue(tweets.TwitterCycled());
		Files.write(new File(ApplicationData.GetLocalPath(ctx, "twitter.json")).toPath(),
				"{\"statuses\":[{\"text\":\"a<b\",\"user\":{\"screen_name\":\"x\"}},{\"text\":\"c\",\"user\":{\"screen_name\":\"y\"}}]}".getBytes("UTF-8"));
		// The request names a file the stub does not have, so it ends in TwitterDataUpdateFailed.
		// The loop waits up to 100 × 20 ms for that.
		tweets.Request(ctx, "http://127.0.0.1:8888/none.json");
		for (int i = 0; i < 100 && !failed[0]; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(failed[0]);
		// Reading after the failure still gets the copy written above, and ResetTwitterCycled
		// starts a new round.
		tweets.ReadTwitterData(ctx);
		tweets.ResetTwitterCycled();
		// Tweet text is HTML-escaped, so "a<b" becomes "a&lt;b". Rotation gives x, then y with the
		// round complete, then x again.
		assertTrue(tweets.GetTwitterAsHtmlRotating(ctx).contains("@x</span> a&lt;b"));
		assertFalse(tweets.TwitterCycled());
		assertTrue(tweets.GetTwitterAsHtmlRotating(ctx).contains("@y"));
		assertTrue(tweets.TwitterCycled());
		assertTrue(tweets.GetTwitterAsHtmlRotating(ctx).contains("@x"));
	}
}
