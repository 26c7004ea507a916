/*
 * Builds an Android screen for creating or editing one personal schedule entry (title, location,
 * date, start and stop time, notes). Initial values come from intent extras, and the form is built
 * in code inside a scroll view. Date and times are chosen through managed picker dialogs whose
 * listeners write into the year, month, day, hour and minute fields and refresh the read-only text
 * fields. On done, onClick reads the displayed text back into storage format, checks it, and adds
 * the entry to the user profile under "pschedule", first removing the original entry when editing.
 * Year fields hold java.util.Date offsets (years since 1900), converted only at the picker
 * boundary.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norbera.common.Defines.DefinesTitleDoneCancelHeaderView;
import com.norbera.common.Defines.DefinesView;
import com.norbera.common.Util.EPLocal;
import com.norbera.common.Util.EPUtility;

import java.util.Date;

public class DateTimeActivity extends NorbeRaActivity implements View.OnClickListener {

    private TextView dateEditView;

    /**
     * Set by the start and stop field click handlers just before a time dialog opens; the one
     * shared time listener reads it to decide which hour and minute pair to update.
     */
    private boolean selectedStartTime = false;
    private TextView startEditView;

    private TextView stopEditView;

    private EditText locEditView;

    private EditText notesEditView;

    /**
     * Holds years since 1900, as returned by Date.getYear and expected by the deprecated Date
     * constructors, so 2024 is stored as 124; mMonth is zero-based.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private int mStartHour;
    private int mStartMinute;

    private int mStopHour;
    private int mStopMinute;

    /**
     * Storage-format strings from the extras; dateStart and dateStop are also the inclusive bounds
     * that the date picker accepts.
     */
    private String date = "";
    private String dateStart = "";
    private String dateStop = "";
    private String start = "";
    private String stop = "";
    private String location = "";
    private String mNotes = "";
    private String title = "";

    /**
     * True when an existing entry is opened, which changes the header text, adds the delete button
     * and makes done replace the entry instead of only adding one.
     */
    boolean bEditing = false;
    /**
     * Key of the entry as it was opened, kept apart from the live fields so the old entry can
     * still be removed after the user changes date or times.
     */
    private String editDate = "";
    private String editStart = "";
    private String editStop = "";

    /**
     * Passed to showDialog by the field click handlers and dispatched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int TIME_START_DIALOG_ID = 1;
    static final int TIME_STOP_DIALOG_ID = 2;

    /**
     * One dialog is reused by both range alerts; each alert overwrites title, message and button
     * before showing it.
     */
    public AlertDialog alertDialog = null;

    private EditText titleEditView;

    @Override
    protected boolean HasHandler() {
        return false;
    }

    @Override
    protected DefinesView SetHandler(DefinesView view) {
        return null;
    }

    private int dp10;

    @Override
    protected boolean BeforeActivityCreated(Bundle savedInstanceState) {

        Context context = this.getBaseContext();

        dp10 = EPUtility.DP(10);

        alertDialog = new  AlertDialog.Builder(this).create();

        // The key names read here must match those the launching code puts into the intent.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {

            date = extras.getString("date");
            dateStart = extras.getString("startDate");
            dateStop = extras.getString("stopDate");
            start = extras.getString("start");
            stop = extras.getString("stop");
            title = extras.getString("meetingtitle");
            location = extras.getString("location");
            mNotes = extras.getString("notes");
            bEditing = extras.getBoolean("editing");
        }

        // Snapshot of the original key, taken before any picker can change date, start or stop.
        if(bEditing) {
            editDate = date;
            editStart = start;
            editStop = stop;
        }

		/* get the initial date */
        Date d;
        // An explicit date wins; otherwise the first day of the allowed range is the starting day.
        if(!date.equals("")) {
            d = EPUtility.DBDateToDate(date);
            mYear = d.getYear();
            mMonth = d.getMonth();
            mDay = d.getDate();
        } else {
            d = EPUtility.DBDateToDate(dateStart);
            mYear = d.getYear();
            mMonth = d.getMonth();
            mDay = d.getDate();
        }

		/* get the initial times */

        if (!start.equals("")) {
            d = EPUtility.DBTimeToDate(start);
            mStartHour = d.getHours();
            mStartMinute = d.getMinutes();
        } else {
            // With no stored times the form starts at 8:00 to 9:00.
            mStartHour = 8;
            mStartMinute = 0;
        }

        if (!stop.equals("")) {
            d = EPUtility.DBTimeToDate(stop);
            mStopHour = d.getHours();
            mStopMinute = d.getMinutes();
        } else {
            mStopHour = 9;
            mStopMinute = 0;
        }

        ScrollView sv = new ScrollView(this);
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sv.setLayoutParams( lParams );
        sv.setBackgroundColor(Color.parseColor("#E4E5E6"));

        LinearLayout verLayout = new LinearLayout( context );
        verLayout.setBackgroundColor(Color.parseColor("#E4E5E6"));
        verLayout.setOrientation( LinearLayout.VERTICAL );

        // The activity is passed as click listener, so the header's buttons are handled by onClick
        // below.
        DefinesTitleDoneCancelHeaderView headerView = new DefinesTitleDoneCancelHeaderView(this,this);

        if(bEditing) {
            headerView.SetText(EPLocal.GetString(366));
        } else {
            headerView.SetText(EPLocal.GetString(348));
        }
        verLayout.addView(headerView.BuildView(this));

        int dp20 = EPUtility.DP(20);
        int dp40 = EPUtility.DP(40);

        LinearLayout horLayout = new LinearLayout( context );
        horLayout.setPadding(dp20, dp10, dp20, dp10);
        verLayout.addView(horLayout);

        titleEditView = createEditText(EPLocal.GetString(367), title);
        titleEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Resizing the window when the keyboard opens lets the scroll view keep the focused field
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        horLayout.addView(titleEditView);

        horLayout = new LinearLayout( context );
        horLayout.setGravity(Gravity.CENTER_VERTICAL );
        horLayout.setPadding(dp20, dp10, dp20, dp10);
        horLayout.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        verLayout.addView(horLayout);

        TextView locTextView = createTextView("Location");
        horLayout.addView(locTextView);
        locEditView = createEditText("", location);
        locEditView.setLines(1);
        horLayout.addView(locEditView);

        horLayout = new LinearLayout( context );
        horLayout.setGravity(Gravity.CENTER_VERTICAL );
        horLayout.setPadding(dp20, dp10, dp40, dp10);
        horLayout.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        verLayout.addView(horLayout);
        TextView dateTextView = createTextView(EPLocal.GetString(386));
        horLayout.addView(dateTextView);
        // The field cannot take keyboard input; a tap opens the date picker instead.
        dateEditView = createDateEditText();
        dateEditView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        dateEditView.setTag("DateEdit");

        horLayout.addView(dateEditView);


        horLayout = new LinearLayout( context );
        horLayout.setGravity(Gravity.CENTER_VERTICAL );
        horLayout.setPadding(dp20, dp10, dp40, dp10);
        horLayout.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        verLayout.addView(horLayout);
        TextView startTextView = createTextView(EPLocal.GetString(387));
        horLayout.addView(startTextView);
        startEditView = createDateEditText();
        startEditView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The flag must be set before showDialog so the shared time listener updates the
                // start fields.
                selectedStartTime = true;
                showDialog(TIME_START_DIALOG_ID);
            }
        });
        horLayout.addView(startEditView);

        horLayout = new LinearLayout( context );
        horLayout.setGravity(Gravity.CENTER_VERTICAL );
        horLayout.setPadding(dp10, dp10, dp40, dp10);
        horLayout.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        verLayout.addView(horLayout);

        TextView stopTextView = createTextView(EPLocal.GetString(388));
        horLayout.addView(stopTextView);
        stopEditView = createDateEditText();
        stopEditView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Cleared so the shared listener routes the picked time to the stop fields.
                selectedStartTime = false;
                showDialog(TIME_STOP_DIALOG_ID);
            }
        });
        horLayout.addView(stopEditView);

        horLayout = new LinearLayout( context );
        horLayout.setGravity(Gravity.CENTER_VERTICAL );
        horLayout.setPadding(dp10, dp10, dp40, dp10);
        horLayout.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        verLayout.addView(horLayout);

        TextView notesTextView = createTextView(EPLocal.GetString(145));
        notesTextView.setSingleLine();
        horLayout.addView(notesTextView);
        notesEditView = createEditText("", mNotes);
        notesEditView.setSingleLine();
        horLayout.addView(notesEditView);

        // Only in editing mode is there a stored entry, keyed by editDate, editStart and editStop,
        // for the delete button to remove.
        if(bEditing) {
            //add delete appointment button
            LinearLayout bgLayout = new LinearLayout(context);
            bgLayout.setPadding(dp20, dp20, dp20, dp20);
            bgLayout.setGravity(Gravity.CENTER);
            bgLayout.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
            bgLayout.setOrientation(LinearLayout.VERTICAL);

            int buttonWidth = EPUtility.DP(200);
            int buttonHeight = EPUtility.DP(50);

            Button button = new Button(context);
            button.setTextColor(Color.WHITE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 );
            // onClick recognizes this button by its tag, not by reference.
            button.setTag("results:delete");
            button.setText(EPLocal.GetString(368));
            button.setLayoutParams( new ViewGroup.LayoutParams(buttonWidth, buttonHeight));
            button.setBackgroundResource(ApplicationData.GetLayoutResource("button_red", context));
            button.setGravity(Gravity.CENTER);

            button.setOnClickListener(this);
            bgLayout.addView(button);
            verLayout.addView(bgLayout);
        }

		/* display the current date */
        sv.addView(verLayout);
        // The display updates must come after the views exist, since they write into dateEditView,
        // startEditView and stopEditView.
        setContentView(sv);
        updateDateDisplay();
        updateTimeDisplay(true);
        updateTimeDisplay(false);

        return true;
    }

    /**
     * Looks up a drawable by name and sets it on the image view; a resource id of 0 means the
     * lookup failed, and a toast is shown instead.
     */
    protected void SetBackgroundDrawableXml( Context context, ImageView button, String imgName )
    {
        int resID = ApplicationData.GetResourceByName( imgName, "drawable", context );
        if(resID != 0) {
            button.setImageResource(resID);
        }
        else
        {
            Toast.makeText(context, "Resource Error, unable to find resource: button_delete", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by both time dialogs; selectedStartTime, set when the dialog was opened, decides
     * which time is changed, and only that field's text is refreshed.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (selectedStartTime) {
                mStartHour = hourOfDay;
                mStartMinute = minute;
            } else {
                mStopHour = hourOfDay;
                mStopMinute = minute;
            }
            updateTimeDisplay();
        }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // The picked day is built at midnight and accepted only when its millisecond
                    // time lies within both bounds, inclusive. With a range of March 1 to March 5,
                    // picking March 6 shows the range alert and leaves the fields unchanged.
                    Date start = EPUtility.DBDateToDate(dateStart);
                    Date stop = EPUtility.DBDateToDate(dateStop);
                    Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
                    if (d.getTime() <= stop.getTime()
                            && d.getTime() >= start.getTime()) {
                        // The picker reports a full year, so 1900 is subtracted to keep the Date
                        // offset form used everywhere else.
                        mYear = year - 1900;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        updateDateDisplay();
                    } else {
                        AlertDateRange();
                    }

                }
            };

    /**
     * Activity calls this only the first time showDialog uses an id and reuses that dialog
     * afterwards, so the values passed here seed only its first showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DATE_DIALOG_ID:
                // The picker expects a full year, so the stored offset gets 1900 added back, e.g.
                // 124 becomes 2024.
                dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mYear + 1900, mMonth, mDay);
                break;
            case TIME_START_DIALOG_ID:
                dialog = new TimePickerDialog(this,
                        mTimeSetListener, mStartHour, mStartMinute, false);
                break;
            case TIME_STOP_DIALOG_ID:
                dialog = new TimePickerDialog(this,
                        mTimeSetListener, mStopHour, mStopMinute, false);
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    private void AlertDateRange() {

        alertDialog.setTitle(EPLocal.GetString(41));
        // The message names the allowed range, both bounds converted from storage form to readable
        // dates.
        alertDialog.setMessage(EPLocal.GetString(369) + " "
                + EPUtility.DBDateToHRDate(dateStart) + " "
                + EPLocal.GetString(370) + " "
                + EPUtility.DBDateToHRDate(dateStop));
        // The empty listener means the button only closes the alert.
        alertDialog.setButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    private void AlertTimeRange() {

        alertDialog.setTitle(EPLocal.GetString(355));
        alertDialog.setMessage(EPLocal.GetString(371));
        alertDialog.setButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /* update the dateEditView */
    private void updateDateDisplay() {
        // Builds a midnight Date from the offset year and zero-based month, purely for formatting
        // the text.
        Date d = new Date(mYear, mMonth, mDay);
        dateEditView.setText(EPUtility.DateToHRDate(d));
    }

    /**
     * Updates the time we display in the TextView
     */
    private void updateTimeDisplay(boolean bStart) {
        if (bStart) {
            // The day is included only to make a full Date; just the hour and minute are shown.
            Date d = new Date(mYear, mMonth, mDay, mStartHour, mStartMinute);
            startEditView.setText(EPUtility.DateToHRTime(d));
        } else {
            Date d = new Date(mYear, mMonth, mDay, mStopHour, mStopMinute);
            stopEditView.setText(EPUtility.DateToHRTime(d));
        }
    }

    /**
     * Refreshes only the field the last time dialog edited.
     */
    private void updateTimeDisplay() {
        updateTimeDisplay(selectedStartTime);
    }

    /**
     * Handles the delete button plus the header's done, cancel and home buttons, telling them
     * apart by their view tags. The fields are read and converted back to storage format first, so
     * done saves the values as displayed.
     */
    @Override
    public void onClick(View v) {
        // Values are taken from the displayed text, not from the numeric fields, so the
        // readable-to-storage conversions must accept exactly what DateToHRDate and DateToHRTime
        // produce.
        String date = EPUtility.HRDateToDBDate(dateEditView.getText()
                .toString());
        String start = EPUtility.HRTimeToDBTime(startEditView.getText()
                .toString());
        String stop = EPUtility.HRTimeToDBTime(stopEditView.getText()
                .toString());
        String title = titleEditView.getText().toString();
        String location = locEditView.getText().toString();
        String notes = notesEditView.getText().toString();
        DateTimeItem.CreateIdStr(date, start, stop);

        if (v.getTag().equals("results:delete")) {
            // Delete removes the entry as it was opened, whatever the fields now show.
            ApplicationData.GetUserProfile( this ).Remove( this,"pschedule" , editDate, editStart, editStop );
            finish();
        } else if (v.getTag().equals("results:done")) {
            // Handle Done
            int nStart = EPUtility.GetTimeInMinutesFromTime(start);
            int nStop = EPUtility.GetTimeInMinutesFromTime(stop);
            // An empty converted date is reported with the date-range alert.
            if (date == null || date.equals("")) {
                AlertDateRange();
            } else if (nStart >= nStop) {
                AlertTimeRange();
            } else {
                if( bEditing ) {
                    // The old entry is removed before the new one is added, so an edit replaces it
                    // even when date or times changed.
                    ApplicationData.GetUserProfile( this ).Remove( this, "pschedule", editDate, editStart, editStop );
                }
                // The banner color define is stored with the entry along with the entered text, an
                // icon name and a flag.
                String color = ApplicationData.GetDefine(this, "BANNER_COLOR");
                String jsonString = DateTimeItem.JsonString(title,location,notes,"",color,"mini_personal.png","true");
                ApplicationData.GetUserProfile( this ).Add( this, "pschedule", date, start, stop, "store", jsonString );
                finish();
            }

        } else if (v.getTag().equals("results:cancel")) {
            // Handle Cancel
            finish();
        } else if (v.getTag().equals("HomeButton")) {
            // The home button is left to the base activity's click handling.
            super.onClick(v);
        }
    }

    @Override
    protected boolean BuildActivityAfterViewsCreated() {
        return true;
    }

    /**
     * Builds a black label; setMinimumWidth takes raw pixels, so the 200 is not scaled like the
     * dp-based paddings.
     */
    private TextView createTextView(String sz) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.BLACK);
        textView.setMinimumWidth(200);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setPadding(dp10, 0,
                dp10, 0);
        textView.setText(sz);
        return textView;
    }

    /**
     * Builds a full-width field with the given hint and starting text, using the drawable named
     * "textfield_default" as background.
     */
    private EditText createEditText(String hint, String text) {
        EditText editText = new EditText(this);
        editText.setText(text);
        editText.setHint(hint);
        editText.setTextColor(Color.DKGRAY);
        int resId = ApplicationData.GetDrawableResource("textfield_default", this);
        editText.setBackgroundResource(resId);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        editText.setPadding(dp10, dp10,
                dp10, dp10);
        ViewGroup.LayoutParams editTextParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(editTextParams);
        return editText;
    }

    /**
     * Made non-focusable and cursorless so taps reach the click listener and open a picker instead
     * of the keyboard; two centered lines give room for the formatted value.
     */
    private EditText createDateEditText() {
        EditText editText = createEditText("", "");
        editText.setLines(2);
        editText.setGravity(Gravity.CENTER);
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setPadding(dp10, 0,
                dp10, 0);
        return editText;
    }

    /**
     * This screen adds no behavior to this hook; the body is empty.
     */
    @Override
    public void CallDidYouKnow( Context context, int screenIndex )
    {

    }
}
