package com.prinolin.leesintervaltimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSetProviderTest {

	private static final Uri TIMESETS = TimeSetProviderMetaData.TimeSetTable.CONTENT_URI;
	private static final Uri HISTORY = TimeSetProviderMetaData.WorkHistory.CONTENT_URI;

	private TimeSetProvider provider;

	@Before
	public void setUp() {
		provider = Robolectric.buildContentProvider(TimeSetProvider.class).create(TimeSetProviderMetaData.AUTHORITY).get();
	}

	private static ContentValues timeSet(String name) {
		ContentValues values = new ContentValues();
		values.put("timeset_id", name);
		values.put("time_ready", 5);
		values.put("work_rounds", 3);
		values.put("work_times", 20);
		values.put("rest_times", 10);
		return values;
	}

	private int count(Uri uri) {
		try (Cursor cursor = provider.query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void unknownUrisAreRefused() {
		Uri unknown = Uri.parse("content://" + TimeSetProviderMetaData.AUTHORITY + "/other");
		assertNull(provider.query(unknown, null, null, null, null));
		assertNull(provider.insert(unknown, timeSet("x")));
		assertThrows(IllegalArgumentException.class, () -> provider.delete(unknown, null, null));
		assertThrows(IllegalArgumentException.class, () -> provider.update(unknown, timeSet("x"), null, null));
		assertThrows(IllegalArgumentException.class, () -> provider.getType(unknown));
		// A row URI names a table but takes no insert, and bulkInsert takes time sets alone.
		assertThrows(IllegalArgumentException.class, () -> provider.insert(ContentUris.withAppendedId(TIMESETS, 1), timeSet("x")));
		assertThrows(IllegalArgumentException.class, () -> provider.bulkInsert(HISTORY, new ContentValues[] { timeSet("x") }));
		assertEquals(0, count(TIMESETS));
	}

	@Test
	public void rowUrisJoinTheirIdToTheSelection() {
		Uri first = provider.insert(TIMESETS, timeSet("first"));
		Uri second = provider.insert(TIMESETS, timeSet("second"));
		assertEquals(TimeSetProviderMetaData.TimeSetTable.CONTENT_ITEM_TYPE, provider.getType(first));
		assertEquals(TimeSetProviderMetaData.TimeSetTable.CONTENT_TYPE, provider.getType(TIMESETS));

		try (Cursor row = provider.query(second, null, null, null, null)) {
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals("second", row.getString(row.getColumnIndex("timeset_id")));
		}
		ContentValues renamed = new ContentValues();
		renamed.put("timeset_id", "renamed");
		assertEquals(0, provider.update(first, renamed, "timeset_id = ?", new String[] { "second" }));
		assertEquals(1, provider.update(first, renamed, "timeset_id = ?", new String[] { "first" }));
		assertEquals(0, provider.delete(second, "timeset_id = ?", new String[] { "renamed" }));
		assertEquals(1, provider.delete(second, "timeset_id = ?", new String[] { "second" }));

		try (Cursor left = provider.query(TIMESETS, null, null, null, null)) {
			assertEquals(1, left.getCount());
			left.moveToFirst();
			assertEquals("renamed", left.getString(left.getColumnIndex("timeset_id")));
		}
	}

	@Test
	public void bulkInsertCommitsAllRowsOrNone() {
		assertEquals(2, provider.bulkInsert(TIMESETS, new ContentValues[] { timeSet("a"), timeSet("b") }));
		assertEquals(2, count(TIMESETS));

		ContentValues duplicate = timeSet("d");
		duplicate.put("_id", 1);
		assertEquals(0, provider.bulkInsert(TIMESETS, new ContentValues[] { timeSet("c"), duplicate }));
		assertEquals(2, count(TIMESETS));
	}
}
