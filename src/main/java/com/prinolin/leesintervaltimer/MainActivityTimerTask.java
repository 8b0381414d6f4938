/*
 * Runs on the Timer's background thread and, on each tick, only calls the activity's
 * postCountdownUpdate.
 */
package com.prinolin.leesintervaltimer;

import java.util.TimerTask;

class MainActivityTimerTask extends TimerTask {

	final MainActivity activity;

	MainActivityTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.postCountdownUpdate();
	}
}
