/*
 * Robolectric tests of DateTimeActivity, which edits personal schedule entries. Each test gets the
 * launch intent by firing "urn:norbera:all:pschedule:new" through NorbeRaLaunchFactory, and
 * editing adds extras to that intent. Entries live in the profile's "pschedule" table, keyed by
 * day and start time, with a JSON value. Fields are picked by their position among the window's
 * EditTexts. Times are set through the TimePickerDialog that a field opens, and buttons are
 * pressed by tag.
 */
package com.norbera.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norbera.common.Util.EPLocal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DateTimeTest {

    private Context ctx;
    /**
     * The shared user profile that the tests seed and read entries from.
     */
    private UserProfile up;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        up = ApplicationData.GetUserProfile(ctx);
    }

    private Intent newEntryIntent() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NorbeRaLaunchFactory.LaunchURN(from, "urn:norbera:all:pschedule:new");
        // The captured intent is the base for every open(), so the extras on an edited entry ride
        // on the real launch intent.
        return shadowOf(from).getNextStartedActivity();
    }

    private static DateTimeActivity open(Intent intent) {
        return Robolectric.buildActivity(DateTimeActivity.class, intent).setup().get();
    }

    /** The screen's fields in order: title, location, date, start, stop, notes. */
    private static ArrayList<EditText> fields(View v, ArrayList<EditText> out) {
        // This is a depth-first, pre-order walk, so the list index follows the layout order. An
        // EditText has no children to visit, so the walk stops there.
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static EditText field(Activity a, int i) {
        // The list is rebuilt on each call, so the index always reflects the layout as it is now.
        return fields(a.getWindow().getDecorView(), new ArrayList<EditText>()).get(i);
    }

    private static void click(Activity a, String tag) {
        a.getWindow().getDecorView().findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setTime(Activity a, int i, int hour) {
        // Clicking the field opens its picker. updateTime with minute 0 and a simulated positive
        // button then commit the choice, so hour 9 gives "09:00".
        field(a, i).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, 0);
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void newEntryInRangeIsStoredWithItsJsonAndCloses() {
        String day = ApplicationData.GetDefine(ctx, "EP_START_DATE");
        DateTimeActivity a = open(newEntryIntent());
        field(a, 0).setText("Lunch");
        click(a, "results:done");
        assertTrue(a.isFinishing());
        // With only a title typed, the test expects the entry on EP_START_DATE at 08:00, with the
        // title inside its JSON value.
        String json = up.GetItem("pschedule", day, "08:00").GetVal();
        assertTrue(json, json.contains("\"title\":\"Lunch\""));
    }

    @Test
    public void badDateOrTimesAlertAndCancelStoresNothing() {
        DateTimeActivity a = open(newEntryIntent());
        String day = ApplicationData.GetDefine(ctx, "EP_START_DATE");
        // The date text is kept so the test can check that a rejected date leaves it unchanged.
        String shown = field(a, 2).getText().toString();

        // The day after the range
        java.util.Date stop = com.norbera.common.Util.EPUtility.DBDateToDate(ApplicationData.GetDefine(ctx, "EP_STOP_DATE"));
        field(a, 2).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Date.getYear counts from 1900, hence the +1900. getMonth is zero-based like the picker's
        // month, so it passes through unchanged, and the day is one past EP_STOP_DATE.
        d.updateDate(stop.getYear() + 1900, stop.getMonth(), stop.getDate() + 1);
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.alertDialog.isShowing());
        // The alert text begins with localized string 369, and the date field keeps its old value.
        assertTrue(shadowOf(a.alertDialog).getMessage().toString().startsWith(EPLocal.GetString(369)));
        assertEquals(shown, field(a, 2).getText().toString());

        setTime(a, 3, 9); // start 9:00, stop 9:00
        click(a, "results:done");
        // Equal start and stop times raise localized string 371, keep the screen open, and store
        // nothing at 09:00.
        assertEquals(EPLocal.GetString(371), shadowOf(a.alertDialog).getMessage().toString());
        assertFalse(a.isFinishing());
        assertFalse(up.ItemExists(ctx, "pschedule", day, "09:00"));

        setTime(a, 3, 8);
        // Cancel closes the screen without storing, even though 08:00 would now be valid.
        click(a, "results:cancel");
        assertTrue(a.isFinishing());
        assertFalse(up.ItemExists(ctx, "pschedule", day, "08:00"));
    }

    @Test
    public void editedEntryReplacesTheOldOneAndDeleteRemovesIt() {
        String day = ApplicationData.GetDefine(ctx, "EP_START_DATE");
        // Seeds an 08:00–09:00 entry whose JSON value is built by DateTimeItem.JsonString.
        up.Add(ctx, "pschedule", day, "08:00", "09:00", "store", DateTimeItem.JsonString("Talk", "Hall", "", "", "#000000", "mini_personal.png", "true"));
        // The extras mirror the stored entry, and "editing" true opens it for change instead of as
        // a new entry.
        Intent intent = newEntryIntent().putExtra("date", day).putExtra("start", "08:00").putExtra("stop", "09:00")
                .putExtra("meetingtitle", "Talk").putExtra("location", "Hall").putExtra("editing", true);
        DateTimeActivity a = open(intent);
        assertEquals("Talk", field(a, 0).getText().toString());
        setTime(a, 3, 7);
        click(a, "results:done");
        // Saving with start 07:00 removes the 08:00 key and stores the entry at 07:00, keeping its
        // location.
        assertFalse(up.ItemExists(ctx, "pschedule", day, "08:00"));
        assertTrue(up.GetItem("pschedule", day, "07:00").GetVal().contains("\"location\":\"Hall\""));

        // putExtra changes the same intent object, so start now matches the moved entry.
        DateTimeActivity b = open(intent.putExtra("start", "07:00"));
        // The delete button is expected to have a background when an existing entry is open.
        assertNotNull(b.getWindow().getDecorView().findViewWithTag("results:delete").getBackground());
        setTime(b, 3, 6);  // delete takes the entry as opened
        click(b, "results:delete");
        assertTrue(b.isFinishing());
        // The 07:00 key is gone even though start was moved to 06:00 before delete.
        assertFalse(up.ItemExists(ctx, "pschedule", day, "07:00"));
    }
}
