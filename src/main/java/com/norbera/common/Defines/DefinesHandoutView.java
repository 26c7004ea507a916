package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of a session's handout buttons. Each button has a name (its tag) and a state: on
 * (selected, dark) or off (light); a tap hands it to the handler, whose answer is its new state.
 */
public class DefinesHandoutView extends DefinesView {

    private DefinesHandoutViewHandler handler;
    private int[] padding = { 0, 0, 0, 0 };
    private ArrayList<Button> buttons = new ArrayList<Button>();

    public DefinesHandoutView(Context context, DefinesHandoutViewHandler handler) {
        this.handler = handler;
    }

    public void SetPadding(int l, int t, int r, int b) {
        padding = new int[] { l, t, r, b };
    }

    public void AddCredit(Context context, boolean bEnable, int state) {
        Add(context, "credit", "Credit", bEnable, state);
    }

    public void AddSchedule(Context context, boolean bEnable, int state) {
        Add(context, "schedule", "Schedule", bEnable, state);
    }

    public void AddLike(Context context, boolean bEnable, int state) {
        Add(context, "like", "Like", bEnable, state);
    }

    public void AddNotes(Context context, boolean bEnable, int state) {
        Add(context, "notes", "Note", bEnable, state);
    }

    public void AddMap(Context context, boolean bEnable) {
        Add(context, "map", "Map", bEnable, 0);
    }

    public void AddNearMe(Context context, boolean bEnable) {
        Add(context, "nearme", "Near me", bEnable, 0);
    }

    public void AddShare(Context context, boolean bEnable, int state) {
        Add(context, "share", "Share", bEnable, state);
    }

    /** The button is usable only when bState (there are comments) too. */
    public void AddComment(Context context, boolean bEnable, boolean bState) {
        Add(context, "comment", "Comments", bEnable && bState, 0);
    }

    @Override
    public View BuildView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setPadding(padding[0], padding[1], padding[2], padding[3]);
        for (Button button : buttons)
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view = row;
        return view;
    }

    private void Add(final Context context, final String name, String label, boolean bEnable, int state) {
        final Button button = new Button(context);
        final int target = buttons.size();
        button.setText(label);
        button.setTag(name);
        button.setTextSize(12);
        button.setAllCaps(false);
        button.setEnabled(bEnable);
        SetState(button, state);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetState(button, handler.OnHandoutButtonClick(context, name, button.isSelected() ? 1 : 0, target));
            }
        });
        buttons.add(button);
    }

    private static void SetState(Button button, int state) {
        button.setSelected(state == 1);
        button.setBackgroundColor(state == 1 ? Color.rgb(0x1A, 0x52, 0x76) : Color.rgb(0xE5, 0xE8, 0xE8));
        button.setTextColor(state == 1 ? Color.WHITE : (button.isEnabled() ? Color.BLACK : Color.GRAY));
    }
}
