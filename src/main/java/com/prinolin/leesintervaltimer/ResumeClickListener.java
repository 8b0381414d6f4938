/*
 * Dialog button handler that resumes: it sets state to stateRunning, shows the pause button in
 * place of resume, relabels the start text "PAUSE" and starts the countdown again from
 * readySeconds.
 */
package com.prinolin.leesintervaltimer;

import android.content.DialogInterface;
import android.view.View;

class ResumeClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ResumeClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.state = activity.stateRunning;
		activity.pauseButton.setVisibility(View.VISIBLE);
		activity.resumeButton.setVisibility(View.GONE);
		activity.startLabel.setText("PAUSE");
		activity.startCountdown(activity.readySeconds);
	}
}
