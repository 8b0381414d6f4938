package com.prinolin.leesintervaltimer;

import android.widget.AbsListView;

class ListScrollStateListener implements AbsListView.OnScrollListener {

	final ListSwipeDeleteListener listener;

	ListScrollStateListener(ListSwipeDeleteListener listener) {
		this.listener = listener;
	}

	/**
	 * State 1 is SCROLL_STATE_TOUCH_SCROLL. Swiping is off while the user drags the list and back
	 * on for idle or fling.
	 */
	public void onScrollStateChanged(AbsListView view, int newState) {
		boolean disble = (1 == newState);
		listener.setEnabled(!disble);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
