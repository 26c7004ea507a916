/*
 * The activity shows a scrolling form for one contact card and saves the edited card back to the
 * user profile. BeforeActivityCreated reads the "id" extra and loads the matching stored card
 * string into meCard: "0" means the user's own card, "new" means a blank contact, and any other
 * value is the key of a stored contact. SetHandler places the supplied basic view under a banner
 * header and registers this activity as its handler, which supplies the form through
 * DefinesBasicViewItemView. SaveContact finds the form fields by their tags, copies them into
 * meCard, encodes it and stores it in a place chosen by id. onClick runs the save for the Save
 * button and calls finish() after each branch.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbera.common.Defines.DefinesBasicView;
import com.norbera.common.Defines.DefinesBasicViewHandler;
import com.norbera.common.Defines.DefinesButtonView;
import com.norbera.common.Defines.DefinesLinearView;
import com.norbera.common.Defines.DefinesTitleButtonHeaderView;
import com.norbera.common.Defines.DefinesView;
import com.norbera.common.Util.EPLocal;
import com.norbera.common.Util.EPUtility;
import com.norbera.common.Util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts both as the basic view's handler, building its form, and as the click listener for the
 * header and the two buttons.
 */
public class ContactActivity extends NorbeRaActivity implements DefinesBasicViewHandler, View.OnClickListener {

    private static final String TAG = "ContactActivity";

    /**
     * Set in SetHandler; SaveContact searches this view's tree for the fields, so it depends on
     * SetHandler having run first.
     */
    private DefinesBasicView definesBasicView = null;

    /**
     * Value of the "id" extra; the three cases "0", "new" and any other key steer the title, which
     * fields are locked, and where SaveContact writes.
     */
    private String id;
    /**
     * Holds the card's fields: filled by decoding at creation, read to prefill the form, then
     * overwritten from the form in SaveContact.
     */
    private MECard meCard;
    private String meCardStr;

    /**
     * Pixel size of 10dp, computed in BeforeActivityCreated and used as padding by createEditText
     * and the form, so it must be set before the form is built.
     */
    private int dp10;

    @Override
    protected boolean BeforeActivityCreated(Bundle savedInstanceState) {

        dp10 = EPUtility.DP(10);

        // Get intent data
        Bundle extras = getIntent().getExtras();
        // Without extras, id and meCard keep their initial null values.
        if (extras != null) {
            id = extras.getString("id");
            LogUtil.i(TAG, "BeforeActivityCreated: "+id);

            // The card object is created for every id, including "new", so the form's prefill
            // getters always have an object to read; for "new" nothing is decoded into it.
            meCard = new MECard();
            ArrayList<Map<String, String>> detailsList = new ArrayList<>();
            UserProfile up = ApplicationData.GetUserProfile(this);
            // A lookup counts as found only when it returns 1; the encoded card is then the "val"
            // entry of the first row. If it is not found, meCard stays undecoded and the form
            // opens with the fields meCard holds by default.
            if(id.equals("0")) {
                if(up.GetMyContactInfo(this, detailsList) == 1) {
                    meCardStr = detailsList.get(0).get("val");
                    meCard.Decode(meCardStr);
                }
            } else if(!id.equals("new")) {
                // Any id other than "0" and "new" is looked up as a stored contact key, with the
                // same found rule as above.
                if (up.GetContact(this, id, detailsList) == 1) {
                    meCardStr = detailsList.get(0).get("val");
                    meCard.Decode(meCardStr);
                }
            }
        }

        // Returns true whether or not a card was found.
        return true;
    }

    @Override
    protected boolean BuildActivityAfterViewsCreated() {
        return true;
    }

    @Override
    protected boolean HasHandler() {
        return true;
    }

    /**
     * Builds a vertical container with the banner on top and the supplied basic view below, and
     * returns that container as the view to show.
     */
    @Override
    protected DefinesView SetHandler(DefinesView definesView) {

        Context context = getBaseContext();
        // Color.parseColor throws IllegalArgumentException if the configured string is not a
        // colour it understands.
        int color = Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR);

        DefinesLinearView definesContainer = new DefinesLinearView(context, false);
        definesContainer.SetBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);

        // Banner
        DefinesLinearView definesHeaderBanner   = new DefinesLinearView(context, true);
        definesHeaderBanner.SetBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);
        definesHeaderBanner.SetGravity(Gravity.CENTER);

        DefinesTitleButtonHeaderView definesHeader      = new DefinesTitleButtonHeaderView(this, this, IsRoot());
        // Only "0" gets the own-card title; both "new" and stored contacts use the edit title.
        if(id.equals("0"))
            definesHeader.SetTitle(EPLocal.GetString(137));// Create Me Card
        else
            definesHeader.SetTitle(EPLocal.GetString(192));// Edit Contact

        definesHeaderBanner.AddDefinesView(definesHeader, context);

        // The supplied view is cast to DefinesBasicView; the reference is kept because SaveContact
        // later reads the fields from it.
        definesBasicView = (DefinesBasicView)definesView;
        definesBasicView.SetHandler(this);
        definesBasicView.SetBackgroundColor(color);

        definesContainer.AddDefinesView(definesHeaderBanner, context);
        definesContainer.AddDefinesView(definesBasicView, context);

        return definesContainer;
    }

    /**
     * Builds the form: a scroll view holding a vertical layout with the caption and eight tagged
     * text fields, then a row with Save and Cancel buttons. The tags given here must match the
     * ones SaveContact looks up.
     */
    @Override
    public View DefinesBasicViewItemView() {

        Context context = getBaseContext();

        int dp5 = EPUtility.DP(5);
        int dp20 = EPUtility.DP(20);
        int dp25 = EPUtility.DP(25);

        // Prefill Info
        String nameFirst = meCard.GetFirstName();
        String nameLast = meCard.GetLastName();
        String title = meCard.GetTitle();
        String org = meCard.GetOrg();
        String phone = meCard.GetPhone();
        String email = meCard.GetEmail();
        String url = meCard.GetURL();
        String note = meCard.GetNote();

        EditText editText;

        // Create Root
        ScrollView scrollRoot = new ScrollView(context);
        scrollRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollRoot.setBackgroundColor(Color.WHITE);

        LinearLayout verLayout = new LinearLayout(context);
        verLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        verLayout.setOrientation(LinearLayout.VERTICAL);
        verLayout.setGravity(Gravity.LEFT);
        verLayout.setBackgroundColor(Color.WHITE);
        scrollRoot.addView(verLayout);

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoLayout.setGravity(Gravity.LEFT);
        infoLayout.setPadding(dp10, 0, dp10, 0);
        verLayout.addView(infoLayout);

        // Add MECard caption
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setGravity(Gravity.CENTER);
        headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoLayout.addView(headerLayout);

        TextView txtView = new TextView(context);
        txtView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        txtView.setTextColor(Color.DKGRAY);
        txtView.setPadding(dp20, dp10, dp25, dp10);
        if(id.equals("0"))
            txtView.setText(EPLocal.GetString(158));// "Your personal virtual business card"
        else
            txtView.setText(EPLocal.GetString(193));// "Edit contact information"

        headerLayout.addView(txtView);

        // Add MECard Fields
        EditText editFirstName = createEditText("first", EPLocal.GetString(138), nameFirst);
        editFirstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        infoLayout.addView(editFirstName);

        editText = createEditText("last", EPLocal.GetString(139), nameLast);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        infoLayout.addView(editText);

        // For a stored contact, e.g. id "17", both name fields are made non-focusable so they
        // cannot be edited; together they form the search key that SaveContact writes. For "0" and
        // "new" they stay editable.
        if(!(id.equals("new") || id.equals("0"))) {
            editFirstName.setFocusable(false);
            editText.setFocusable(false);
        }

        editText = createEditText("org", EPLocal.GetString(142), org);// Organization
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        infoLayout.addView(editText);

        editText = createEditText("title", EPLocal.GetString(140), title);// Title
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        infoLayout.addView(editText);

        editText = createEditText("phone", EPLocal.GetString(141), phone);// Phone
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        infoLayout.addView(editText);

        editText = createEditText("email", EPLocal.GetString(143), email);// Email
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        infoLayout.addView(editText);

        // The URL field keeps EditText's default input type.
        editText = createEditText("url", EPLocal.GetString(144), url);// URL
        infoLayout.addView(editText);

        editText = createEditText("note", EPLocal.GetString(268), note);// Note
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // setSingleLine keeps the note on one line.
        editText.setSingleLine();
        infoLayout.addView(editText);

        // ****************** Layer 2 *********************************************** //

        LinearLayout layerButtons = new LinearLayout(context);
        layerButtons.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layerButtons.setOrientation(LinearLayout.VERTICAL);
        verLayout.addView(layerButtons);

        // ****************** Buttons *********************************************** //

        LinearLayout layerA = new LinearLayout(context);
        layerA.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layerA.setGravity(Gravity.BOTTOM);
        layerA.setPadding(dp5, dp5, dp5, dp5);
        layerButtons.addView(layerA);

        // The tags "ok" and "cancel" are what onClick compares against; this activity is passed as
        // the click listener.
        View view = (new DefinesButtonView(context, EPLocal.GetString(82), "ok", this)).BuildView(this); // Save
        layerA.addView(view);

        view = (new DefinesButtonView(context, EPLocal.GetString(13), "cancel", this)).BuildView(this); // Cancel
        layerA.addView(view);

        return scrollRoot;
    }

    /**
     * Saves the current form contents, choosing the target from id; it does not close the activity
     * itself, onClick does that.
     */
    public void SaveContact() {

        // Get user's entries
        EditText editFirst = (EditText) definesBasicView.GetView().findViewWithTag("first");
        EditText editLast = (EditText) definesBasicView.GetView().findViewWithTag("last");
        EditText editTitle = (EditText) definesBasicView.GetView().findViewWithTag("title");
        EditText editOrg = (EditText) definesBasicView.GetView().findViewWithTag("org");
        EditText editPhone = (EditText) definesBasicView.GetView().findViewWithTag("phone");
        EditText editEmail = (EditText) definesBasicView.GetView().findViewWithTag("email");
        EditText editURL = (EditText) definesBasicView.GetView().findViewWithTag("url");
        EditText editNote = (EditText) definesBasicView.GetView().findViewWithTag("note");

        // If any of the eight fields is missing from the view tree, nothing is saved.
        if (editFirst == null || editLast == null || editTitle == null || editOrg == null || editPhone == null || editEmail == null || editURL == null || editNote == null)
            return;

        // Add MECard Info
        meCard.SetFirstName(editFirst.getText().toString());
        meCard.SetLastName(editLast.getText().toString());
        meCard.SetTitle(editTitle.getText().toString());
        meCard.SetOrg(editOrg.getText().toString());
        meCard.SetPhone(editPhone.getText().toString());
        meCard.SetEmail(editEmail.getText().toString());
        meCard.SetURL(editURL.getText().toString());
        meCard.SetNote(editNote.getText().toString());

        // The search key is last name, a colon, then first name, e.g. "Doe" and "Jane" give
        // "Doe:Jane", then cut by truncateWhenUTF8 with a limit of 20.
        String search = meCard.GetLastName();
        search += ":";
        search += meCard.GetFirstName();
        search = EPUtility.truncateWhenUTF8(search, 20);

        UserProfile up = ApplicationData.GetUserProfile(this);

        // The duplicate check applies only to new contacts: if a "mecard" entry with the same
        // search key exists, a toast is shown and nothing is written.
        if(id.equals("new") && up.ItemExists(this, "contact", "mecard", search)) {
            Toast.makeText(this, meCard.GetFirstName() + "'s " + EPLocal.GetString(15), Toast.LENGTH_SHORT).show();// card is already in your contact list
        } else {
            String contactVal = meCard.Encode(-1);
            String table = "contact";
            // A key from the profile's time is used only as the storage key for a new contact.
            String key = UserProfile.GetTime(this);
            // The own card goes through AddMyContactInfo instead of the contact table.
            if(id.equals("0")) {
                up.AddMyContactInfo(this, contactVal);
            } else if (id.equals("new")) {
                // New contact (not for personal card)
                up.AddWithPrivate(this, table, "mecard", search, key, contactVal);
            } else {
                // A stored contact is rewritten under its existing id, both in the "mecard" entry
                // and in a "scanned" entry with the same search key and value.
                up.AddWithPrivate(this, table, "mecard", search, id, contactVal);
                if (!id.equals("0"))
                    up.AddWithPrivate(this, table, "scanned", search, id, contactVal);
            }
        }
    }

    /**
     * Creates one styled form field with a hint and prefilled text; the tag is set only when
     * non-empty, since SaveContact finds fields by tag.
     */
    private EditText createEditText(String tag, String hint, String text) {
        EditText editText = new EditText(this);
        editText.setText(text);
        editText.setHint(hint);
        editText.setTextColor(Color.DKGRAY);
        // The field background is looked up by drawable name each time a field is built.
        int id = ApplicationData.GetDrawableResource("textfield_default", this);
        editText.setBackgroundResource(id);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        editText.setPadding(dp10, dp10, dp10, dp10);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if(tag != null && !tag.equals(""))
            editText.setTag(tag);

        return editText;
    }

    /**
     * Save stores the card, Cancel does nothing extra, and the header's home button is passed to
     * the superclass handler; finish() then runs for these and for any other tag.
     */
    @Override
    public void onClick(View v) {

        if (v.getTag().equals("ok")) {
            SaveContact();
        } else if (v.getTag().equals("cancel")) {
        } else if (v.getTag().equals("HomeButton")) {
            super.onClick(v);
        }

        finish();
    }
}
