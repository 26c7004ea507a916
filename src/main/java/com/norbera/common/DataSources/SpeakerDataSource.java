package com.norbera.common.DataSources;

import android.content.Context;
import android.database.Cursor;

import com.norbera.common.ApplicationData;
import com.norbera.common.EPTable;
import com.norbera.common.UserProfile;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.Data.TableData;

import java.util.ArrayList;

/**
 * The speakers list: one group, the speakers table's rows by last and first name, with the filters
 * that are on (profile rows ("speakers", "filter", name)) applied. A filter "column:value" keeps the
 * rows whose column holds value; any other filter name keeps the rows that have a profile entry of
 * that type (e.g. "like", "note").
 */
public class SpeakerDataSource extends EPDataSource {

	private static final String TABLE = "speakers";

	private final Context mContext;
	private final ArrayList<SpeakerData> mRows = new ArrayList<SpeakerData>();

	public SpeakerDataSource(Context context, String urn) {
		mContext = context;
		mUrn = urn;
	}

	/** Reads the rows (again), with the filters as they are now. The list calls it on each update. */
	public void Load() {
		mRows.clear();
		EPTable table = getTable(0);
		if (table == null) {
			return;
		}
		UserProfile profile = ApplicationData.GetUserProfile(mContext);
		ArrayList<String> filters = new ArrayList<String>();
		profile.GetDistinctFieldArrayFromTypeAndPerm(TABLE, "filter", "privt", filters);

		Cursor cursor = table.Query(null, null, "last COLLATE NOCASE, first COLLATE NOCASE");
		while (cursor.moveToNext()) {
			SpeakerData data = new SpeakerData();
			data.Fill(cursor);
			boolean keep = true;
			for (String filter : filters) {
				int colon = filter.indexOf(':');
				if (colon > 0) {
					int col = cursor.getColumnIndex(filter.substring(0, colon));
					keep &= col >= 0 && filter.substring(colon + 1).equals(cursor.getString(col));
				} else {
					keep &= profile.ItemExists(mContext, TABLE, filter, data.GetId());
				}
			}
			if (keep) {
				mRows.add(data);
			}
		}
		cursor.close();
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildrenCount(int group) {
		return mRows.size();
	}

	@Override
	public String getId(int group, int child) {
		return mRows.get(child).GetId();
	}

	@Override
	public String getTableName(int group) {
		return TABLE;
	}

	@Override
	public TableData getTableData(int group, int child) {
		return mRows.get(child);
	}

	@Override
	public EPTable getTable(int group) {
		return ApplicationData.GetTable(mContext, TABLE);
	}
}
