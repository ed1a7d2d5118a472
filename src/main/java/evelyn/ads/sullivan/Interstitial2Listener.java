/*
 * Handles callbacks for the second interstitial, which Interstitial2LoadRunnable creates and
 * MainActivity.onBackPressed shows as the exit ad. A failed load restarts its cycle through
 * scheduleInterstitial2, and closing the ad finishes the activity through exitApp, so this ad is
 * the last screen before leaving.
 */
package evelyn.ads.sullivan;

import android.util.Log;

import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;

class Interstitial2Listener implements InterstitialAdListener 
{
	final Interstitial2LoadRunnable loadTask;
	
	Interstitial2Listener(Interstitial2LoadRunnable loadTask)
	{
		this.loadTask = loadTask;
	}
	
	@Override
	public void onRightClicked(String adspaceStrip, InterstitialAd interstitialAd) 
	{
	}

	@Override
	public void onLeftClicked(String adspaceStrip, InterstitialAd interstitialAd) 
	{		
	}


	@Override
	public void onInterstitialAdShown(String adspaceStrip, InterstitialAd interstitialAd) 
	{
		Log.i("AD", "=============>> ADMIXER [Interstitial 2] onInterstitialAdShown : " + adspaceStrip);
	}

	@Override
	public void onInterstitialAdReceived(String adspaceStrip, InterstitialAd interstitialAd) 
	{
		Log.i("AD", "=============>> ADMIXER [Interstitial 2] onInterstitialAdReceived : " + adspaceStrip);
	}

	@Override
	public void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd interstitialAd) 
	{
		Log.e("AD", "=============>> ADMIXER [Interstitial 2] onInterstitialAdFailedToReceive : " + errorMsg);
		
		// scheduleInterstitial2 drops the current ad and timer and starts a new timer whose first
		// run has zero delay, so a failure triggers a fresh load at once rather than after ten
		// minutes.
		loadTask.refreshTask.activity.scheduleInterstitial2();
	}


	@Override
	public void onInterstitialAdClosed(InterstitialAd interstitialAd) 
	{
		Log.i("AD", "=============>> ADMIXER [Interstitial 2] onInterstitialAdClosed");
		
		loadTask.refreshTask.activity.exitApp();
	}
}
