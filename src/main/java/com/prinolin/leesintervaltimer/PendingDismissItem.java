/*
 * Pairs a list position with its row view for a swipe dismiss still waiting to be applied; items
 * order by position, highest first.
 */
package com.prinolin.leesintervaltimer;

import android.view.View;

class PendingDismissItem implements Comparable<PendingDismissItem> {

	final ListSwipeDeleteListener listener;
	public View itemView;
	public int position;

	public PendingDismissItem(ListSwipeDeleteListener listener, int position,
			View itemView) {
		this.listener = listener;
		this.position = position;
		this.itemView = itemView;
	}

	@Override
	public int compareTo(PendingDismissItem other) {
		// Sort by descending position
		return comparePosition(other);
	}

	public int comparePosition(PendingDismissItem other) {
		// Negative when this position is larger, e.g. this 5 and other 2 give -3, so 5 sorts
		// before 2.
		return other.position - position;
	}
}
