package com.prinolin.leesintervaltimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private static void clicks(MainActivity main, int id, int times) {
		for (int i = 0; i < times; i++) {
			App.click(main, id);
		}
	}

	private static boolean visible(MainActivity main, int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Turns sounds off in the preferences, as the settings' OK does, before the app starts.
	 */
	private static void soundsOff(int... indexes) {
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences(MainActivity.LEESTIMER_PREF_FILE, 0).edit();
		for (int index : indexes) {
			editor.putBoolean(MainActivity.SOUNT_ONOFF_SETTING + index, false);
		}
		editor.commit();
	}

	@Test
	public void settingButtonsWrapAroundKeepTheValuesAndMarkTheTitleNew() throws Exception {
		MainActivity main = App.start().get();
		main.onTimesetSelected("Tabata", 5, 20, 10, 3);

		clicks(main, R.id.workMinus, 3);
		assertEquals("5", App.text(main, R.id.workValue));
		assertEquals("NEW", App.text(main, R.id.titleText));
		App.click(main, R.id.workMinus);
		assertEquals("60", App.text(main, R.id.workValue));
		assertEquals("03:30", App.text(main, R.id.startTime));
		App.click(main, R.id.workPlus);
		assertEquals("5", App.text(main, R.id.workValue));

		clicks(main, R.id.readyPlus, 6);
		assertEquals("0", App.text(main, R.id.readyValue));
		clicks(main, R.id.roundsMinus, 3);
		assertEquals("20", App.text(main, R.id.roundsValue));
		clicks(main, R.id.restMinus, 3);
		assertEquals("60", App.text(main, R.id.restValue));

		// Kept in the preferences: a new start shows the same values.
		MainActivity again = App.start().get();
		assertEquals("0", App.text(again, R.id.readyValue));
		assertEquals("20", App.text(again, R.id.roundsValue));
		assertEquals("5", App.text(again, R.id.workValue));
		assertEquals("60", App.text(again, R.id.restValue));
		assertEquals("NEW", App.text(again, R.id.titleText));
	}

	@Test
	public void aFinishedSessionReturnsToSetupAndLeavesAHistoryRowWhateverTheSounds() throws Exception {
		// The rest-start and end sounds are off: the history is kept all the same.
		soundsOff(3, 5);
		MainActivity main = App.start().get();
		clicks(main, R.id.readyMinus, 5);
		clicks(main, R.id.roundsMinus, 2);
		clicks(main, R.id.workMinus, 2);
		clicks(main, R.id.restMinus, 1);
		assertEquals("00:15", App.text(main, R.id.startTime));

		App.click(main, R.id.startButton);
		App.waitFor(() -> visible(main, R.id.runningScrollView), 3);
		App.waitFor(() -> visible(main, R.id.countdownIcon), 20);
		assertEquals("00:00", App.text(main, R.id.startTime));
		App.waitFor(() -> visible(main, R.id.setupScrollView), 8);

		assertFalse(visible(main, R.id.countdownFrame));
		assertEquals("00:15", App.text(main, R.id.startTime));
		try (Cursor history = main.getContentResolver().query(TimeSetProviderMetaData.WorkHistory.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, history.getCount());
			history.moveToFirst();
			assertEquals("NEW", history.getString(history.getColumnIndex("timeset_id")));
			assertEquals(10, history.getInt(history.getColumnIndex("work_times")));
			assertEquals(5, history.getInt(history.getColumnIndex("rest_times")));
			assertEquals(1, history.getInt(history.getColumnIndex("work_rounds")));
		}

		// With no rest the row is saved at the end tick.
		App.click(main, R.id.restMinus);
		App.click(main, R.id.workMinus);
		App.click(main, R.id.startButton);
		App.waitFor(() -> App.count(main, TimeSetProviderMetaData.WorkHistory.CONTENT_URI) == 2, 10);
		App.click(main, R.id.stopButton);
	}

	@Test
	public void pauseHoldsThePointReachedAndTheControlStartResumesInsideThePhase() throws Exception {
		// With the work sound off, resuming still takes the work phase and plays nothing.
		soundsOff(2);
		MainActivity main = App.start().get();
		clicks(main, R.id.readyMinus, 5);
		App.click(main, R.id.startButton);
		App.waitFor(() -> main.elapsedSeconds <= 86, 8);

		App.click(main, R.id.pauseButton);
		int held = main.elapsedSeconds;
		assertTrue(visible(main, R.id.resumeButton));
		assertFalse(visible(main, R.id.pauseButton));
		assertEquals("START", App.text(main, R.id.startLabel));
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(held, main.elapsedSeconds);

		App.click(main, R.id.resumeButton);
		App.waitFor(() -> main.progressAnimator.isRunning(), 3);
		// Resumed inside the first work phase, not from its start.
		assertEquals((90 - held) * 1000, main.progressAnimator.getCurrentPlayTime(), 1000);
		assertTrue(main.progressBar.getProgress() > 0);
		assertNull(main.roundSound);
		assertTrue(visible(main, R.id.pauseButton));
		assertEquals("PAUSE", App.text(main, R.id.startLabel));
		App.waitFor(() -> main.elapsedSeconds < held, 3);
		assertTrue(main.elapsedSeconds > held - 4);

		// Paused, then stopped: the next start shows the pause control again, and it pauses.
		App.click(main, R.id.pauseButton);
		App.click(main, R.id.stopButton);
		App.click(main, R.id.startButton);
		App.waitFor(() -> main.elapsedSeconds < 90, 3);
		assertTrue(visible(main, R.id.pauseButton));
		assertEquals("PAUSE", App.text(main, R.id.startLabel));
		App.click(main, R.id.pauseButton);
		assertTrue(visible(main, R.id.resumeButton));
		App.click(main, R.id.stopButton);
	}

	@Test
	public void stopAndBackResetToSetupAndBackOnSetupLeaves() throws Exception {
		MainActivity main = App.start().get();
		clicks(main, R.id.readyMinus, 5);
		App.click(main, R.id.startButton);
		App.waitFor(() -> main.elapsedSeconds < 88, 5);
		App.click(main, R.id.stopButton);
		assertTrue(visible(main, R.id.setupScrollView));
		assertTrue(visible(main, R.id.setupLayout));
		assertFalse(visible(main, R.id.controlLayout));
		assertEquals("01:30", App.text(main, R.id.startTime));
		assertEquals(0f, main.progressBar.getProgress(), 0f);

		// Back during the ready countdown.
		App.click(main, R.id.readyPlus);
		App.click(main, R.id.startButton);
		App.waitFor(() -> visible(main, R.id.countdownFrame), 2);
		main.onBackPressed();
		assertFalse(visible(main, R.id.countdownFrame));
		assertTrue(visible(main, R.id.setupLayout));
		assertEquals("01:30", App.text(main, R.id.startTime));
		assertFalse(main.isFinishing());

		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void leavingPausesAndComingBackOffersToResume() throws Exception {
		ActivityController<MainActivity> controller = App.start();
		MainActivity main = controller.get();
		clicks(main, R.id.readyMinus, 5);
		App.click(main, R.id.startButton);
		App.waitFor(() -> main.elapsedSeconds < 88, 5);

		controller.pause().stop();
		int held = main.elapsedSeconds;
		controller.restart().start().resume();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(held, main.elapsedSeconds);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		App.waitFor(() -> main.elapsedSeconds < held, 3);
		assertTrue(main.elapsedSeconds > held - 4);
		assertTrue(visible(main, R.id.runningScrollView));
		App.click(main, R.id.stopButton);
	}
}
