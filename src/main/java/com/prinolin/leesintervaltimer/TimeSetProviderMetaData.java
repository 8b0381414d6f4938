package com.prinolin.leesintervaltimer;

public class TimeSetProviderMetaData {

	public static final String AUTHORITY = "com.prinolin.leesintervaltimer.TimeSetProvider";
	public static final String TIMESETS_DB_NAME = "leesintervaltimer.db";
	public static final int TIMESETS_DB_VERSION = 1;
	/**
	 * Ordering used when a query passes no sort order: highest _id first.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id DESC";

	private TimeSetProviderMetaData() {
	}
}
