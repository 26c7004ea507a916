/*
 * Robolectric tests of ContactActivity, reached the way the app reaches it. open() fires a contact
 * URN through NorbeRaLaunchFactory from a blank activity and builds ContactActivity from the
 * intent that was started. Fields and buttons are found by view tag. click() idles the main looper
 * so that work posted by a click has run before the asserts. The tests cover the user's own card
 * (id 0), new contacts, a stored contact, and closing without saving.
 */
package com.norbera.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.norbera.common.Util.EPLocal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private Context ctx;

    @Before
    public void setUp() {
        // The application context that the user profile lookups go through.
        ctx = RuntimeEnvironment.getApplication();
    }

    private ContactActivity open(String urn) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Going through LaunchURN also checks the mapping from URN to intent.
        // getNextStartedActivity returns the intent that the factory started.
        NorbeRaLaunchFactory.LaunchURN(from, urn);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
    }

    private static EditText field(Activity a, String tag) {
        // The cast throws if the tag belongs to a view that is not an EditText.
        return (EditText) a.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void click(Activity a, String tag) {
        a.getWindow().getDecorView().findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myCardSavesAndOpensAgainPrefilled() {
        ContactActivity a = open("urn:norbera:all:contact:id:0");
        for (String tag : new String[] { "first", "note" })  // the keyboard takes text
            assertEquals(tag, InputType.TYPE_CLASS_TEXT, field(a, tag).getInputType() & InputType.TYPE_MASK_CLASS);
        field(a, "first").setText("Ann");
        field(a, "last").setText("Lee");
        // ';' and ',' are MECARD separators (see "N:Lee,Ann;" below), so this value checks that
        // they survive storage and reopening unchanged.
        field(a, "org").setText("Acme; Inc, Ltd");
        click(a, "ok");
        assertTrue(a.isFinishing());

        ContactActivity b = open("urn:norbera:all:contact:id:0");
        assertEquals("Ann", field(b, "first").getText().toString());
        assertEquals("Acme; Inc, Ltd", field(b, "org").getText().toString());
    }

    @Test
    public void newContactSavesUnderLastFirstAndSameNamesAreRefused() {
        ContactActivity a = open("urn:norbera:all:contact:id:new");
        field(a, "first").setText("Ann");
        field(a, "last").setText("Lee");
        click(a, "ok");
        UserProfile up = ApplicationData.GetUserProfile(ctx);
        // New contacts are keyed as "Last:First", so Ann Lee is stored as "Lee:Ann".
        assertTrue(up.ItemExists(ctx, "contact", "mecard", "Lee:Ann"));

        ContactActivity b = open("urn:norbera:all:contact:id:new");
        field(b, "first").setText("Ann");
        field(b, "last").setText("Lee");
        click(b, "ok");
        // A second contact with the same names is refused with a toast naming the first name, and
        // the screen still closes.
        assertEquals("Ann's " + EPLocal.GetString(15), ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
    }

    @Test
    public void storedContactOpensPrefilledWithFixedNamesAndSavesUnderMecardAndScanned() {
        UserProfile up = ApplicationData.GetUserProfile(ctx);
        up.AddWithPrivate(ctx, "contact", "mecard", "Lee:Ann", "1234", "MECARD:N:Lee,Ann;TEL:555;;");
        // The URN id matches the id the card was stored under, "1234", so the screen opens on that
        // card.
        ContactActivity a = open("urn:norbera:all:contact:id:1234");
        assertEquals("Ann", field(a, "first").getText().toString());
        assertEquals("555", field(a, "phone").getText().toString());
        // Names taken from a stored card are shown but cannot be focused for editing.
        assertFalse(field(a, "first").isFocusable());
        assertFalse(field(a, "last").isFocusable());

        field(a, "org").setText("Acme");
        click(a, "ok");
        ArrayList<Map<String, String>> list = new ArrayList<>();
        // GetContact returns the match count and fills list, where "val" holds the rewritten
        // MECARD.
        assertEquals(1, up.GetContact(ctx, "1234", list));
        assertTrue(list.get(0).get("val").contains("ORG:Acme;"));
        assertTrue(up.ItemExists(ctx, "contact", "scanned", "Lee:Ann"));
    }

    @Test
    public void cancelAndHomeCloseWithoutSaving() {
        for (String tag : new String[] { "cancel", "HomeButton" }) {
            ContactActivity a = open("urn:norbera:all:contact:id:0");
            field(a, "first").setText("Ann");
            click(a, tag);
            assertTrue(tag, a.isFinishing());
        }
        // GetMyContactInfo returning 0 shows that neither closing path saved the typed name.
        assertEquals(0, ApplicationData.GetUserProfile(ctx).GetMyContactInfo(ctx, new ArrayList<Map<String, String>>()));
    }
}
