/*
 * Presents a SpeakerAdapter's first group as a flat, section-indexed list by forwarding each list
 * call to the matching child call with group 0. Counts, items, ids, views, view types, section
 * lookups and taps all go straight through. A long press instead toggles a "like" entry in the
 * user profile for the speaker at that position, then asks the list to redraw.
 */
package com.norbera.common.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.norbera.common.ApplicationData;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.DataSources.EPDataSource;

public class SpeakerAdapterAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SectionIndexer {

	private SpeakerAdapter mSpeakerAdapter;
	
	public SpeakerAdapterAdapter(SpeakerAdapter speakerAdapter) {
		mSpeakerAdapter = speakerAdapter;
	}
	
	public int getCount() {
		return mSpeakerAdapter.getChildrenCount(0);
	}

	public Object getItem(int position) {
		return mSpeakerAdapter.getChild(0, position);
	}

	public long getItemId(int position) {
		return mSpeakerAdapter.getChildId(0, position);
	}

	/**
	 * isLastChild is true only for the final row, so with 5 rows position 4 is rendered as the
	 * last child and positions 0–3 are not.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isLastChild = false;
		if (position == getCount() - 1)
			isLastChild = true;
		return mSpeakerAdapter.getChildView(0, position, isLastChild, convertView, parent);
	}
	
	@Override public int getItemViewType(int position) {
		return mSpeakerAdapter.getChildType(0, position);
	}
	
	@Override public int getViewTypeCount() {
		return mSpeakerAdapter.getChildTypeCount();
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tap is forwarded as a child click in group 0 with the same position and id, with no
		// parent view passed.
		mSpeakerAdapter.onChildClick(null, view, 0, position, id);
	}
	
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

		Context context = ApplicationData.getAppContext();
		
		EPDataSource infoSource = mSpeakerAdapter.getDataSource();
		
		// The list position is used as the child index in table 0. The cast requires
		// table 0 to hold SpeakerData.
		SpeakerData data = (SpeakerData)infoSource.getTableData(0, position);
		String tid = data.GetId();
		
		// toggle the "like" state of the speaker
		if (ApplicationData.GetUserProfile(context).ItemExists(context, infoSource.getTableName(0), "like", tid)) {
			ApplicationData.GetUserProfile(context).Remove(context, infoSource.getTableName(0), "like", tid);
		} else {
			ApplicationData.GetUserProfile(context).Add(context, infoSource.getTableName(0), "like", tid, "0", "store", tid);
		}
		
		// Redraw so that rows reading the like state pick up the change.
		notifyDataSetChanged();
		
		// Returning true marks the long press as handled, so Android does not also deliver it as a
		// normal click.
		return true;
	}

	public int getPositionForSection(int section) {
		return mSpeakerAdapter.getPositionForSection(section);
	}

	public int getSectionForPosition(int position) {
		return mSpeakerAdapter.getSectionForPosition(position);
	}

	public Object[] getSections() {
		return mSpeakerAdapter.getSections();
	}
}
