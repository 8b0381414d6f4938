/*
 * Loads a fresh interstitial ad each time the shown one is closed, so the activity's
 * interstitialAd holds a new ad for its next showing.
 */
package com.prinolin.leesintervaltimer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdReloadListener extends AdListener {

	final MainActivity activity;

	AdReloadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		AdRequest adReq = new AdRequest.Builder()
			.addTestDevice(activity.adUnitId)
			.build();
		activity.interstitialAd.loadAd(adReq);
	}
}
