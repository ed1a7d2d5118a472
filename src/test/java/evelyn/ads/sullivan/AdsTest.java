/*
 * Checks the app's ads through AppHost. The banner stays over the player until it has been
 * clicked; after that the player hides it, and going back to the list shows it again. The
 * interstitial slot is replaced only after the external viewer was opened and the app resumed. The
 * ad icon's web view loads its page at 50 dp square when isAdTpmnIconShow is set, and is gone
 * otherwise. Each test adjusts the served settings with the consumer passed to launch.
 */
package evelyn.ads.sullivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.admixer.InterstitialAd;

import evelyn.sullivan.ui.EpisodesTest;
import evelyn.sullivan.ui.VolumeListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner, the periodic interstitial and the ad icon. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void clickedBannerHidesInThePlayer() throws Exception {
		try (AppHost host = AppHost.launch()) {
			View banner = host.view(R.id.aad_admixer_adview);
			ListView list = EpisodesTest.openFirstTitle(host);
			// Without isVodLink a row opens the in-app player, whose VideoView is what the wait
			// looks for.
			list.performItemClick(null, 0, 0);
			host.waitFor(() -> host.view(R.id.ffragment_vod_videoview) != null);
			// Before any click the banner is left visible over the player.
			assertEquals(View.VISIBLE, banner.getVisibility());
			host.activity.onBackPressed();
			host.waitFor(() -> host.top() instanceof VolumeListFragment);

			// The click sets the static MainActivity.bannerClicked flag, which decides the
			// banner's state in later player visits.
			banner.performClick();
			assertTrue(MainActivity.bannerClicked);
			list.performItemClick(null, 0, 0);
			host.waitFor(() -> host.view(R.id.ffragment_vod_videoview) != null);
			// Once clicked, the player hides the banner, and the return to the list below shows it
			// again.
			assertEquals(View.GONE, banner.getVisibility());
			host.activity.onBackPressed();
			host.waitFor(() -> host.top() instanceof VolumeListFragment);
			assertEquals(View.VISIBLE, banner.getVisibility());
		}
	}

	@Test
	public void returningFromTheExternalViewerShowsTheInterstitialOnce() throws Exception {
		try (AppHost host = AppHost.launch(config -> config.addProperty("isVodLink", true))) {
			ListView list = EpisodesTest.openFirstTitle(host);
			// Waits until the first interstitial has loaded; the extra frame lets any work posted
			// after the load run before the reference is kept.
			host.waitFor(() -> host.activity.interstitialAd != null);
			AppHost.frame();
			InterstitialAd loaded = host.activity.interstitialAd;
			// pause then resume acts as leaving and coming back; with no viewer opened, the same
			// ad object must remain.
			host.controller.pause().resume();
			AppHost.frame();
			assertSame("no viewer opened, no interstitial", loaded, host.activity.interstitialAd);

			// With isVodLink set, the click starts the external viewer, so the next resume shows
			// the interstitial.
			list.performItemClick(null, 0, 0);
			host.controller.pause().resume();
			// shown and closed, the slot loads a new one
			host.waitFor(() -> host.activity.interstitialAd != null && host.activity.interstitialAd != loaded);
			AppHost.frame();
			InterstitialAd next = host.activity.interstitialAd;
			// A second resume with no viewer opened in between keeps the new ad, so each viewer
			// visit shows it only once.
			host.controller.pause().resume();
			AppHost.frame();
			assertSame(next, host.activity.interstitialAd);
			assertNotSame(loaded, next);
		}
	}

	@Test
	public void adIconLoadsItsPageAtItsSizeOrIsGone() throws Exception {
		try (AppHost host = AppHost.launch(config -> config.addProperty("isAdTpmnIconShow", true))) {
			ListView list = host.list(R.id.ffragment_best_lisview);
			WebView icon = ((View) list.getParent()).findViewById(R.id.aad_tpmn_icon_webview);
			// The icon sits under the same parent as the best list, and its web view has loaded
			// the icon page from the local server.
			assertEquals("http://127.0.0.1:18080/ad_icon", shadowOf(icon).getLastLoadedUrl());
			// The expected side is 50 dp in pixels: at density 1.0 it is 50, at 2.625 it is
			// 131.25, which rounds to 131.
			int size = Math.round(50 * host.activity.getResources().getDisplayMetrics().density);
			assertEquals(size, icon.getLayoutParams().width);
			assertEquals(size, icon.getLayoutParams().height);
		}
		try (AppHost host = AppHost.launch()) {
			ListView list = host.list(R.id.ffragment_best_lisview);
			// Without the setting, the icon's container is GONE.
			assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.aad_tpmn_icon).getVisibility());
		}
	}
}
