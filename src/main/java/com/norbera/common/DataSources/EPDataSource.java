package com.norbera.common.DataSources;

import com.norbera.common.Data.TableData;
import com.norbera.common.EPTable;

/**
 * The rows of a two-level list: groups of children, each child a record of a table.
 */
public abstract class EPDataSource {

	/** The URN the list was opened with; "" for a plain list. */
	protected String mUrn = "";

	public abstract int getGroupCount();

	public abstract int getChildrenCount(int group);

	public abstract String getId(int group, int child);

	public abstract String getTableName(int group);

	public abstract TableData getTableData(int group, int child);

	public abstract EPTable getTable(int group);

	public String getUrn() {
		return mUrn;
	}
}
