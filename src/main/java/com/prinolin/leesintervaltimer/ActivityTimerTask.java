/*
 * Runs on the Timer's background thread and, on each tick, only calls the activity's
 * postRunningUpdate.
 */
package com.prinolin.leesintervaltimer;

import java.util.TimerTask;

class ActivityTimerTask extends TimerTask {

	final MainActivity activity;

	ActivityTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.postRunningUpdate();
	}
}
