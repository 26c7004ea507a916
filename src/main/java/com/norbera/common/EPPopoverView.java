package com.norbera.common;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.Util.EPLocal;
import com.norbera.common.Util.EPUtility;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The filter popover of a list: one row per filter (icon and caption) that shows whether it is on.
 * A filter that is on is a row (table, "filter", name) in the user profile; the list's data source
 * reads the same rows. A tap on a row hands the filter with its new state to the handler.
 *
 * Secondary filters are "column:value" names; each keeps only the rows whose column holds value.
 */
public class EPPopoverView extends PopoverView {

	private static final int ON_COLOR = 0xFFFDEBD0;

	private final ArrayList<String> mNames;
	private final ArrayList<Boolean> mStates;
	private final String mTableName;
	private final ArrayList<TextView> mRows = new ArrayList<TextView>();

	/**
	 * states is kept (and changed) as given. A divider goes before the filters from nFilters on
	 * (date and the secondary ones) and before those from nSecondaryFilters on.
	 */
	public EPPopoverView(Context context, ArrayList<String> names, ArrayList<String> captions,
			ArrayList<String> icons, ArrayList<Boolean> states, int nFilters, int nSecondaryFilters,
			int top, String tableName, final PopoverViewHandler handler) {
		super(context, top);
		mNames = names;
		mStates = states;
		mTableName = tableName;

		for (int i = 0; i < names.size(); ++i) {
			if (i > 0 && (i == nFilters || i == nSecondaryFilters)) {
				View divider = new View(context);
				divider.setBackgroundColor(Color.LTGRAY);
				mPanel.addView(divider, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, EPUtility.DP(1)));
			}
			final int index = i;
			TextView row = new TextView(context);
			row.setText(captions.get(i));
			row.setTextColor(Color.BLACK);
			row.setTextSize(16);
			row.setCompoundDrawablesWithIntrinsicBounds(ApplicationData.GetDrawableResource(icons.get(i), context), 0, 0, 0);
			row.setCompoundDrawablePadding(EPUtility.DP(10));
			row.setPadding(EPUtility.DP(12), EPUtility.DP(10), EPUtility.DP(12), EPUtility.DP(10));
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					handler.PopoverButtonPress(mNames.get(index), !mStates.get(index));
				}
			});
			mPanel.addView(row);
			mRows.add(row);
		}
		ShowStates();
	}

	/**
	 * Adds the secondary filters (when bSecondary): one per value of the table's column that the
	 * define EP_SECONDARY_FILTER_<TABLE> names. Then fills states from the profile. bStore is not
	 * used: the only list keeps its filters (storePopoverSetting() is true).
	 */
	public static void FillFilters(Context context, String tableName, ArrayList<String> names,
			ArrayList<String> captions, ArrayList<String> icons, ArrayList<Boolean> states,
			boolean bSecondary, boolean bStore) {
		String column = ApplicationData.GetDefine(context, "EP_SECONDARY_FILTER_" + tableName.toUpperCase(Locale.US));
		EPTable table = ApplicationData.GetTable(context, tableName);
		if (bSecondary && column.length() > 0 && table != null) {
			TreeSet<String> values = new TreeSet<String>();
			Cursor cursor = table.Query(null, null, null);
			int col = cursor.getColumnIndex(column);
			while (col >= 0 && cursor.moveToNext()) {
				if (cursor.getString(col) != null && cursor.getString(col).length() > 0) {
					values.add(cursor.getString(col));
				}
			}
			cursor.close();
			for (String value : values) {
				names.add(column + ":" + value);
				captions.add(value);
				icons.add("menu_filter");
			}
		}

		UserProfile profile = ApplicationData.GetUserProfile(context);
		for (String name : names) {
			states.add(profile.ItemExists(context, tableName, "filter", name));
		}
	}

	/** Reads every filter's state from the profile again. */
	public void UpdateFilterState(Context context) {
		for (int i = 0; i < mNames.size(); ++i) {
			mStates.set(i, ApplicationData.GetUserProfile(context).ItemExists(context, mTableName, "filter", mNames.get(i)));
		}
		ShowStates();
	}

	public boolean FilterActive() {
		return mStates.contains(true);
	}

	/** Sets the filter; no filter here opens a screen of its own, so this returns false. */
	public boolean ButtonPress(Context context, String name, boolean state) {
		SetState(context, name, state);
		return false;
	}

	public void SetState(Context context, String name, boolean state) {
		int index = mNames.indexOf(name);
		if (index < 0) {
			return;
		}
		mStates.set(index, state);
		if (state) {
			ApplicationData.GetUserProfile(context).AddWithPrivate(context, mTableName, "filter", name, "1");
		} else {
			ApplicationData.GetUserProfile(context).Remove(context, mTableName, "filter", name);
		}
		ShowStates();
	}

	public void NoMatchingItemsDialog(Context context) {
		new AlertDialog.Builder(context)
			.setMessage(context.getString(ApplicationData.GetResourceByName("h7_no_match", "string", context)))
			.setPositiveButton(EPLocal.GetString(82), null)
			.show();
	}

	private void ShowStates() {
		for (int i = 0; i < mRows.size(); ++i) {
			mRows.get(i).setBackgroundColor(mStates.get(i) ? ON_COLOR : Color.WHITE);
		}
	}
}
