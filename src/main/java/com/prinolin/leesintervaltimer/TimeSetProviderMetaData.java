/*
 * Holds the names the provider and its callers share: the authority, database name and version,
 * the default ordering, and for each of the two tables its name, columns, content URI and MIME
 * types. Private constructors keep these classes from being instantiated.
 */
package com.prinolin.leesintervaltimer;

import android.net.Uri;
import android.provider.BaseColumns;

public class TimeSetProviderMetaData {

	public static final String AUTHORITY = "com.prinolin.leesintervaltimer.TimeSetProvider";
	public static final String TIMESETS_DB_NAME = "leesintervaltimer.db";
	public static final int TIMESETS_DB_VERSION = 1;
	/**
	 * Used by the provider's query when no order is given and by the history requery: highest _id
	 * first.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id DESC";

	private TimeSetProviderMetaData() {
	}

	/**
	 * Through BaseColumns it also has _ID, the "_id" column that row URIs select on.
	 */
	public static final class TimeSetTable implements BaseColumns {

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

		private TimeSetTable() {
		}
	}

	/**
	 * Shares four column names with TimeSetTable; worked_time stands in for time_ready and is read
	 * as epoch milliseconds by the history list.
	 */
	public static final class WorkHistory implements BaseColumns {

		public static final String TABLE_NAME = "workhistory";
		public static final String TIMESET_ID = "timeset_id";
		public static final String REST_TIMES = "rest_times";
		public static final String WORK_ROUNDS = "work_rounds";
		public static final String WORK_TIMES = "work_times";
		public static final String WORKED_TIME = "worked_time";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ TimeSetProviderMetaData.AUTHORITY + "/" + TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.leesintervaltimer.workhistory";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.leesintervaltimer.workhistory";

		private WorkHistory() {
		}
	}
}
