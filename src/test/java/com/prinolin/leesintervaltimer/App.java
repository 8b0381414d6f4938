package com.prinolin.leesintervaltimer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the app as Android does and lets its timers run.
 */
final class App {

	private App() {
	}

	/**
	 * Shows Launcher, waits for its timer to open MainActivity and finish it, then brings up that
	 * MainActivity.
	 */
	static ActivityController<MainActivity> start() throws InterruptedException {
		// The host's side: Robolectric's players need to know the length of the sounds, and its
		// frames must follow the clock that waitFor moves rather than jump it to an animation's end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowChoreographer.setPaused(true);
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(launcher).peekNextStartedActivity()) != null && launcher.isFinishing(), 5);
		return Robolectric.buildActivity(MainActivity.class, started[0]).setup();
	}

	/**
	 * Lets real time pass for the app's java.util.Timer ticks, keeping the main looper's clock in
	 * step, until the condition holds.
	 */
	static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Rebuilds the activity as the system does after a rotation, and returns the dialog that the
	 * rebuilt activity shows.
	 */
	static Dialog recreate(ActivityController<MainActivity> controller) {
		// Robolectric's recreate finds the new window only with frames running on their own and one
		// frame passed first.
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		controller.recreate();
		ShadowChoreographer.setPaused(true);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	static int count(Activity activity, Uri uri) {
		try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
