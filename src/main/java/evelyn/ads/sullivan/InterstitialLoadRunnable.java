/*
 * Runs on the UI thread each time InterstitialRefreshTask fires, replacing
 * MainActivity.interstitialAd with a new ad that shares the activity's AdInfo and has its own
 * listener, then starting the load. Any exception is swallowed, leaving the field in whatever
 * state it had reached.
 */
package evelyn.ads.sullivan;

import android.util.Log;

import com.admixer.InterstitialAd;

class InterstitialLoadRunnable implements Runnable 
{
	final InterstitialRefreshTask refreshTask;
	
    InterstitialLoadRunnable(InterstitialRefreshTask refreshTask)
    {
    	this.refreshTask = refreshTask;
    }
    
	@Override
	public void run() 
	{
		Log.i("AD", "=============>> ADMIXER [Interstitial] request load");
		
		try
		{
			refreshTask.activity.interstitialAd = new InterstitialAd(refreshTask.activity);
			
			refreshTask.activity.interstitialAd.setAdInfo(refreshTask.activity.adInfo, refreshTask.activity);
			
			refreshTask.activity.interstitialAd.setInterstitialAdListener(new InterstitialListener(this));
			
			refreshTask.activity.interstitialAd.loadInterstitial();
		}
		catch (Throwable e) {}
	}
}
