/*
 * Stand-in for Google Play services' interstitial ad, which no registry serves as a jar. A load
 * with an ad unit counts as loaded, and show() uses the ad up; nothing is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private String mAdUnitId;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		mLoaded = mAdUnitId != null;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		mLoaded = false;
	}
}
