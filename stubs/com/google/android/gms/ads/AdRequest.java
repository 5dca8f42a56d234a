/*
 * Stand-in for the ad service's AdRequest: the ad service is not rebuilt here. It holds no
 * targeting and fetches nothing; only the members ScoresActivity calls exist.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		/**
		 * Unlike the real Builder, this one has no targeting setters.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
