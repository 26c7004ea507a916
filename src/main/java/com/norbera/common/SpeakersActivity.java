package com.norbera.common;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norbera.common.Adapter.EPBaseExpListAdapter;
import com.norbera.common.Adapter.SpeakerAdapter;
import com.norbera.common.Adapter.SpeakerAdapterAdapter;
import com.norbera.common.DataSources.EPDataSource;
import com.norbera.common.DataSources.SpeakerDataSource;

/**
 * The speakers list (urn:norbera:all:speakers:list): the speakers table's rows with their photos
 * in a plain list with an index, the like and note filters (and one per organisation), and the
 * search overlay. A long press toggles like; a tap launches the speaker's URN.
 */
public class SpeakersActivity extends EPBaseListActivity {

	private SpeakerAdapterAdapter mAdapterAdapter;

	@Override
	protected EPDataSource getDataSource() {
		if (mDataSource == null) {
			mDataSource = new SpeakerDataSource(this, mUrn);
		}
		return mDataSource;
	}

	@Override
	protected EPBaseExpListAdapter getExpListAdapter() {
		if (mExpListAdapter == null) {
			mExpListAdapter = new SpeakerAdapter(this, getDataSource());
		}
		return mExpListAdapter;
	}

	@Override
	protected String getTableName() {
		return "speakers";
	}

	@Override
	protected String getActivityTitle() {
		if (mTitle != null && mTitle.length() > 0) {
			return mTitle;
		}
		return getString(ApplicationData.GetResourceByName("h7_speakers", "string", this));
	}

	@Override protected boolean hasPopover() { return true; }
	@Override protected boolean showEmailFilterOption() { return false; }
	@Override protected boolean showScheduleFilterOption() { return false; }
	@Override protected boolean showCreditFilterOption() { return false; }
	@Override protected boolean showMyProfileFilterOption() { return false; }
	@Override protected boolean storePopoverSetting() { return true; }
	@Override protected boolean showDateFilterOption() { return false; }
	@Override protected boolean showFullSearch() { return false; }
	@Override protected boolean showQuickSearch() { return true; }
	@Override protected boolean allowCollapsibleGroups() { return false; }
	@Override protected View EmptyView() { return null; }
	@Override protected String pinnedGroupViewTitle() { return null; }
	@Override protected boolean focusOnSearch() { return false; }

	@Override
	protected EPTable getTable() {
		return ApplicationData.GetTable(this, getTableName());
	}

	/** The first visit of a list shows the popover with its hint. */
	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		PopoverHint(getString(ApplicationData.GetResourceByName("h7_popover_hint", "string", this)));
		return true;
	}

	/**
	 * A plain list on group 0 of the adapter: taps, long presses and the index go to
	 * SpeakerAdapterAdapter, which redraws whenever the adapter changes.
	 */
	@Override
	protected ListView getListView() {
		mAdapterAdapter = new SpeakerAdapterAdapter((SpeakerAdapter)getExpListAdapter());
		mListView = new ListView(this);
		mListView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mListView.setAdapter(mAdapterAdapter);
		mListView.setOnItemClickListener(mAdapterAdapter);
		mListView.setOnItemLongClickListener(mAdapterAdapter);
		mListView.setFastScrollEnabled(true);
		getExpListAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				mAdapterAdapter.notifyDataSetChanged();
			}
		});
		return mListView;
	}

	/** Reads the speakers again with the filters as they are now. */
	@Override
	protected void refreshList() {
		((SpeakerDataSource)getDataSource()).Load();
		super.refreshList();
	}
}
