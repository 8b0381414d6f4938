/*
 * Stand-in for the ad service's AdListener, which is not served here. The stand-in never shows an
 * ad, so nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
