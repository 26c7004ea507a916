package com.norbera.common.DataSources;

import android.content.Context;

/**
 * The rows of one record's detail screen: the record tid of table mTable. scanID names the scan
 * that opened it, if any; nothing here uses it.
 */
public abstract class EPDetailDataSource extends EPDataSource {

	protected Context mContext;
	protected String mTable;
	protected String mTid;

	public EPDetailDataSource(Context context, String table, String tid, String scanID) {
		mContext = context;
		mTable = table;
		mTid = tid;
	}
}
