package com.prinolin.leesintervaltimer;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and URIs for the timesets table. _ID comes from BaseColumns.
 */
public final class TimeSetProviderMetaData$TimeSetTable implements
		BaseColumns {

	public static final String TABLE_NAME = "timesets";
	public static final String TIMESET_ID = "timeset_id";
	public static final String REST_TIMES = "rest_times";
	public static final String WORK_ROUNDS = "work_rounds";
	public static final String WORK_TIMES = "work_times";
	public static final String TIME_READY = "time_ready";
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ TimeSetProviderMetaData.AUTHORITY + "/" + TABLE_NAME);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.leesintervaltimer.timeset";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.leesintervaltimer.timeset";

	private TimeSetProviderMetaData$TimeSetTable() {
	}
}
