/*
 * Receives callbacks from the AdMixer banner set up in MainActivity.setupAds: loads and failures
 * are only logged, while a click also raises the static MainActivity.bannerClicked flag, which
 * onCreate resets to false on each launch.
 */
package evelyn.ads.sullivan;

import android.util.Log;

import com.admixer.AdView;
import com.admixer.AdViewListener;

class BannerAdListener implements AdViewListener
{
	final MainActivity activity;
	
	BannerAdListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceivedAd(String adspaceStrip, AdView adView) 
	{
		Log.i("AD", "=============>> ADMIXER  [Banner]  onReceivedAd : " + adspaceStrip);
	}

	@Override
	public void onFailedToReceiveAd(int errorCode, String errorMsg, AdView adView) 
	{
		Log.e("AD", "=============>> ADMIXER  [Banner]  onFailedToReceiveAd : " + errorMsg);
	}

	@Override
	public void onClickedAd(String adspaceStrip, AdView adView) 
	{
		Log.i("AD",  "=============>> ADMIXER  [Banner]  onClickedAd : " + adspaceStrip);
		
		MainActivity.bannerClicked = true;
	}
}
