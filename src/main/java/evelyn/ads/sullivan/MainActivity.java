/*
 * Hosts the app's fragments and owns its ads: a banner view and two interstitials, each driven by
 * its own Timer that posts load runnables to the UI thread. setupAds must run after the layout is
 * set, because it looks up the banner view by id; it then starts both interstitial cycles, every
 * 15 and every 10 minutes. Back presses pop fragments until one remains, then show an exit prompt,
 * and the next press shows the second interstitial, whose close or failure to show ends the
 * activity.
 */
package evelyn.ads.sullivan;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.admixer.InterstitialAd;
import com.admixer.Logger;
import com.co.shallwead.sdk.api.ShallWeAd;
import com.inmobi.sdk.InMobiSdk;

import evelyn.j.sullivan.model.AppConfig;
import evelyn.sullivan.ui.HomeFragment;
import evelyn.sullivan.ui.IntroFragment;
import evelyn.sullivan.ui.VodFragment;
import evelyn.sullivan.ui.VolumeListFragment;

import java.util.Timer;

public class MainActivity extends ActionBarActivity 
{
	/**
	 * Set in onCreate and cleared in onDestroy so other classes can reach the live activity.
	 */
	public static MainActivity instance = null;
	
	/**
	 * bypassEnabled is read from the private preferences file named after the app name string;
	 * bannerClicked is set by BannerAdListener.
	 */
	public static boolean bypassEnabled, bannerClicked;
	
	/**
	 * Armed by the first back press on the root fragment; the next such press tries the exit
	 * interstitial.
	 */
	private boolean exitPromptShown;
	
	/**
	 * A cancelled Timer accepts no new tasks, so each schedule call creates a fresh one.
	 */
	private Timer interstitialTimer, interstitial2Timer;
	
	private com.admixer.AdView bannerAdView;
	
	/**
	 * Shared by the banner and both interstitials; created in setupAds before either interstitial
	 * cycle starts.
	 */
	AdInfo adInfo;
	
	/**
	 * Written by the load runnables and set to null by the cancel methods, so either may be null
	 * between a cancel and the next load.
	 */
	InterstitialAd interstitialAd, interstitial2Ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) // ACTIVITY CREATED
	{
		super.onCreate(savedInstanceState);
		
		instance = MainActivity.this;
		
		setContentView(R.layout.aactivity_main); 
		
		try
		{
			System.out.println("******************************************************");
			System.out.println("******************************************************");
			System.out.println("******************************************************");
			
			// A missing key yields false.
			bypassEnabled = getSharedPreferences(getString(R.string.aapp_name), MODE_PRIVATE).getBoolean("isCryByPass", false);
			
			// Static state can outlive an activity within one process, so these flags and counters
			// are reset on each creation.
			bannerClicked = false;
			
			VolumeListFragment.titleClicks = 0;
			
			VodFragment.playCount = 0;
			
			InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID");
			
			ShallWeAd.initialize(this);
			
			// The intro fragment becomes the first back stack entry; while it is the only entry,
			// onBackPressed runs the exit flow instead of popping.
			replaceFragment(new IntroFragment());
		}
		catch (Throwable e) {}
	}

	@Override
	protected void onDestroy() // ACTIVITY DESTROYED
	{
		try
		{
			instance = null;
			
			// Killing its own process also stops both Timer threads and discards all static state.
			Process.killProcess(Process.myPid());
		}
		catch (Throwable e) {}
		
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) 
	{
        super.onConfigurationChanged(config);
    }
	
	@Override
	public void onBackPressed() 
	{
		try
		{
			// When the home fragment reports a visible submenu, this method does nothing with the
			// press.
			if((HomeFragment.instance == null) || (HomeFragment.instance.isSubMenuVisible() == false))
			{
				// A count of exactly one means the root fragment, so the two-step exit runs; any
				// other count, zero included, takes the pop branch.
				if (getSupportFragmentManager().getBackStackEntryCount() == 1)
				{
					try
					{
						// If interstitial2Ad is null, the call throws, and the inner catch exits
						// as well.
						if(exitPromptShown)
						{
							if(interstitial2Ad.showInterstitial() == false)
							{
								exitApp();
							}
						}
						else
						{
							// Only the first press arms the flag and shows a centred custom toast
							// saying the next press shows an ad and then exits.
							exitPromptShown = true;
							
							View layout = getLayoutInflater().inflate(R.layout.end_toast, (ViewGroup)findViewById(R.id.end_toast_layout));
							
							TextView text = (TextView)layout.findViewById(R.id.end_toast_text);
							    
							text.setText(Html.fromHtml("<br><br><b>한 번 더 누르면 <font color=red>[광고 노출] </font>후 종료 됩니다.<b><br><br>"));
		
							Toast toast = new Toast(MainActivity.this);
							
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							
							toast.show();
						}
						
				    } 
					catch (Throwable e)
				    {
						exitApp();
				    }
				} 
				else
					getSupportFragmentManager().popBackStack();
			}
		}
		catch (Throwable e) {}
	}
	
	/**
	 * Cancelling both ads and timers first stops any timer from posting a load to a finishing
	 * activity; finish runs even if cancelling throws.
	 */
	public void exitApp()
	{
		try
		{
			cancelInterstitial();
			cancelInterstitial2();
		}
		catch (Throwable e) {}
		
		finish();
	}
	
	public void setExitPromptShown(boolean value)
	{
		exitPromptShown = value;
	}
	
	/**
	 * Before setupAds assigns bannerAdView, this and hideBannerAd throw, and the exception is
	 * ignored.
	 */
	public void showBannerAd()
	{
		try
		{
			bannerAdView.setVisibility(View.VISIBLE);
		}
		catch(Throwable e) {}
	}
	
	public void hideBannerAd()
	{
		try
		{
			bannerAdView.setVisibility(View.GONE);
		}
		catch(Throwable e) {}
	}
	
	/**
	 * Each call adds a back stack entry, which onBackPressed counts, and tags the fragment with
	 * its simple class name.
	 */
	public void replaceFragment(Fragment fragment)
	{
		try
		{
		   FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
		   
		   fts.replace(R.id.aactivity_main_framelayout, fragment, fragment.getClass().getSimpleName());
		   
		   fts.addToBackStack(null);
		   
		   fts.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		   
		   fts.commit();
		}
		catch(Exception e) {}
	}
	
	/**
	 * Unlike replaceFragment, earlier fragments stay in the container underneath the new one.
	 */
	public void addFragment(Fragment fragment)
	{
		try
		{
		   FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
		   
		   fts.add(R.id.aactivity_main_framelayout, fragment, fragment.getClass().getSimpleName());
		   
		   fts.addToBackStack(null);
		   
		   fts.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		   
		   fts.show(fragment);
		   
		   fts.commit();
		}
		catch(Exception e) {}
	}
	
	/**
	 * Registers each network's default app code, builds the shared AdInfo, configures the banner,
	 * and then starts both interstitial timers.
	 */
	public void setupAds()	
	{ 
		Logger.setLogLevel(Logger.LogLevel.None);


		// Library Setting.
		AdMixerManager.getInstance().setAdapterDefaultAppCode("admixer", AppConfig.adAdmixerId);

		AdMixerManager.getInstance().setAdapterDefaultAppCode("admob", AppConfig.adAdmobId);
		AdMixerManager.getInstance().setAdapterDefaultAppCode("admob_full", AppConfig.adAdmobFId);

		AdMixerManager.getInstance().setAdapterDefaultAppCode("cauly", AppConfig.adCaulyId);

		AdMixerManager.getInstance().setAdapterDefaultAppCode("tad", AppConfig.adTadId);
		AdMixerManager.getInstance().setAdapterDefaultAppCode("tad_full", AppConfig.adTadFId);

		AdMixerManager.getInstance().setAdapterDefaultAppCode("shallwe", "YOUR_SHALLWE_APP_CODE");

		
		adInfo = new AdInfo(AppConfig.adAdmixerId);
		
		adInfo.setTestMode(false);

		//////////////  BANNER
		
		bannerAdView = (com.admixer.AdView) this.findViewById(R.id.aad_admixer_adview);
		
		// Set AdOption (모바일 안드로이드 기본 배너 설정).
		
		bannerAdView.setAdapterOption("cauly", "allow_call", "no");
		
		bannerAdView.setAdapterOption("admob", "adSize", "banner");
		
		bannerAdView.setAdapterOption("admixerrtb", "bannerHeight", "fixed");
		
		bannerAdView.setAdapterOption("admixerrtb_ncpi", "bannerHeight", "fixed");
		
		bannerAdView.setAdapterOption("inmobi", "bannerHeight", "fixed", 1001);

		bannerAdView.setAdapterOption("cauly", "bannerHeight", "fixed", "Fixed_50");
		
		
		bannerAdView.setAdInfo(adInfo, this);  // Set AdInfo.
		
		bannerAdView.setAdViewListener(new BannerAdListener(this)); // Set my listener for adView.
		
		
		//////////////  INTERSTITIAL

		scheduleInterstitial();
		
		// Both timers have zero initial delay, so two interstitial loads are requested right after
		// setup.
		scheduleInterstitial2();
	} 

	/**
	 * If the ad is not ready, the cycle restarts with an immediate reload; if interstitialAd is
	 * null, the exception is swallowed and nothing is rescheduled.
	 */
	public void showInterstitialAd()
	{
		try
		{
			Log.i("AD", "=============>> ADMIXER [Interstitial] showAdmixerInterstitialAd()");
			
				if(interstitialAd.showInterstitial() == false)
				{
					scheduleInterstitial();	
				}
		} 
		catch (Throwable e) {}
	}

	/**
	 * Cancelling first keeps at most one timer and one ad for this slot. The period is 1000 × 60 ×
	 * 15 = 900,000 ms, with the first run at once.
	 */
	final void scheduleInterstitial()
	{
		cancelInterstitial();

		interstitialTimer = new Timer();
		
		interstitialTimer.schedule(new InterstitialRefreshTask(MainActivity.this), 0, 1000 * 60 * 15); // (15분)
	}
	
	/**
	 * Stops the current ad before dropping it, then cancels the timer, leaving both fields null.
	 */
	private void cancelInterstitial()
	{
		try 
		{
			if(interstitialAd != null)
			{
				interstitialAd.stopInterstitial();
				interstitialAd = null;
			}
			
			if(interstitialTimer != null)
			{
				interstitialTimer.cancel(); 
				interstitialTimer = null;
			}
		} 
		catch (Exception e) {}
	}
	
	/**
	 * Same pattern as scheduleInterstitial, with a period of 1000 × 10 × 60 = 600,000 ms.
	 */
	final void scheduleInterstitial2()
	{
		cancelInterstitial2();

		interstitial2Timer = new Timer();
		
		interstitial2Timer.schedule(new Interstitial2RefreshTask(MainActivity.this), 0, 1000 * 10 * 60); // (10분)
	}
	
	/**
	 * Until the next load runs, interstitial2Ad stays null, so a back press that reaches the exit
	 * step exits through onBackPressed's catch.
	 */
	private void cancelInterstitial2()
	{
		try 
		{
			if(interstitial2Ad != null)
			{
				interstitial2Ad.stopInterstitial();
				interstitial2Ad = null;
			}
			
			if(interstitial2Timer != null)
			{
				interstitial2Timer.cancel(); 
				interstitial2Timer = null;
			}
		} 
		catch (Exception e) {}
	}
}
