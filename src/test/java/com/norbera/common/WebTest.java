/*
 * Tests EPWebActivity with its EPWebView, opened either from the main screen's About tab or from
 * intents built with the extras "url", "opt" and "nodialog". Each screen is built with setup().
 * The tests read the WebView shadow for the last loaded URL, the back calls and the WebViewClient
 * the activity installed. They call that client's callbacks directly to act out page starts,
 * finishes, errors and link clicks. main() sets storage to mounted and waits for the copy, so
 * local files such as about.html and defines.xml exist for the tests that read them.
 */
package com.norbera.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbera.common.Util.EPUtility;
import com.norbera.swe16.NorbeRaMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The web screen (EPWebActivity + EPWebView), from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

	/**
	 * Same wait as the other tests, up to 100 × 20 ms, but with no assert: it returns even if
	 * unpacking is still running.
	 */
	private static NorbeRaMain main() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NorbeRaMain main = Robolectric.buildActivity(NorbeRaMain.class).setup().get();
		for (int i = 0; i < 100 && main.unpackingManifest; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return main;
	}

	/**
	 * Matches any TextView, buttons included, so it finds both the About tab and the title bar's
	 * label.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/**
	 * setup() runs the activity through to resumed, so the intent's extras have been read before
	 * the test looks.
	 */
	private static EPWebActivity open(Intent intent) {
		return Robolectric.buildActivity(EPWebActivity.class, intent).setup().get();
	}

	/**
	 * Sends only the key-down event, which is what the activity's onKeyDown handles.
	 */
	private static void back(EPWebActivity web) {
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aboutTabOpensThePageWithItsTitleBar() throws Exception {
		NorbeRaMain main = main();
		// The click only records the started intent; open() then really builds EPWebActivity from
		// it.
		find(main.getWindow().getDecorView(), "About").performClick();
		EPWebActivity web = open(shadowOf(main).getNextStartedActivity());
		File about = new File(ApplicationData.GetLocalPath(main, "about.html"));
		assertTrue(about.exists());
		assertEquals("file://" + about.getPath(), shadowOf(web.epWebView).getLastLoadedUrl());
		View bar = web.findViewById(EPWebActivity.TITLE_BAR_ID);
		assertNotNull(find(bar, "About"));
		shadowOf(Looper.getMainLooper()).idle();
		// The height is only known after the layout pass that idle() runs.
		assertEquals(EPUtility.DP(48), bar.getHeight());
		// Robolectric's WebView takes no frame, so its top and height are read from its measure.
		assertEquals(EPWebActivity.TITLE_BAR_ID, ((RelativeLayout.LayoutParams) web.epWebView.getLayoutParams()).getRule(RelativeLayout.BELOW));
		// The web view sits below the bar and takes the rest of the parent's height.
		assertEquals(((View) bar.getParent()).getHeight() - bar.getHeight(), web.epWebView.getMeasuredHeight());
		assertTrue(web.epWebView.getMeasuredHeight() > 0);
	}

	@Test
	public void urlOpensBackWalksHistoryThenFinishes() throws Exception {
		NorbeRaMain main = main();
		NorbeRaLaunchFactory.LaunchWebActivity(main, main, "http://127.0.0.1:8888/a.html");
		EPWebActivity web = open(shadowOf(main).getNextStartedActivity());
		assertEquals("http://127.0.0.1:8888/a.html", shadowOf(web.epWebView).getLastLoadedUrl());
		// Two history entries make the first back go back in history, and the second back finishes
		// the screen.
		shadowOf(web.epWebView).pushEntryToHistory("http://127.0.0.1:8888/a.html");
		shadowOf(web.epWebView).pushEntryToHistory("http://127.0.0.1:8888/b.html");
		back(web);
		assertEquals(1, shadowOf(web.epWebView).getGoBackInvocations());
		assertFalse(web.isFinishing());
		back(web);
		assertTrue(web.isFinishing());

		// a urn link is launched, an http link loads in the web view, an error finishes
		WebViewClient client = shadowOf(web.epWebView).getWebViewClient();
		// True means the web view does not load the link itself; the qr URN instead starts
		// QRActivity.
		assertTrue(client.shouldOverrideUrlLoading(web.epWebView, "urn:norbera:all:qr:type"));
		assertEquals(QRActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		assertFalse(client.shouldOverrideUrlLoading(web.epWebView, "http://127.0.0.1:8888/c.html"));
		web = open(new Intent().putExtra("url", "http://127.0.0.1:8888/a.html"));
		// A load error reported through the client finishes the screen.
		shadowOf(web.epWebView).getWebViewClient().onReceivedError(web.epWebView, -2, "down", "http://127.0.0.1:8888/a.html");
		assertTrue(web.isFinishing());
	}

	@Test
	public void exitOnBackAndDisplayCancelReset() throws Exception {
		NorbeRaMain main = main();
		// With "exit_on_back", back finishes at once with result code 10.
		EPWebActivity web = open(new Intent().putExtra("url", "http://x/").putExtra("opt", "exit_on_back"));
		back(web);
		assertTrue(web.isFinishing());
		assertEquals(10, shadowOf(web).getResultCode());

		// With the Standard defines, "display_cancel_reset" only sets result 10 and starts
		// nothing.
		web = open(new Intent().putExtra("url", "http://x/").putExtra("opt", "display_cancel_reset"));
		back(web);
		assertEquals(10, shadowOf(web).getResultCode());
		assertNull(shadowOf(web).getNextStartedActivity());

		// Express (and Enterprise) restart at the parent event
		File defines = new File(ApplicationData.GetLocalPath(main, "defines.xml"));
		String xml = new String(Files.readAllBytes(defines.toPath()), "UTF-8");
		Files.write(defines.toPath(), xml.replace(">Standard<", ">Express<").getBytes("UTF-8"));
		defines.setLastModified(defines.lastModified() + 5000);
		web = open(new Intent().putExtra("url", "http://x/").putExtra("opt", "display_cancel_reset"));
		back(web);
		Intent restart = shadowOf(web).getNextStartedActivity();
		assertEquals(NorbeRaMain.class.getName(), restart.getComponent().getClassName());
		// The restart clears the task, and the confid setting survives it.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals("SWE16", ApplicationData.GetSettingString("confid", main));
	}

	@Test
	public void progressShowsHidesAndCancelCancelsTheLoad() throws Exception {
		// The controller is kept so that the screen can be destroyed at the end.
		ActivityController<EPWebActivity> screen = Robolectric.buildActivity(EPWebActivity.class, new Intent().putExtra("url", "http://127.0.0.1:8888/a.html")).setup();
		EPWebActivity web = screen.get();
		final boolean[] stopped = { false };
		// Records stopLoading calls. After Init, it replaces the activity's web view, so
		// cancelling the dialog reaches this instance.
		EPWebView loading = new EPWebView(web, web, web, null) {
			@Override
			public void stopLoading() {
				stopped[0] = true;
			}
		};
		loading.Init(web);
		web.epWebView = loading;
		WebViewClient client = shadowOf(loading).getWebViewClient();
		client.onPageStarted(loading, "http://127.0.0.1:8888/a.html", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.progressDialog.isShowing());
		client.onPageFinished(loading, "http://127.0.0.1:8888/a.html");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(web.progressDialog.isShowing());

		client.onPageStarted(loading, "http://127.0.0.1:8888/a.html", null);
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling the dialog stops the load and hides the dialog.
		web.progressDialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(stopped[0]);
		assertFalse(web.progressDialog.isShowing());

		// a hidden dialog's window goes with the screen
		client.onPageStarted(loading, "http://127.0.0.1:8888/a.html", null);
		client.onPageFinished(loading, "http://127.0.0.1:8888/a.html");
		shadowOf(Looper.getMainLooper()).idle();
		// After finishing, the dialog is hidden, but its window stays attached until destroy.
		assertTrue(web.progressDialog.getWindow().getDecorView().isAttachedToWindow());
		screen.destroy();
		assertFalse(web.progressDialog.getWindow().getDecorView().isAttachedToWindow());
	}

	@Test
	public void noExtrasOpenAndNodialogThemesTheWindow() throws Exception {
		// Without extras a web view is still made; "nodialog" gives a window with no action bar.
		assertNotNull(open(new Intent()).epWebView);
		assertNotNull(open(new Intent().putExtra("url", "http://x/")).getActionBar());
		assertNull(open(new Intent().putExtra("url", "http://x/").putExtra("nodialog", true)).getActionBar());
	}
}
