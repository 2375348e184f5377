/* Stand-in for the ad service's SDK: the banner is a plain, empty View; loading requests nothing. */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	public AdView(final Activity pActivity, final AdSize pAdSize, final String pAdUnitId) {
		super(pActivity);
	}

	/**
	 * Empty here; the SDK's loadAd fetches an ad.
	 */
	public void loadAd(final AdRequest pAdRequest) {
	}
}
