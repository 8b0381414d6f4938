/*
 * Finishes a batch of swipe dismisses once the last running dismiss animation ends. Each item's
 * animation shares the listener's dismissAnimationCount, so only the end that brings it to zero
 * reports the pending positions to the callbacks, resets the item views and clears the batch.
 */
package com.prinolin.leesintervaltimer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Collections;

class DismissBatchAnimationListener extends AnimatorListenerAdapter {

	final ListSwipeDeleteListener listener;
	private final int dismissHeight;

	DismissBatchAnimationListener(ListSwipeDeleteListener listener,
			int dismissHeight) {
		this.listener = listener;
		this.dismissHeight = dismissHeight;
	}

	public void onAnimationEnd(Animator animation) {
		// Earlier ends only decrement the counter; nothing is reported until every animation in
		// the batch has ended.
		listener.dismissAnimationCount--;
		if (listener.dismissAnimationCount == 0) {
			// No active animations, process all pending dismisses.
			// Sort by descending position
			Collections.sort(listener.pendingDismisses);
			// Copies positions in the sorted order, e.g. pending 2, 5, 4 become {5, 4, 2}, so
			// callers can remove from the end without shifting earlier positions.
			int[] dismissPositions = new int[listener.pendingDismisses.size()];
			for (int i = listener.pendingDismisses.size() - 1; i >= 0; i--) {
				dismissPositions[i] = listener.pendingDismisses.get(i).position;
			}
			listener.callbacks.onDismiss(listener.listView, dismissPositions);
			// Clears the remembered touch position so the next gesture starts fresh.
			listener.downPosition = -1;
			for (PendingDismissItem pendingDismiss : listener.pendingDismisses) {
				// Reset view presentation
				pendingDismiss.itemView.setAlpha(1f);
				pendingDismiss.itemView.setTranslationX(0);
				ViewGroup.LayoutParams lp = pendingDismiss.itemView
						.getLayoutParams();
				lp.height = dismissHeight;
				pendingDismiss.itemView.setLayoutParams(lp);
			}
			// Cancel the touch gesture still running on the list
			long time = SystemClock.uptimeMillis();
			// A synthetic ACTION_CANCEL at the current uptime ends the gesture the list may still
			// be tracking.
			MotionEvent cancelEvent = MotionEvent.obtain(time, time,
					MotionEvent.ACTION_CANCEL, 0, 0, 0);
			listener.listView.dispatchTouchEvent(cancelEvent);
			listener.pendingDismisses.clear();
		}
	}
}
