/*
 * Timer task that posts the periodic interstitial's load to the UI thread, since Timer runs tasks
 * on its own background thread.
 */
package evelyn.ads.sullivan;

import java.util.TimerTask;

class InterstitialRefreshTask extends TimerTask 
{
	final MainActivity activity;
	
	InterstitialRefreshTask(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		activity.runOnUiThread(new InterstitialLoadRunnable(this));
	}
}
