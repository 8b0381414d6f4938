/*
 * Robolectric tests drive MainActivity through its title, time set and history dialogs, then check
 * the screen and the provider's rows. Each test starts an activity through the App helpers and
 * opens a dialog with open(). Rows are inserted straight through the content resolver or by the
 * activity itself. Deletions are made with swipe(), which plays a touch gesture and then lets the
 * main looper run.
 */
package com.prinolin.leesintervaltimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeSetTest {

	/**
	 * Pending fragment transactions are run at once so the dialog is showing before
	 * getLatestDialog() is read; without this it could return an older dialog or null.
	 */
	private static Dialog open(MainActivity main, int buttonId) {
		App.click(main, buttonId);
		main.getFragmentManager().executePendingTransactions();
		// Lets a frame pass, so the dialog's list lays out its rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * getChildAt counts only the laid-out rows, so a position matches an adapter position only
	 * while the list is scrolled to its top, as it is in these tests.
	 */
	private static String rowText(ListView list, int position, int textId) {
		return ((TextView) list.getChildAt(position).findViewById(textId)).getText().toString();
	}

	/**
	 * Writes a row straight to the time set table, bypassing the dialog, so a list can be filled
	 * with known values.
	 */
	private static void insertTimeSet(MainActivity main, String name, int ready, int rounds, int work, int rest) {
		ContentValues values = new ContentValues();
		values.put("timeset_id", name);
		values.put("time_ready", ready);
		values.put("work_rounds", rounds);
		values.put("work_times", work);
		values.put("rest_times", rest);
		main.getContentResolver().insert(TimeSetProviderMetaData.TimeSetTable.CONTENT_URI, values);
	}

	/**
	 * Drags the row most of the way across the list, as a finger would.
	 */
	private static void swipe(ListView list, int position) {
		View row = list.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f;
		// With a 480-pixel list, end is 360, so moves go to x = 30, 50, … 350 and the lift happens
		// at 360.
		int end = list.getWidth() * 3 / 4;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Each move's event time is offset by its x value, so the drag reads as steady, about one
		// pixel per millisecond.
		for (int x = 30; x <= end; x += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + end + 20, MotionEvent.ACTION_UP, end, y, 0));
		// Frame by frame, so the slide-out and then the shrink both run to their ends.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void theTitleDialogSavesTheSetAndCancelSavesNothing() throws Exception {
		// No set is loaded before the save, so 5, 3, 20 and 10 are the values already on screen
		// when it starts.
		MainActivity main = App.start().get();

		Dialog dialog = open(main, R.id.titleButton);
		((EditText) dialog.findViewById(R.id.titleEditText)).setText("Tabata");
		dialog.findViewById(R.id.saveTimeButton).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Tabata", App.text(main, R.id.titleText));
		try (Cursor saved = main.getContentResolver().query(TimeSetProviderMetaData.TimeSetTable.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, saved.getCount());
			saved.moveToFirst();
			assertEquals("Tabata", saved.getString(saved.getColumnIndex("timeset_id")));
			assertEquals(5, saved.getInt(saved.getColumnIndex("time_ready")));
			assertEquals(3, saved.getInt(saved.getColumnIndex("work_rounds")));
			assertEquals(20, saved.getInt(saved.getColumnIndex("work_times")));
			assertEquals(10, saved.getInt(saved.getColumnIndex("rest_times")));
		}

		// Typing into a second dialog and cancelling must change neither the title nor the row
		// count.
		Dialog cancelled = open(main, R.id.titleButton);
		((EditText) cancelled.findViewById(R.id.titleEditText)).setText("Other");
		cancelled.findViewById(R.id.cancelButton).performClick();
		assertFalse(cancelled.isShowing());
		assertEquals("Tabata", App.text(main, R.id.titleText));
		assertEquals(1, App.count(main, TimeSetProviderMetaData.TimeSetTable.CONTENT_URI));
	}

	@Test
	public void theTimeSetListShowsSetsNewestFirstATapLoadsOneAndASwipeDeletesOne() throws Exception {
		ActivityController<MainActivity> controller = App.start();
		MainActivity main = controller.get();
		Dialog none = open(main, R.id.addButton);
		// With no rows, the list's empty view is shown.
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
		none.dismiss();

		insertTimeSet(main, "Long", 10, 8, 60, 30);
		// "Short" is inserted last, so newest-first order puts it at position 0 and "Long" at 1.
		insertTimeSet(main, "Short", 0, 2, 5, 0);
		Dialog dialog = open(main, R.id.addButton);
		assertEquals(View.GONE, dialog.findViewById(R.id.empty).getVisibility());
		ListView list = (ListView) dialog.findViewById(R.id.timeset_list_view);
		assertEquals(2, list.getCount());
		assertEquals("Short", rowText(list, 0, R.id.textView_title));
		assertEquals("Ready: 10 / Rounds: 8 / Work: 60 / Rest: 30", rowText(list, 1, R.id.textView_description));

		// Idling after the click lets the dialog close and the chosen set reach the main screen.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("Long", App.text(main, R.id.titleText));
		assertEquals("10", App.text(main, R.id.readyValue));
		assertEquals("8", App.text(main, R.id.roundsValue));
		assertEquals("60", App.text(main, R.id.workValue));
		assertEquals("30", App.text(main, R.id.restValue));
		// 12:00 is 720 seconds, which equals 8 rounds of 60 + 30.
		assertEquals("12:00", App.text(main, R.id.startTime));
		App.click(main, R.id.restMinus);
		// Changing a value after loading a set switches the title back to NEW.
		assertEquals("NEW", App.text(main, R.id.titleText));

		ListView again = (ListView) open(main, R.id.addButton).findViewById(R.id.timeset_list_view);
		// Row 0 is "Short", so the swipe leaves only "Long", both in the list and in the table.
		swipe(again, 0);
		assertEquals(1, again.getCount());
		assertEquals("Long", rowText(again, 0, R.id.textView_title));
		assertEquals(1, App.count(main, TimeSetProviderMetaData.TimeSetTable.CONTENT_URI));

		// The list open during a rotation is rebuilt with the activity.
		assertEquals(1, ((ListView) App.recreate(controller).findViewById(R.id.timeset_list_view)).getCount());
	}

	@Test
	public void theHistoryListShowsRowsNewestFirstAndASwipeDeletesOne() throws Exception {
		ActivityController<MainActivity> controller = App.start();
		MainActivity main = controller.get();
		// The first save uses the values on screen when the activity starts, under the title NEW;
		// the second is made after "Tabata" is selected.
		main.saveHistory();
		main.onTimesetSelected("Tabata", 0, 20, 10, 8);
		main.saveHistory();

		Dialog dialog = open(main, R.id.historyButton);
		assertEquals(View.GONE, dialog.findViewById(R.id.empty).getVisibility());
		ListView list = (ListView) dialog.findViewById(R.id.history_list_view);
		assertEquals(2, list.getCount());
		// Only the end of the row is checked, since the text before " : " is not fixed by this
		// test.
		assertTrue(rowText(list, 0, R.id.history_timeset).endsWith(" : Tabata"));
		assertEquals("Rounds: 8 / Work: 20 / Rest: 10", rowText(list, 0, R.id.history_detail));
		assertTrue(rowText(list, 1, R.id.history_timeset).endsWith(" : NEW"));

		swipe(list, 0);
		assertEquals(1, list.getCount());
		assertTrue(rowText(list, 0, R.id.history_timeset).endsWith(" : NEW"));
		assertEquals(1, App.count(main, TimeSetProviderMetaData.WorkHistory.CONTENT_URI));
		// After the rotation, the rebuilt list must still show the one row left in the table.
		assertEquals(1, ((ListView) App.recreate(controller).findViewById(R.id.history_list_view)).getCount());
	}
}
