/*
 * Ticks the pre-start countdown: while countdownValue is positive it shows the number and plays
 * readySound, and the first run at zero tears down the countdown and starts running.
 */
package com.prinolin.leesintervaltimer;

import android.view.View;

class CountdownRunnable implements Runnable {

	final MainActivity activity;

	CountdownRunnable(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.countdownValue > 0) {
			// The postfix decrement shows the current value before lowering it, e.g. 3 displays
			// "3", then 2 and 1.
			activity.countdownText.setText(Integer
					.toString(activity.countdownValue--));
			if (activity.readySound != null)
				activity.readySound.start();
		} else {
			activity.countdownFrame.setVisibility(View.GONE);
			activity.countdownTimer.cancel();
			activity.handler.removeCallbacks(this);
			activity.startRunning();
		}
	}
}
