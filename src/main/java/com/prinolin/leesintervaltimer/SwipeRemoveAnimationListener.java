/*
 * Waits for a row's swipe-out animation to end, then passes that row's view and list position to
 * the listener's performDismiss. Both are captured when this listener is created.
 */
package com.prinolin.leesintervaltimer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SwipeRemoveAnimationListener extends AnimatorListenerAdapter {

	final ListSwipeDeleteListener listener;
	private final int position;
	private final View itemView;

	SwipeRemoveAnimationListener(ListSwipeDeleteListener listener,
			View itemView, int position) {
		this.listener = listener;
		this.itemView = itemView;
		this.position = position;
	}

	public void onAnimationEnd(Animator animation) {
		listener.performDismiss(itemView, position);
	}
}
