/*
 * Turns each work history row into a two-line list item. newView inflates history_row and sets the
 * shared typeface once per created view, and bindView, called for new and reused views alike,
 * fills the text from the cursor's current row. The three labels are resolved once in the
 * constructor through the dialog, so binding only reads them.
 */
package com.prinolin.leesintervaltimer;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

class HistoryCursorAdapter extends CursorAdapter {

	final HistoryDialog dialog;
	private String workTimesLabel;
	private String restTimesLabel;
	private String roundsLabel;

	public HistoryCursorAdapter(HistoryDialog dialog, Context context,
			Cursor c, int flags) {
		super(context, c, flags);
		this.dialog = dialog;
		roundsLabel = dialog.getString(R.string.work_rounds);
		workTimesLabel = dialog.getString(R.string.work_times);
		restTimesLabel = dialog.getString(R.string.rest_times);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		TextView historyTimeset = (TextView) view.findViewById(R.id.history_timeset);
		TextView historyDetail = (TextView) view.findViewById(R.id.history_detail);
		// Each getColumnIndex needs that column in the cursor; a provider query with a null
		// projection supplies all of them.
		long workedTime = cursor.getLong(cursor
				.getColumnIndex(TimeSetProviderMetaData.WorkHistory.WORKED_TIME));
		// worked_time is read as milliseconds since the epoch and shown as a medium-length date in
		// the default locale, followed by " : " and the timeset_id text.
		Date date = new Date(workedTime);
		DateFormat dateFormat = DateFormat.getDateInstance(
				DateFormat.MEDIUM, Locale.getDefault());
		historyTimeset.setText(dateFormat.format(date)
				+ " : "
				+ cursor.getString(cursor
						.getColumnIndex(TimeSetProviderMetaData.WorkHistory.TIMESET_ID)));
		int workTimes = cursor.getInt(cursor
				.getColumnIndex(TimeSetProviderMetaData.WorkHistory.WORK_TIMES));
		int restTimes = cursor.getInt(cursor
				.getColumnIndex(TimeSetProviderMetaData.WorkHistory.REST_TIMES));
		int workRounds = cursor.getInt(cursor
				.getColumnIndex(TimeSetProviderMetaData.WorkHistory.WORK_ROUNDS));
		// With 8 rounds, 20 work and 10 rest the detail reads roundsLabel + ": 8 / " +
		// workTimesLabel + ": 20 / " + restTimesLabel + ": 10".
		historyDetail.setText(roundsLabel + ": " + workRounds + " / " + workTimesLabel
				+ ": " + workTimes + " / " + restTimesLabel + ": " + restTimes);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.history_row, parent, false);
		TextView historyTimeset = (TextView) view.findViewById(R.id.history_timeset);
		// Fonts are set here rather than in bindView, so a recycled view keeps them without being
		// set again.
		historyTimeset.setTypeface(MainActivity.m_oFaceNa);
		TextView historyDetail = (TextView) view.findViewById(R.id.history_detail);
		historyDetail.setTypeface(MainActivity.m_oFaceNa);
		return view;
	}

}
