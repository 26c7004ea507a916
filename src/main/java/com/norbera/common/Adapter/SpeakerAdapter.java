/*
 * Builds a first-letter index over the speaker rows of group 0 for a fast-scroll list and turns a
 * tapped row into a URN launch. The index lives in two parallel lists, rebuilt in
 * notifyDataSetChanged; getSections, getPositionForSection and getSectionForPosition only read
 * them, so they reflect the data as of the last notification.
 */
package com.norbera.common.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;

import com.norbera.common.ApplicationData;
import com.norbera.common.NorbeRaLaunchFactory;
import com.norbera.common.NorbeRaViewFactory;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.DataSources.EPDataSource;

import java.util.ArrayList;

/**
 * The speakers of a data source (its group 0) as speaker rows, indexed by the first letter of the
 * last name. A tap launches the speaker's URN, urn:norbera:all:<table>:id:<id>.
 */
public class SpeakerAdapter extends EPBaseExpListAdapter implements SectionIndexer {

	/**
	 * Each section letter pairs with the entry at the same index in mSectionStarts.
	 */
	private ArrayList<String> mSections = new ArrayList<String>();
	// the position of each section's first row
	private ArrayList<Integer> mSectionStarts = new ArrayList<Integer>();

	public SpeakerAdapter(Activity activity, EPDataSource dataSource) {
		super(activity, dataSource);
	}

	/** The sections follow the rows. */
	@Override
	public void notifyDataSetChanged() {
		mSections.clear();
		mSectionStarts.clear();
		for (int i = 0; i < getChildrenCount(0); ++i) {
			String last = ((SpeakerData)mDataSource.getTableData(0, i)).GetLast();
			// A speaker with an empty last name goes under "#"; for example "Adams", "allen",
			// "Baker" give sections A and B with starts 0 and 2.
			String letter = last.length() > 0 ? last.substring(0, 1).toUpperCase() : "#";
			// A letter opens a new section only when it differs from the previous row's letter, so
			// rows not ordered by last name give repeated letters.
			if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).equals(letter)) {
				mSections.add(letter);
				mSectionStarts.add(i);
			}
		}
		// Runs after the rebuild, so views redrawn on this notification already see the new
		// sections.
		super.notifyDataSetChanged();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = NorbeRaViewFactory.CreateGroupViewNoArrow(mContext);
		NorbeRaViewFactory.FillGroupViewNoArrow(mContext, view,
				mContext.getString(ApplicationData.GetResourceByName("h7_speakers", "string", mContext)));
		return view;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		NorbeRaLaunchFactory.LaunchURN(mActivity, "urn:norbera:all:" + mDataSource.getTableName(groupPosition)
				+ ":id:" + mDataSource.getId(groupPosition, childPosition));
		// Returning true marks the click as handled.
		return true;
	}

	/** Long presses are SpeakerAdapterAdapter's (like); here they are not taken. */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	public Object[] getSections() {
		return mSections.toArray();
	}

	public int getPositionForSection(int section) {
		if (mSectionStarts.isEmpty()) {
			return 0;
		}
		// An out-of-range section is clamped to the first or last section's start.
		return mSectionStarts.get(Math.max(0, Math.min(section, mSectionStarts.size() - 1)));
	}

	public int getSectionForPosition(int position) {
		int section = 0;
		// Linear scan for the last start not after position; with starts [0, 2, 5], position 3
		// gives section 1, and an empty index gives 0.
		while (section + 1 < mSectionStarts.size() && mSectionStarts.get(section + 1) <= position) {
			section++;
		}
		return section;
	}
}
