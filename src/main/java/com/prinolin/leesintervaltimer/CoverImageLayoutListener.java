/*
 * On every global layout pass, reads the "corver_image" preference and, when it is a non-empty
 * string, decodes it through decodeWithBounds with 32 into coverImage; a missing or empty value
 * leaves the image untouched.
 */
package com.prinolin.leesintervaltimer;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

class CoverImageLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {

	final MainActivity activity;

	CoverImageLayoutListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onGlobalLayout() {
		String corver_image = activity.prefs.getString("corver_image", "");
		if (corver_image != null && corver_image.length() > 0) {
			Bitmap bitmap = activity.decodeWithBounds(corver_image, 32);
			activity.coverImage.setImageBitmap(bitmap);
		}
	}
}
