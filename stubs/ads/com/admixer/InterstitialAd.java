// Stand-in for the AdMixer SDK's interstitial (the real SDK can't be had here). A load reports a
// blank ad as received; showing it reports it shown and closed. Every report is posted to the main
// thread, never made from inside the call, and none comes after stopInterstitial.
package com.admixer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;
	private boolean loaded;
	private boolean stopped;

	public InterstitialAd(Context context) {
	}

	public void setAdInfo(AdInfo adInfo, Context context) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadInterstitial() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					loaded = true;
					listener.onInterstitialAdReceived("admixer", InterstitialAd.this);
				}
			}
		});
	}

	public boolean showInterstitial() {
		if (!loaded || stopped) {
			return false;
		}
		loaded = false;
		// Closing follows showing at once with nothing on screen, while a real interstitial
		// reports closed only when the user dismisses it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					listener.onInterstitialAdShown("admixer", InterstitialAd.this);
					listener.onInterstitialAdClosed(InterstitialAd.this);
				}
			}
		});
		return true;
	}

	public void stopInterstitial() {
		stopped = true;
		loaded = false;
	}
}
