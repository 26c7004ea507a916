package com.norbera.common.View;

import android.content.Context;
import android.widget.ExpandableListView;

import com.norbera.common.Adapter.EPBaseExpListAdapter;

/** A two-level list over an adapter, which also takes its child clicks and long presses. */
public class EPExpListView extends ExpandableListView {

	public EPExpListView(Context context, EPBaseExpListAdapter adapter) {
		super(context);
		setAdapter(adapter);
		setOnChildClickListener(adapter);
		setOnItemLongClickListener(adapter);
	}

	/** Opens every group and keeps it open: taps on group rows do nothing. */
	public void noCollapse() {
		setGroupIndicator(null);
		for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++)
			expandGroup(i);
		setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, android.view.View v, int groupPosition, long id) {
				return true;
			}
		});
	}
}
