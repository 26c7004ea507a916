package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.Util.EPUtility;

/**
 * A session's date, time span, location and session number, one per line; taps on the date, time
 * and location lines go to the handler.
 */
public class DefinesTimeLocCellView extends DefinesView {

    public interface DefinesTimeLocCellViewHandler {
        void OnTimeButtonPress();

        void OnDateButtonPress();

        void OnLocationButtonPress();
    }

    private String time = "", endTime = "", date = "", loc = "", ses = "";
    private DefinesTimeLocCellViewHandler handler;

    public DefinesTimeLocCellView(Context context) {
    }

    /** The last two arguments are not used. */
    public void SetParameters(String time, String endTime, String date, String loc, String ses, DefinesTimeLocCellView.DefinesTimeLocCellViewHandler handler, Object arg7, Object arg8) {
        this.time = time;
        this.endTime = endTime;
        this.date = date;
        this.loc = loc;
        this.ses = ses;
        this.handler = handler;
    }

    @Override
    public View BuildView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(EPUtility.DP(16), 0, EPUtility.DP(16), 0);
        AddLine(context, layout, date, "date");
        AddLine(context, layout, endTime.length() > 0 ? time + " - " + endTime : time, "time");
        AddLine(context, layout, loc, "location");
        AddLine(context, layout, ses.length() > 0 ? "Session " + ses : "", "session");
        view = layout;
        return view;
    }

    private void AddLine(Context context, LinearLayout layout, String text, final String tag) {
        if (text.length() == 0)
            return;
        TextView line = new TextView(context);
        line.setText(text);
        line.setTag(tag);
        line.setTextColor(Color.DKGRAY);
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler == null)
                    return;
                if (tag.equals("date"))
                    handler.OnDateButtonPress();
                else if (tag.equals("time"))
                    handler.OnTimeButtonPress();
                else if (tag.equals("location"))
                    handler.OnLocationButtonPress();
            }
        });
        layout.addView(line);
    }
}
