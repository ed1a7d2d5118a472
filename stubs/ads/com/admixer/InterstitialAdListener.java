// Stand-in for the AdMixer SDK's interstitial listener (the real SDK can't be had here).
package com.admixer;

public interface InterstitialAdListener {
	void onRightClicked(String adapterName, InterstitialAd interstitialAd);

	void onLeftClicked(String adapterName, InterstitialAd interstitialAd);

	void onInterstitialAdShown(String adapterName, InterstitialAd interstitialAd);

	void onInterstitialAdReceived(String adapterName, InterstitialAd interstitialAd);

	void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd interstitialAd);

	void onInterstitialAdClosed(InterstitialAd interstitialAd);
}
