/*
 * Handles swipe-to-delete on the time set list: any row may be swiped, and each swiped row's _id
 * is deleted through the content resolver. The list is then queried again with the newest rows
 * first and handed to the adapter.
 */
package com.prinolin.leesintervaltimer;

import android.database.Cursor;
import android.widget.ListView;

class TimeSetDismissCallbacks implements ListSwipeDeleteListener.DismissCallbacks {
	
	final TimeSetListDialog dialog;
	
	TimeSetDismissCallbacks(TimeSetListDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean canDismiss(int position) {
		return true;
	}

	@Override
	public void onDismiss(ListView listView, int[] reverseSortedPositions) {
		Cursor target;
		for (int position : reverseSortedPositions) {
			target = (Cursor) dialog.timeSetAdapter.getItem(position);
        	dialog.context.getContentResolver().delete(TimeSetProviderMetaData.TimeSetTable.CONTENT_URI, "_id ='" + target.getInt(target.getColumnIndex("_id")) + "'", null);
        }
		Cursor cursor = dialog.context.getContentResolver().query(TimeSetProviderMetaData.TimeSetTable.CONTENT_URI, null, null, null, "_id DESC");
		// changeCursor closes the previous cursor, so rows read from it above must not be used
		// after this call.
		dialog.timeSetAdapter.changeCursor(cursor);
		dialog.timeSetAdapter.notifyDataSetChanged();
	}	
}
