/*
 * Timer task that posts the second interstitial's load to the UI thread, since Timer runs tasks on
 * its own background thread.
 */
package evelyn.ads.sullivan;

import java.util.TimerTask;

class Interstitial2RefreshTask extends TimerTask 
{
	final MainActivity activity;
	
	Interstitial2RefreshTask(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		activity.runOnUiThread(new Interstitial2LoadRunnable(this));
	}
}
