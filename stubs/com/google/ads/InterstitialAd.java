/* Stand-in for the ad service's SDK: loading requests nothing; the full-screen ad is never ready, so it never shows. */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private AdListener mAdListener;

	public InterstitialAd(final Activity pActivity, final String pAdUnitId) {
	}

	public void setAdListener(final AdListener pAdListener) {
		mAdListener = pAdListener;
	}

	public void loadAd(final AdRequest pAdRequest) {
	}

	public boolean isReady() {
		// Never ready here; in the SDK it is ready once an ad loads.
		return false;
	}

	public void show() {
	}
}
