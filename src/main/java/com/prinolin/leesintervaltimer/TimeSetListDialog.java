/*
 * Shows the saved time sets from the TimeSetProviderMetaData content provider in a translucent
 * list dialog, ordered newest _id first. Rows can be swiped away through ListSwipeDeleteListener.
 * Tapping a row reads its ready, work, rest and round values, hands them to the host activity
 * through TimeSetSelectedListener, and closes the dialog. context comes from the constructor or
 * from onAttach, which runs before onCreateDialog, and the cursor stays with the adapter until
 * onDestroyView.
 */
package com.prinolin.leesintervaltimer;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class TimeSetListDialog extends DialogFragment implements AdapterView.OnItemClickListener  {

	public interface TimeSetSelectedListener {
		void onTimesetSelected(String timesetId, int readyTime, int workTime, int restTime, int repeatCount);
	}

	/**
	 * Used for the content query and the adapter; onAttach overwrites it with the host activity.
	 */
	Context context;
    private ListView timeSetListView;
	private TimeSetSelectedListener	selectedListener;	
    TimeSetCursorAdapter timeSetAdapter;
    
	/**
	 * The system rebuilds the dialog with this constructor; onAttach then sets context.
	 */
	public TimeSetListDialog(){
	}
	
	public TimeSetListDialog(Context ctx) {
		this.context = ctx;
	}
	
	@Override      
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.timeset_list);
		
        Cursor cursor = context.getContentResolver().query(TimeSetProviderMetaData.TimeSetTable.CONTENT_URI, 
        		null, null, null, "_id DESC");
        // With a null or empty cursor, the empty view stays visible.
        if (cursor != null && cursor.getCount() > 0) {
        	View empty = dlg.findViewById(R.id.empty);				
			empty.setVisibility(View.GONE);
		}

        timeSetAdapter = new TimeSetCursorAdapter(this, context, cursor, 0);
        timeSetListView = (ListView)dlg.findViewById(R.id.timeset_list_view);
        timeSetListView.setAdapter(timeSetAdapter);
        timeSetListView.setOnItemClickListener(this);
        
        ListSwipeDeleteListener listener = new ListSwipeDeleteListener(timeSetListView, new TimeSetDismissCallbacks(this));
        timeSetListView.setOnTouchListener(listener);
        // Setting this scroll listener is required to ensure that during ListView scrolling,
        // we don't look for swipes.
        timeSetListView.setOnScrollListener(listener.makeScrollListener());
        
		return dlg;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// changeCursor closes the list's cursor when the dialog goes away.
		timeSetAdapter.changeCursor(null);
	}
	
	@Override
	public void onAttach(Activity activity) {
		// This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        super.onAttach(activity);
        context = activity;
        try {
            // A host that does not implement TimeSetSelectedListener fails here rather than on the
            // first row tap.
            selectedListener = (TimeSetSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CategoryItemDialogFragment");
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		switch(parent.getId()){	
		case R.id.timeset_list_view:
			// The cast relies on the adapter returning a Cursor positioned on the tapped row, so
			// the columns read below belong to that row.
			Cursor cursor = (Cursor)timeSetListView.getItemAtPosition(position);
			String timeSetId = cursor.getString(cursor.getColumnIndex("timeset_id"));
			int readyTime = cursor.getInt(cursor.getColumnIndex("time_ready"));
			int workTime = cursor.getInt(cursor.getColumnIndex("work_times"));
			int restTime = cursor.getInt(cursor.getColumnIndex("rest_times"));
			int repeat = cursor.getInt(cursor.getColumnIndex("work_rounds"));
			// Passes the row's values to the host, then closes the dialog through its back
			// handling.
			selectedListener.onTimesetSelected(timeSetId, readyTime, workTime, restTime, repeat);
			getDialog().onBackPressed();
			break;
		}
	}
}
