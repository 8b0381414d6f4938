/*
 * Saves the activity's current readySeconds, workSeconds, restSeconds and roundCount as a new
 * timesets row named by the text field, then shows that name as the title and closes the dialog.
 * The five keys written are the ones TimeSetProvider.insert requires for a time set, so the row is
 * not refused for a missing column.
 */
package com.prinolin.leesintervaltimer;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;

class SaveTimeSetClickListener implements View.OnClickListener {

	final MainActivity activity;
	private final EditText nameInput;
	private final Dialog dialog;

	SaveTimeSetClickListener(MainActivity activity, EditText nameInput,
			Dialog dialog) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		ContentValues values = new ContentValues();
		values.put(TimeSetProviderMetaData.TimeSetTable.TIMESET_ID, nameInput
				.getText().toString());
		values.put(TimeSetProviderMetaData.TimeSetTable.TIME_READY,
				activity.readySeconds);
		values.put(TimeSetProviderMetaData.TimeSetTable.WORK_TIMES,
				activity.workSeconds);
		values.put(TimeSetProviderMetaData.TimeSetTable.REST_TIMES,
				activity.restSeconds);
		values.put(TimeSetProviderMetaData.TimeSetTable.WORK_ROUNDS,
				activity.roundCount);
		// Going through the content resolver routes the row to TimeSetProvider.insert, which
		// checks it and sends the change notification.
		activity.getContentResolver().insert(
				TimeSetProviderMetaData.TimeSetTable.CONTENT_URI, values);
		activity.titleText.setText(nameInput.getText().toString());
		dialog.dismiss();
	}
}
