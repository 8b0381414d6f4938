/*
 * Turns rows of the timesets table into list items for TimeSetListDialog. newView inflates
 * dialog_timeset_line and sets MainActivity's shared typeface on its two text views once per
 * inflated view. bindView, run whenever a view is shown for a row, fills the title with timeset_id
 * and the description with the preset's ready, round, work and rest values.
 */
package com.prinolin.leesintervaltimer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

class TimeSetCursorAdapter extends CursorAdapter {
	
	final TimeSetListDialog dialog;
	private Typeface typeface;
	private String roundsLabel;
	private String workTimesLabel;
	private String restTimesLabel;
	private String readyLabel;
	
	/**
	 * The four label strings are resolved once here, so bindView, which is called for every row
	 * shown, only concatenates them.
	 */
	@SuppressWarnings("deprecation")
	public TimeSetCursorAdapter(TimeSetListDialog dialog,Context context, Cursor c, int flags) {
		super(context, c, flags);
		
		this.dialog = dialog;
		roundsLabel = dialog.getString(R.string.timeSetRounds);
		workTimesLabel = dialog.getString(R.string.timeSetWorkTimes);
		restTimesLabel = dialog.getString(R.string.timeSetRestTimes);
		readyLabel = dialog.getString(R.string.timeSetReady);
        
		// 서체 설정
		typeface = Typeface.createFromAsset(dialog.context.getAssets(), "NanumGothic.ttf");		        
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
        TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
        TextView textView_description = (TextView) view.findViewById(R.id.textView_description);
 
        // These column names must match the timesets schema in TimeSetDatabaseHelper;
        // getColumnIndex returns -1 for a name that is missing.
        textView_title.setText(cursor.getString(cursor.getColumnIndex("timeset_id")));
        int timeReady = cursor.getInt(cursor.getColumnIndex("time_ready"));
        int workSeconds = cursor.getInt(cursor.getColumnIndex("work_times"));
        int restSeconds = cursor.getInt(cursor.getColumnIndex("rest_times"));
        int roundCount = cursor.getInt(cursor.getColumnIndex("work_rounds"));
        
        // The screen order is ready, rounds, work, rest, e.g. "<ready>: 10 / <rounds>: 8 / <work>:
        // 20 / <rest>: 10".
        textView_description.setText(readyLabel + ": " + timeReady + " / " + roundsLabel + ": " + roundCount  + " / " + workTimesLabel + ": "+ workSeconds + " / " + restTimesLabel + ": " + restSeconds);
	}
 
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the list view adds the returned view itself.
        View view = inflater.inflate(R.layout.dialog_timeset_line, parent, false);
        
        TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
        textView_title.setTypeface(MainActivity.m_oFaceNa);
        
        TextView textView_description = (TextView) view.findViewById(R.id.textView_description);
        textView_description.setTypeface(MainActivity.m_oFaceNa);
        
        return view;
	}
}
