package com.prinolin.leesintervaltimer;

import android.widget.AbsListView;

class ListScrollStateListener implements AbsListView.OnScrollListener {

	final ListSwipeDeleteListener listener;

	ListScrollStateListener(ListSwipeDeleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Swiping is off while the user drags the list and back on for idle or fling.
	 */
	public void onScrollStateChanged(AbsListView view, int newState) {
		boolean disable = (SCROLL_STATE_TOUCH_SCROLL == newState);
		listener.setEnabled(!disable);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
