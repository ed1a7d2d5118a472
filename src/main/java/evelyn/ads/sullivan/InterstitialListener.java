/*
 * Handles callbacks for the periodic interstitial created by InterstitialLoadRunnable and shown by
 * MainActivity.showInterstitialAd. A failed load and a closed ad both call scheduleInterstitial.
 * That call cancels the old ad and timer and starts a new timer that loads immediately, so a
 * replacement is requested as soon as an ad is used or lost.
 */
package evelyn.ads.sullivan;

import android.util.Log;

import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;

class InterstitialListener implements InterstitialAdListener 
{
	final InterstitialLoadRunnable loadTask;
	
	InterstitialListener(InterstitialLoadRunnable loadTask)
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
		Log.i("AD", "=============>> ADMIXER [Interstitial] onInterstitialAdShown : " + adspaceStrip);
	}

	@Override
	public void onInterstitialAdReceived(String adspaceStrip, InterstitialAd interstitialAd) 
	{
		Log.i("AD", "=============>> ADMIXER [Interstitial] onInterstitialAdReceived : " + adspaceStrip);
	}

	@Override
	public void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd interstitialAd) 
	{
		Log.i("AD", "=============>> ADMIXER [Interstitial] onInterstitialAdFailedToReceive : " + errorMsg);
		
		loadTask.refreshTask.activity.scheduleInterstitial();	
	}


	@Override
	public void onInterstitialAdClosed(InterstitialAd interstitialAd) 
	{
		Log.i("AD", "=============>> ADMIXER [Interstitial] onInterstitialAdClosed");
		
		// Closing does not exit the app here; rescheduling restarts the 15-minute cycle from this
		// moment.
		loadTask.refreshTask.activity.scheduleInterstitial();	
	}
}
