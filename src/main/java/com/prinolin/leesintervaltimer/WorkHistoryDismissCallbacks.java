/*
 * Deletes swiped-away history rows: each reported position is turned into its row's _id through
 * the adapter's cursor and deleted through the provider, then the whole list is queried again and
 * handed to the adapter.
 */
package com.prinolin.leesintervaltimer;

import android.database.Cursor;
import android.widget.ListView;

class WorkHistoryDismissCallbacks implements
		ListSwipeDeleteListener.DismissCallbacks {

	final HistoryDialog dialog;

	WorkHistoryDismissCallbacks(HistoryDialog dialog) {
		this.dialog = dialog;
	}

	// 스와이프하여 아이템을 삭제할 수 있는지에 대한 콜백
	public boolean canDismiss(int position) {
		return true;
	}

	// 아이템이 삭제되었을 경우에 대한 콜백
	public void onDismiss(ListView listView, int[] reverseSortedPositions) {
		Cursor cursor;
		Cursor c_cursor;

		for (int position : reverseSortedPositions) {
			// getItem returns the adapter's cursor moved to that position, so the _id is read
			// before the next pass moves it; the filter reads, for example, _id ='12'.
			cursor = (Cursor) dialog.adapter.getItem(position);
			dialog.context.getContentResolver().delete(
					TimeSetProviderMetaData.WorkHistory.CONTENT_URI,
					"_id ='"
							+ cursor.getInt(cursor
									.getColumnIndex(TimeSetProviderMetaData.WorkHistory._ID))
							+ "'", null);
		}
		// Requery
		c_cursor = dialog.context.getContentResolver().query(
				TimeSetProviderMetaData.WorkHistory.CONTENT_URI, null, null,
				null, TimeSetProviderMetaData.DEFAULT_SORT_ORDER);
		// changeCursor swaps in the fresh rows and closes the old cursor.
		dialog.adapter.changeCursor(c_cursor);
		dialog.adapter.notifyDataSetChanged();
	}
}
