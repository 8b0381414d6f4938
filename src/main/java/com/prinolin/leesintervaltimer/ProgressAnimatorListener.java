package com.prinolin.leesintervaltimer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Keeps mAnimationHasEnded in step with the progress animation: false while it runs, true once it
 * has ended or been cancelled.
 */
class ProgressAnimatorListener extends AnimatorListenerAdapter {

	final MainActivity activity;

	ProgressAnimatorListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animator animation) {
		activity.mAnimationHasEnded = false;
	}

	public void onAnimationEnd(Animator animation) {
		activity.mAnimationHasEnded = true;
	}
}
