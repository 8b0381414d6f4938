/*
 * Drives a list row's height from a ValueAnimator: each frame writes the animated value into the
 * given LayoutParams and reapplies them so the row lays out again.
 */
package com.prinolin.leesintervaltimer;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class ItemHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final ListSwipeDeleteListener listener;
	private final ViewGroup.LayoutParams lp;
	private final View itemView;

	ItemHeightUpdateListener(ListSwipeDeleteListener listener,
			final ViewGroup.LayoutParams lp, final View itemView) {
		this.listener = listener;
		this.lp = lp;
		this.itemView = itemView;
	}

	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// The animator must produce Integer values, such as one built with ofInt; any other type
		// makes this cast throw.
		lp.height = (Integer) valueAnimator.getAnimatedValue();
		itemView.setLayoutParams(lp);
	}
}
