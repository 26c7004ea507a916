/*
 * Opens SpeakersActivity through the speakers:list URN against a database whose speakers table
 * holds only the rows that speakers adds, while EventServer serves a temporary folder on a free
 * port. The first test walks one user session: photos from a file, the server and a resource; like
 * and organisation filters through the popover and action bar; the search overlay; and scroll
 * position across recreate. The second test drives the image DownloadLibrary directly with a
 * recording handler, first for a URL the server lacks, then for a URL whose copy already sits in
 * the library's images directory. Launches are counted from NorbeRaLaunchFactory log lines.
 */
package com.norbera.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbera.common.View.EPImageView;
import com.norbera.stubs.EventServer;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** The speakers list as the launcher opens it, on speakers of its own. */
@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {
	@Rule public TemporaryFolder www = new TemporaryFolder();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private int port;

	@Before
	public void speakers() throws Exception {
		// web.png is served from www over HTTP, and a copy in the files directory is used as the
		// local-path image.
		www.newFolder("img");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(www.getRoot(), "img/web.png"));
		File local = new File(ctx.getFilesDir(), "local.png");
		Files.copy(new File(www.getRoot(), "img/web.png").toPath(), local.toPath());
		// a free port: other runs may hold 8888
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		EventServer.start(www.getRoot(), port);

		// The event database is copied from the source assets into files/SWE16 and its speakers
		// are replaced. The new rows are Local (file), Lovelace (web), Res (resource URN) and
		// Zz10..Zz39 with no image, 33 in all.
		File jet = new File(ctx.getFilesDir(), "SWE16/swe16_1.jet");
		jet.getParentFile().mkdirs();
		Files.copy(new File("src/main/assets/data/swe16_1.jet").toPath(), jet.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(jet.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("DELETE FROM speakers");
		db.execSQL("INSERT INTO speakers (id, first, last, org, image) VALUES ('w', 'Ada', 'Lovelace', 'Acme', ?),"
				+ " ('l', 'Bo', 'Local', 'Beta', ?), ('r', 'Cy', 'Res', 'Acme', 'urn:norbera:all:file:res:menu_star')", new Object[] { "http://127.0.0.1:" + port + "/img/web.png", local.getPath() });
		for (int i = 10; i < 40; i++)
			db.execSQL("INSERT INTO speakers (id, first, last) VALUES (?, 'Zed', ?)", new Object[] { "z" + i, "Zz" + i });
		db.close();
	}

	@After
	public void stop() {
		EventServer.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> c, Predicate<T> p) {
		// Searches depth-first and returns the first view of type c that passes p, or null.
		if (c.isInstance(v) && p.test((T) v)) return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c, p);
				if (t != null) return t;
			}
		return null;
	}

	private static EPImageView img(View row) {
		return find(row, EPImageView.class, v -> true);
	}

	private static TextView text(View root, String s) {
		// EditText is a TextView, so it is excluded to avoid matching a field that holds the same
		// text.
		return find(root, TextView.class, t -> t.getText().toString().equals(s) && !(t instanceof EditText));
	}

	private ActivityController<SpeakersActivity> open() {
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		NorbeRaLaunchFactory.LaunchURN(main, "urn:norbera:all:speakers:list");
		ActivityController<SpeakersActivity> c = Robolectric.buildActivity(SpeakersActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		idle();
		return c;
	}

	private static int launches(String urn) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NorbeRaLaunchFactory"))
			if (item.msg.equals("LaunchURN: " + urn)) n++;
		return n;
	}

	@Test
	public void photosFiltersLikeSearchHintAndScroll() throws Exception {
		ActivityController<SpeakersActivity> c = open();
		SpeakersActivity a = c.get();
		View root = a.getWindow().getDecorView();
		ListView list = a.mListView;
		View pop = a.popover.GetPopover();
		// Three named speakers plus thirty Zed rows make 33.
		assertEquals(33, list.getCount());
		assertNotNull(text(root, "Speakers"));

		// the hint: toast and popover, this first time only
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(View.VISIBLE, pop.getVisibility());

		// photos (rows by last name): local file, web (after the download from the stub), resource
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) rows[i] = list.getAdapter().getView(i, null, list);
		// Waits up to 100 × 20 ms for the web image on row 1, idling so the download's callback
		// can run.
		for (int i = 0; i < 100 && !img(rows[1]).hasImage(); i++) { Thread.sleep(20); idle(); }
		assertTrue(img(rows[0]).hasImage() && img(rows[1]).hasImage() && img(rows[2]).hasImage());
		assertEquals(ApplicationData.GetDrawableResource("menu_star", ctx),
				shadowOf(img(rows[2]).getDrawable()).getCreatedFromResId());

		// a long press likes Bo Local; the like filter narrows the list and the action bar names it
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertTrue(ApplicationData.GetUserProfile(ctx).ItemExists(ctx, "speakers", "like", "l"));
		text(pop, "Liked").performClick();
		assertEquals(1, list.getCount());
		View bar = text(root, "Filter: Liked");
		assertNotNull(bar);
		// a secondary filter by organisation on top of it matches nothing: undone with the dialog
		text(pop, "Acme").performClick();
		idle();
		assertEquals(1, list.getCount());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(ApplicationData.GetUserProfile(ctx).ItemExists(ctx, "speakers", "filter", "org:Acme"));
		// the action bar's button clears the filters
		find((View) bar.getParent(), android.widget.ImageButton.class, v -> true).performClick();
		assertEquals(33, list.getCount());
		assertFalse(bar.isShown());
		text(pop, "Acme").performClick();
		// Acme alone matches Ada Lovelace and Cy Res.
		assertEquals(2, list.getCount());
		// Clears the filters again, so position 0 below is Bo Local once more.
		a.ActionBarButtonPressed();

		// a second long press removes the like; a tap launches the speaker's URN
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertFalse(ApplicationData.GetUserProfile(ctx).ItemExists(ctx, "speakers", "like", "l"));
		ShadowLog.clear();
		list.performItemClick(null, 0, 0);
		assertEquals(1, launches("urn:norbera:all:speakers:id:l"));

		// the search bar opens the overlay, which finds a speaker; a tap launches it
		find(root, EditText.class, v -> true).performClick();
		Dialog overlay = ShadowDialog.getLatestDialog();
		// "lovel" matches Lovelace despite the different case, giving one result.
		find(overlay.getWindow().getDecorView(), EditText.class, v -> true).setText("lovel");
		ListView found = find(overlay.getWindow().getDecorView(), ListView.class, v -> true);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Ada Lovelace", found.getAdapter().getItem(0));
		found.performItemClick(null, 0, 0);
		assertEquals(1, launches("urn:norbera:all:speakers:id:w"));
		assertFalse(overlay.isShowing());

		// the scroll position survives a restart; the hint does not show again
		list.setSelection(20);
		idle();
		int first = list.getFirstVisiblePosition();
		assertTrue(first > 10);
		c.recreate();
		idle();
		assertEquals(first, c.get().mListView.getFirstVisiblePosition());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(View.GONE, c.get().popover.GetPopover().getVisibility());
	}

	@Test
	public void failedDownloadStoresNothingAndALocalCopyNeedsNoServer() throws Exception {
		ArrayList<String> calls = new ArrayList<String>();
		DownloadLibraryHandler h = (DownloadLibraryHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DownloadLibraryHandler.class }, (o, m, args) -> calls.add(m.getName() + " " + args[args.length - 1]));
		DownloadLibrary lib = ApplicationData.Get(ctx).GetImageLibrary(ctx);
		lib.Register(h);
		String missing = "http://127.0.0.1:" + port + "/img/none.png";
		// The server has no none.png, so this download must report failure.
		assertTrue(lib.AddItem(missing));
		for (int i = 0; i < 100 && calls.isEmpty(); i++) { Thread.sleep(20); idle(); }
		assertEquals("[DownloadLibraryUpdateFailed false]", calls.toString());
		assertFalse(lib.GetItem(missing).GetLocal());
		assertFalse(new File(lib.GetItem(missing).GetFilePath()).exists());

		// a copy from an earlier run: no server needed
		EventServer.stop();
		String url = "http://127.0.0.1:" + port + "/img/web.png";
		File copy = new File(ApplicationData.GetLocalPath(ctx, url.replaceAll("[^A-Za-z0-9._-]", "_"), "images"));
		copy.getParentFile().mkdirs();
		Files.copy(new File(www.getRoot(), "img/web.png").toPath(), copy.toPath());
		calls.clear();
		lib.AddItem(url);
		for (int i = 0; i < 100 && calls.isEmpty(); i++) { Thread.sleep(20); idle(); }
		// The server is stopped, so the update callback and Local() can only come from that copy.
		assertEquals("[DownloadLibraryUpdate " + url + "]", calls.toString());
		assertTrue(lib.GetItem(url).Local());
	}
}
