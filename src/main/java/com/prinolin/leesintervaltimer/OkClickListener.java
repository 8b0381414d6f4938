/*
 * Dialog button handler that calls activity.stop(), whatever dialog or button index it receives.
 */
package com.prinolin.leesintervaltimer;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	OkClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.stop();
	}
}
