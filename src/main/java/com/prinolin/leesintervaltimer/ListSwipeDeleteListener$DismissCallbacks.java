package com.prinolin.leesintervaltimer;

import android.widget.ListView;

/**
 * What a ListSwipeDeleteListener asks of its list: whether a row may be swiped away, and what to
 * do with the positions once their rows are gone, largest first.
 */
public interface ListSwipeDeleteListener$DismissCallbacks {

	boolean canDismiss(int position);

	void onDismiss(ListView listView, int[] reverseSortedPositions);
}
