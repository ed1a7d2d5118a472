/*
 * Runs on the UI thread each time Interstitial2RefreshTask fires, replacing
 * MainActivity.interstitial2Ad with a new ad that shares the activity's AdInfo and has its own
 * listener, then starting the load. Any exception is swallowed, leaving the field in whatever
 * state it had reached.
 */
package evelyn.ads.sullivan;

import android.util.Log;

import com.admixer.InterstitialAd;

class Interstitial2LoadRunnable implements Runnable 
{
	final Interstitial2RefreshTask refreshTask;
	
    Interstitial2LoadRunnable(Interstitial2RefreshTask refreshTask)
    {
    	this.refreshTask = refreshTask;
    }
    
	@Override
	public void run() 
	{
		Log.i("AD", "=============>> ADMIXER [Interstitial2] request load");
		
		try
		{
			refreshTask.activity.interstitial2Ad = new InterstitialAd(refreshTask.activity);
			
			refreshTask.activity.interstitial2Ad.setAdInfo(refreshTask.activity.adInfo, refreshTask.activity);
			
			refreshTask.activity.interstitial2Ad.setInterstitialAdListener(new Interstitial2Listener(this));
			
			refreshTask.activity.interstitial2Ad.loadInterstitial();
		}
		catch (Throwable e) {}
	}
}
