/*
 * Stand-in for the ad service's AdRequest, which is not served here. It carries no targeting and
 * reaches no ad server; it only lets the app build its requests.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
