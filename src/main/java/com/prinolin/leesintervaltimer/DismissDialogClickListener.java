/*
 * Closes the dialog passed at construction whenever the view this handler is attached to is
 * clicked.
 */
package com.prinolin.leesintervaltimer;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

	final MainActivity activity;
	private final Dialog dialog;

	DismissDialogClickListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
