package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norbera.stubs.EventServer;
import com.norbera.swe16.NorbeRaMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/** The usage time and the download report, from NorbeRaMain as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class UsageTest {

	@After
	public void stopServer() {
		EventServer.stop();
	}

	private static ActivityController<NorbeRaMain> start() throws Exception {
		ActivityController<NorbeRaMain> c = Robolectric.buildActivity(NorbeRaMain.class).setup();
		for (int i = 0; i < 100 && c.get().unpackingManifest; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return c;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	@Test
	public void resumeStoresStartPauseAddsRuntime() throws Exception {
		long before = now();
		ActivityController<NorbeRaMain> c = start();
		UserProfile up = ApplicationData.GetUserProfile(c.get());
		long stored = Long.parseLong(up.GetItem("app", "start", "").GetVal());
		assertTrue(stored >= before && stored <= now());

		up.AddWithSystem(c.get(), "app", "start", "", String.valueOf(now() - 600));
		c.pause();
		assertEquals(600, Integer.parseInt(up.GetItem("app", "runtime", "").GetVal()), 1);
		c.resume();
		up.AddWithSystem(c.get(), "app", "start", "", String.valueOf(now() - 100));
		c.pause();
		assertEquals(700, Integer.parseInt(up.GetItem("app", "runtime", "").GetVal()), 2);
		// a start in the future is no duration
		c.resume();
		up.AddWithSystem(c.get(), "app", "start", "", String.valueOf(now() + 50));
		c.pause();
		assertEquals(700, Integer.parseInt(up.GetItem("app", "runtime", "").GetVal()), 2);
	}

	/** Waits until the stub has n POSTs and for the main looper to get work (up to 5 s), then runs it. */
	private static void awaitPosts(int n) throws Exception {
		Looper main = Looper.getMainLooper();
		for (int i = 0; i < 200 && EventServer.Received().size() < n; i++) Thread.sleep(20);
		for (int i = 0; i < 250 && shadowOf(main).isIdle(); i++) Thread.sleep(20);
		shadowOf(main).idle();
	}

	@Test
	public void downloadReportSentUntilTheServerAccepts() throws Exception {
		EventServer.start(new File("stubs/www"), 8888);
		EventServer.SetRefuse(true);
		ActivityController<NorbeRaMain> c = start();
		awaitPosts(1);
		UserProfile up = ApplicationData.GetUserProfile(c.get());
		assertFalse(up.ItemExists(c.get(), "app", "tracked", "download"));

		// refused: the next resume sends it again, and this time it is accepted
		EventServer.SetRefuse(false);
		c.pause().resume();
		awaitPosts(2);
		// other messages can keep the looper busy before the answer arrives, so wait for its effect
		for (int i = 0; i < 250 && !up.ItemExists(c.get(), "app", "tracked", "download"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(up.ItemExists(c.get(), "app", "tracked", "download"));
		Map<String, String> p = EventServer.Received().get(1);
		assertEquals("/data/api.php", p.get("path"));
		assertEquals(Arrays.asList("SWE16", "tracking", "Android", "download", "YOUR_API_SECRET"),
				Arrays.asList(p.get("confid"), p.get("interface"), p.get("device"), p.get("type"), p.get("secret")));

		// recorded: never sent again
		c.pause().resume();
		Thread.sleep(300);
		assertEquals(2, EventServer.Received().size());
	}
}
