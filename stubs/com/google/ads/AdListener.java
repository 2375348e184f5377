/* Stand-in for the ad service's SDK: the callbacks an ad hands to its listener. */
package com.google.ads;

public interface AdListener {
	public void onDismissScreen(Ad pAd);

	public void onFailedToReceiveAd(Ad pAd, AdRequest.ErrorCode pErrorCode);

	public void onLeaveApplication(Ad pAd);

	public void onPresentScreen(Ad pAd);

	public void onReceiveAd(Ad pAd);
}
