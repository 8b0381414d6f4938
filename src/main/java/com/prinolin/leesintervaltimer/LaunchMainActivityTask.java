/*
 * When the launcher's Timer runs it, cancels that timer, opens MainActivity and finishes the
 * launcher so Back does not return to it.
 */
package com.prinolin.leesintervaltimer;

import android.content.Intent;

import java.util.TimerTask;

class LaunchMainActivityTask extends TimerTask {

	final Launcher launcher;

	LaunchMainActivityTask(Launcher launcher) {
		this.launcher = launcher;
	}

	public void run() {
		launcher.timer.cancel();
		Intent i = new Intent(launcher.getApplicationContext(),
				MainActivity.class);
		launcher.startActivity(i);
		launcher.finish();
	}
}
