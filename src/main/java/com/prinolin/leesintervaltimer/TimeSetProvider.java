/*
 * Serves two SQLite tables, time sets and work history, through Android's ContentProvider
 * interface. Each call first classifies its URI with the static URI_MATCHER into a whole-table
 * code or a one-row code whose numeric last segment becomes an _id condition; unknown URIs get
 * null or an IllegalArgumentException. All database access goes through the dbHelper built in
 * onCreate, and changes call notifyChange so cursors registered by query can refresh. insert
 * checks that a row has each column its table needs, while bulkInsert takes only the time set
 * table and writes the batch in one transaction.
 */
package com.prinolin.leesintervaltimer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import android.database.SQLException;
import java.util.HashMap;

public class TimeSetProvider extends ContentProvider {

	/**
	 * Codes the matcher returns: 1 and 3 stand for a whole table, 2 and 4 for one row of it; any
	 * other URI yields UriMatcher.NO_MATCH.
	 */
	private static final int URI_TIMESETS = 1;
	private static final int URI_TIMESET_ID = 2;
	private static final int URI_WORKHISTORY = 3;
	private static final int URI_WORKHISTORY_ID = 4;
	/**
	 * Identity maps from each column name to the same SQL column; on the query builder they limit
	 * a projection to these columns and supply all of them when the projection is null.
	 */
	private static HashMap<String, String> TIMESETS_PROJECTION_MAP;
	private static HashMap<String, String> WORKHISTORY_PROJECTION_MAP;
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	private TimeSetDatabaseHelper dbHelper;

	/**
	 * Collection and row codes of a table give the same name; NO_MATCH falls to the default and
	 * gives null, which insert and query take as an unknown URI.
	 */
	private String tableForMatch(int match) {
		String tableName = null;
		switch (match) {
		case URI_TIMESETS:
		case URI_TIMESET_ID:
			tableName = TimeSetProviderMetaData.TimeSetTable.TABLE_NAME;
			break;
		case URI_WORKHISTORY:
		case URI_WORKHISTORY_ID:
			tableName = TimeSetProviderMetaData.WorkHistory.TABLE_NAME;
			break;
		default:
			break;
		}
		return tableName;
	}

	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(uri)) {
		case URI_TIMESETS:
			count = db.delete(TimeSetProviderMetaData.TimeSetTable.TABLE_NAME,
					where, whereArgs);
			break;
		case URI_TIMESET_ID:
			String id = uri.getPathSegments().get(1);
			// Merges the caller's filter with the row id: where "name=?" becomes "_id=5 AND
			// (name=?)", and a null or empty where leaves "_id=5". The parentheses keep an OR in
			// the caller's filter from escaping the id test.
			if (TextUtils.isEmpty(where)) {
				where = "";
			} else {
				where = " AND (" + where + ")";
			}
			count = db.delete(TimeSetProviderMetaData.TimeSetTable.TABLE_NAME,
					"_id=" + id + where, whereArgs);
			break;
		case URI_WORKHISTORY:
			count = db.delete(TimeSetProviderMetaData.WorkHistory.TABLE_NAME,
					where, whereArgs);
			break;
		case URI_WORKHISTORY_ID:
			String id2 = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(where)) {
				where = "";
			} else {
				where = " AND (" + where + ")";
			}
			count = db.delete(TimeSetProviderMetaData.WorkHistory.TABLE_NAME,
					"_id=" + id2 + where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Sent even when count is 0, so observers of this URI are told to reload after every
		// delete call.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	public String getType(Uri uri) {
		String returnString;
		// Collection URIs map to the dir MIME type and row URIs to the item type of the same
		// table.
		switch (URI_MATCHER.match(uri)) {
		case URI_TIMESETS:
			returnString = TimeSetProviderMetaData.TimeSetTable.CONTENT_TYPE;
			break;
		case URI_TIMESET_ID:
			returnString = TimeSetProviderMetaData.TimeSetTable.CONTENT_ITEM_TYPE;
			break;
		case URI_WORKHISTORY:
			returnString = TimeSetProviderMetaData.WorkHistory.CONTENT_TYPE;
			break;
		case URI_WORKHISTORY_ID:
			returnString = TimeSetProviderMetaData.WorkHistory.CONTENT_ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return returnString;
	}

	/**
	 * Only collection URIs reach the insert. A row URI resolves a table but then falls into the
	 * default branch and throws. A row that lacks a column of its table is not inserted, and null is
	 * returned. The copy keeps the caller's ContentValues unchanged.
	 */
	public Uri insert(Uri uri, ContentValues initialValues) {
		// An unmatched URI gives a null table here, so insert returns null without throwing; the
		// match is computed again below to pick the content URI and the required columns.
		String table = tableForMatch(URI_MATCHER.match(uri));
		if (table == null)
			return null;

		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		Uri contentUri;
		switch (URI_MATCHER.match(uri)) {
		case URI_TIMESETS:
			contentUri = TimeSetProviderMetaData.TimeSetTable.CONTENT_URI;
			// A time set needs timeset_id, rest_times, work_rounds, work_times and time_ready.
			if (values.containsKey(TimeSetProviderMetaData.TimeSetTable.TIMESET_ID) == false
					|| values.containsKey(TimeSetProviderMetaData.TimeSetTable.REST_TIMES) == false
					|| values.containsKey(TimeSetProviderMetaData.TimeSetTable.WORK_ROUNDS) == false
					|| values.containsKey(TimeSetProviderMetaData.TimeSetTable.WORK_TIMES) == false
					|| values.containsKey(TimeSetProviderMetaData.TimeSetTable.TIME_READY) == false) {
				// The exception is caught on the spot, so it only prints a stack trace and the
				// caller sees the null result.
				try {
					throw new SQLException("There are unfilled data.");
				} catch (SQLException ex) {
					ex.printStackTrace();
					return null;
				}
			}
			break;
		case URI_WORKHISTORY:
			contentUri = TimeSetProviderMetaData.WorkHistory.CONTENT_URI;
			// A work history row needs the same first four columns plus worked_time in place of
			// time_ready.
			if (values.containsKey(TimeSetProviderMetaData.WorkHistory.TIMESET_ID) == false
					|| values.containsKey(TimeSetProviderMetaData.WorkHistory.REST_TIMES) == false
					|| values.containsKey(TimeSetProviderMetaData.WorkHistory.WORK_ROUNDS) == false
					|| values.containsKey(TimeSetProviderMetaData.WorkHistory.WORK_TIMES) == false
					|| values.containsKey(TimeSetProviderMetaData.WorkHistory.WORKED_TIME) == false) {
				try {
					throw new SQLException("There are unfilled data.");
				} catch (SQLException ex) {
					ex.printStackTrace();
					return null;
				}
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long returnID = db.insert(table, null, values);

		Uri returnUri = null;
		if (returnID > 0) {
			returnUri = ContentUris.withAppendedId(contentUri, returnID);
			getContext().getContentResolver().notifyChange(returnUri, null);
		} else {
			try {
				// Only logged; returnUri stays null and is returned as such.
				throw new SQLException("Failed to insert row into " + uri);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return returnUri;
	}

	public int bulkInsert(Uri uri, ContentValues[] values) {
		int returnCount = 0;
		int urimask = URI_MATCHER.match(uri);
		// Any URI other than the time set collection throws IllegalArgumentException here, before
		// the database is opened.
		if (urimask != URI_TIMESETS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		switch (urimask) {
		case URI_TIMESETS:
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			// All rows share one transaction: insertOrThrow throws SQLException on the first
			// failed row, the catch skips setTransactionSuccessful and endTransaction rolls every
			// row back. For three rows where the second fails, none are kept and 0 is returned. A
			// null array throws NullPointerException, which is not caught, though finally still
			// ends the transaction.
			db.beginTransaction();
			try {
				int length = values.length;
				for (int i = 0; i < length; i++) {
					long _id = db.insertOrThrow(
							TimeSetProviderMetaData.TimeSetTable.TABLE_NAME,
							null, values[i]);
					if (_id <= 0) {
						throw new SQLException("Failed to insert row into "
								+ uri);
					}
				}
				// Reached only when every row went in; an empty array also commits, notifies and
				// returns 0.
				db.setTransactionSuccessful();
				getContext().getContentResolver().notifyChange(uri, null);
				returnCount = values.length;
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				db.endTransaction();
			}
			break;
		case URI_WORKHISTORY:
			final SQLiteDatabase db2 = dbHelper.getWritableDatabase();
			db2.beginTransaction();
			try {
				int length = values.length;
				for (int i = 0; i < length; i++) {
					long _id = db2.insertOrThrow(
							TimeSetProviderMetaData.WorkHistory.TABLE_NAME,
							null, values[i]);
					if (_id <= 0) {
						throw new SQLException("Failed to insert row into "
								+ uri);
					}
				}
				db2.setTransactionSuccessful();
				getContext().getContentResolver().notifyChange(uri, null);
				returnCount = values.length;
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				db2.endTransaction();
			}
			break;
		default:
			break;
		}

		return returnCount;
	}

	public boolean onCreate() {
		// Only constructs the helper; each operation then asks it for a readable or writable
		// database. Returning true reports that the provider loaded.
		dbHelper = new TimeSetDatabaseHelper(getContext());
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String table = tableForMatch(URI_MATCHER.match(uri));
		if (table == null)
			return null;

		switch (URI_MATCHER.match(uri)) {
		case URI_TIMESETS:
			qb.setTables(TimeSetProviderMetaData.TimeSetTable.TABLE_NAME);
			qb.setProjectionMap(TIMESETS_PROJECTION_MAP);
			break;
		case URI_TIMESET_ID:
			qb.setTables(TimeSetProviderMetaData.TimeSetTable.TABLE_NAME);
			qb.setProjectionMap(TIMESETS_PROJECTION_MAP);
			// The builder joins this id condition and the caller's selection with AND, so a
			// selection can only narrow the single row.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		case URI_WORKHISTORY:
			qb.setTables(TimeSetProviderMetaData.WorkHistory.TABLE_NAME);
			qb.setProjectionMap(WORKHISTORY_PROJECTION_MAP);
			break;
		case URI_WORKHISTORY_ID:
			qb.setTables(TimeSetProviderMetaData.WorkHistory.TABLE_NAME);
			qb.setProjectionMap(WORKHISTORY_PROJECTION_MAP);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// A null or empty sortOrder falls back to "_id DESC", giving the highest _id first.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = TimeSetProviderMetaData.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);
		// Registers the cursor on the requested URI so the notifyChange calls in insert, update
		// and delete tell its holders to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;

		// Mirrors delete: collection URIs pass the caller's where through unchanged, and row URIs
		// prefix it with _id=<id> the same way.
		switch (URI_MATCHER.match(uri)) {
		case URI_TIMESETS:
			count = db.update(TimeSetProviderMetaData.TimeSetTable.TABLE_NAME,
					values, where, whereArgs);
			break;
		case URI_TIMESET_ID:
			String id = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(where)) {
				where = "";
			} else {
				where = " AND (" + where + ")";
			}
			count = db.update(TimeSetProviderMetaData.TimeSetTable.TABLE_NAME,
					values, "_id=" + id + where, whereArgs);
			break;
		case URI_WORKHISTORY:
			count = db.update(TimeSetProviderMetaData.WorkHistory.TABLE_NAME,
					values, where, whereArgs);
			break;
		case URI_WORKHISTORY_ID:
			String id2 = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(where)) {
				where = "";
			} else {
				where = " AND (" + where + ")";
			}
			count = db.update(TimeSetProviderMetaData.WorkHistory.TABLE_NAME,
					values, "_id=" + id2 + where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// As in delete, observers are told even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	static {

		// Runs once when the class loads, so the maps and matcher are ready before any provider
		// method runs.
		TIMESETS_PROJECTION_MAP = new HashMap<String, String>();
		TIMESETS_PROJECTION_MAP.put(TimeSetProviderMetaData.TimeSetTable._ID,
				TimeSetProviderMetaData.TimeSetTable._ID);
		TIMESETS_PROJECTION_MAP.put(
				TimeSetProviderMetaData.TimeSetTable.TIMESET_ID,
				TimeSetProviderMetaData.TimeSetTable.TIMESET_ID);
		TIMESETS_PROJECTION_MAP.put(
				TimeSetProviderMetaData.TimeSetTable.TIME_READY,
				TimeSetProviderMetaData.TimeSetTable.TIME_READY);
		TIMESETS_PROJECTION_MAP.put(
				TimeSetProviderMetaData.TimeSetTable.WORK_ROUNDS,
				TimeSetProviderMetaData.TimeSetTable.WORK_ROUNDS);
		TIMESETS_PROJECTION_MAP.put(
				TimeSetProviderMetaData.TimeSetTable.WORK_TIMES,
				TimeSetProviderMetaData.TimeSetTable.WORK_TIMES);
		TIMESETS_PROJECTION_MAP.put(
				TimeSetProviderMetaData.TimeSetTable.REST_TIMES,
				TimeSetProviderMetaData.TimeSetTable.REST_TIMES);

		WORKHISTORY_PROJECTION_MAP = new HashMap<String, String>();
		WORKHISTORY_PROJECTION_MAP.put(TimeSetProviderMetaData.WorkHistory._ID,
				TimeSetProviderMetaData.WorkHistory._ID);
		WORKHISTORY_PROJECTION_MAP.put(
				TimeSetProviderMetaData.WorkHistory.TIMESET_ID,
				TimeSetProviderMetaData.WorkHistory.TIMESET_ID);
		WORKHISTORY_PROJECTION_MAP.put(
				TimeSetProviderMetaData.WorkHistory.WORKED_TIME,
				TimeSetProviderMetaData.WorkHistory.WORKED_TIME);
		WORKHISTORY_PROJECTION_MAP.put(
				TimeSetProviderMetaData.WorkHistory.WORK_ROUNDS,
				TimeSetProviderMetaData.WorkHistory.WORK_ROUNDS);
		WORKHISTORY_PROJECTION_MAP.put(
				TimeSetProviderMetaData.WorkHistory.WORK_TIMES,
				TimeSetProviderMetaData.WorkHistory.WORK_TIMES);
		WORKHISTORY_PROJECTION_MAP.put(
				TimeSetProviderMetaData.WorkHistory.REST_TIMES,
				TimeSetProviderMetaData.WorkHistory.REST_TIMES);

		URI_MATCHER.addURI(TimeSetProviderMetaData.AUTHORITY,
				TimeSetProviderMetaData.TimeSetTable.TABLE_NAME, URI_TIMESETS);
		URI_MATCHER.addURI(TimeSetProviderMetaData.AUTHORITY, "timesets/#",
				URI_TIMESET_ID);
		URI_MATCHER.addURI(TimeSetProviderMetaData.AUTHORITY,
				TimeSetProviderMetaData.WorkHistory.TABLE_NAME, URI_WORKHISTORY);
		URI_MATCHER.addURI(TimeSetProviderMetaData.AUTHORITY, "workhistory/#",
				URI_WORKHISTORY_ID);
	}
}
