/*
 * Copies each frame of a ValueAnimator into the circular progress bar, so the bar follows the
 * animation; the animator must produce Float values or the cast throws.
 */
package com.prinolin.leesintervaltimer;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final MainActivity activity;
	private final HoloCircularProgressBar progressBar;

	ProgressUpdateListener(MainActivity activity,
			HoloCircularProgressBar progressBar) {
		this.activity = activity;
		this.progressBar = progressBar;
	}

	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		progressBar.setProgress((Float) valueAnimator.getAnimatedValue());
	}
}
