package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norbera.common.Adapter.EPBaseExpListAdapter;
import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.DataSources.SessionDetailDataSource;
import com.norbera.common.View.EPExpListView;
import com.norbera.common.View.EPItemViews;

/**
 * One agenda session (intent extra "id"), region by region as SessionDetailDataSource lays it
 * out. The user's schedule, like, credit and note for a session are rows of the profile table
 * "agenda" (types schedule, like, credit, note) keyed by the session id.
 */
public class SessionDetailActivity extends NorbeRaActivity implements IcsManager.IcsManagerHandler {

	SessionDetailAdapter mAdapter;

	public static boolean CreditSessionExists(Context context, String tid) {
		return ApplicationData.GetUserProfile(context).ItemExists(context, "agenda", "credit", tid);
	}

	public static boolean ScheduleSessionExists(Context context, String tid) {
		return ApplicationData.GetUserProfile(context).ItemExists(context, "agenda", "schedule", tid);
	}

	public static boolean LikeExists(Context context, String tid) {
		return ApplicationData.GetUserProfile(context).ItemExists(context, "agenda", "like", tid);
	}

	/** The session's note, "" when it has none. */
	public static String NoteGet(Context context, String tid) {
		UserProfileItem item = ApplicationData.GetUserProfile(context).GetItem("agenda", "note", tid);
		return item == null ? "" : item.GetVal();
	}

	@Override
	protected View BuildView() {
		mAdapter = new SessionDetailAdapter(this, new SessionDetailDataSource(this, getIntent().getStringExtra("id"), this, ""));
		EPExpListView list = new EPExpListView(this, mAdapter);
		list.setDivider(null);
		list.setDividerHeight(0);
		list.setBackgroundColor(Color.WHITE);
		list.noCollapse();
		list.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return list;
	}

	/** The rows of the session's regions, typed by the data source; the groups show no header. */
	static class SessionDetailAdapter extends EPBaseExpListAdapter {

		SessionDetailAdapter(Activity activity, SessionDetailDataSource dataSource) {
			super(activity, dataSource);
		}

		@Override
		public EPItemViews.TYPE getChildEnum(int groupPosition, int childPosition) {
			return ((SessionDetailDataSource)mDataSource).getChildEnum(groupPosition, childPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return new FrameLayout(mContext);
		}

		/**
		 * A session, speaker, exhibitor or media row launches its record's URN, as the speakers
		 * list does; a tap on any other row opens nothing.
		 */
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			switch (((SessionDetailDataSource)mDataSource).getRegion(groupPosition)) {
			case SpeakerRegion: case ExhibitorRegion: case MediaRegion: case SubsessionRegion:
				NorbeRaLaunchFactory.LaunchURN(mActivity, "urn:norbera:all:" + mDataSource.getTableName(groupPosition)
						+ ":id:" + mDataSource.getTableData(groupPosition, childPosition).GetId());
				return true;
			default:
				return false;
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return false;
		}

		/**
		 * Schedule, like and credit toggle the session's profile row and answer the new state;
		 * notes edits the note in a dialog; share offers the title to the system share sheet. Map,
		 * near me and comment have no screen here: they keep their state.
		 */
		@Override
		public int OnHandoutButtonClick(Context context, String title, int icon, int target) {
			final String tid = mDataSource.getId(0, 0);
			final UserProfile profile = ApplicationData.GetUserProfile(mContext);
			if (title.equals("schedule") || title.equals("like") || title.equals("credit")) {
				if (profile.ItemExists(mContext, "agenda", title, tid)) {
					profile.Remove(mContext, "agenda", title, tid);
					icon = 0;
				} else {
					profile.Add(mContext, "agenda", title, tid, "0", "store", tid);
					icon = 1;
				}
				if (title.equals("schedule"))
					((SessionDetailDataSource)mDataSource).RunICS();
			} else if (title.equals("notes")) {
				final EditText edit = new EditText(mActivity);
				edit.setText(NoteGet(mContext, tid));
				new AlertDialog.Builder(mActivity).setTitle("Note").setView(edit)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							profile.Remove(mContext, "agenda", "note", tid);
							if (edit.getText().toString().trim().length() > 0)
								profile.Add(mContext, "agenda", "note", tid, "0", "store", edit.getText().toString());
							notifyDataSetChanged();
						}
					})
					.setNegativeButton(android.R.string.cancel, null).show();
			} else if (title.equals("share")) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, ((AgendaData)mDataSource.getTableData(0, 0)).GetTitle());
				mActivity.startActivity(Intent.createChooser(send, null));
			}
			return icon;
		}
	}
}
