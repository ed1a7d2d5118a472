/*
 * Covers start-up and the home screen. The isService setting decides between HomeFragment and
 * ReviewFragment after the intro. A missing network, or a reply that cannot be decrypted, ends in
 * a dialog whose button finishes the activity. Further tests cover the home tabs and the notice
 * dialog, each sub menu item, and the back key's pop, warn and exit sequence. ListsTest reuses
 * dialog() and click().
 */
package evelyn.ads.sullivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import appserver.AppServer;
import evelyn.sullivan.ui.HomeFragment;
import evelyn.sullivan.ui.IntroFragment;
import evelyn.sullivan.ui.ReviewFragment;
import evelyn.sullivan.ui.VolumeListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, the home screen, its sub menu, and back and exit. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * The most recent AlertDialog Robolectric recorded, or null before any was shown.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// One frame after the click lets work posted by the button's listener run before the
		// caller asserts.
		AppHost.frame();
	}

	@Test
	public void introOpensHomeOrReview() throws Exception {
		try (AppHost host = AppHost.launch()) {
			assertTrue(host.top() instanceof HomeFragment);
		}
		// With isService false, the intro leads to ReviewFragment instead of home.
		try (AppHost host = AppHost.launch(config -> config.addProperty("isService", false))) {
			assertTrue(host.top() instanceof ReviewFragment);
		}
	}

	@Test
	public void noNetworkShowsADialogWhoseButtonEndsTheApp() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed before the host exists, so the very first check at start-up sees
		// it offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		// The constructor is used instead of launch, because launch waits past the intro and the
		// intro never ends here.
		try (AppHost host = new AppHost(config -> { })) {
			assertTrue(host.top() instanceof IntroFragment);
			assertEquals(host.activity.getString(R.string.sstr_network_not_connect), shadowOf(dialog()).getMessage().toString());
			click(dialog(), DialogInterface.BUTTON_POSITIVE);
			// The dialog's button finishes the activity instead of retrying.
			assertTrue(host.activity.isFinishing());
		}
	}

	@Test
	public void replyThatDoesNotDecryptShowsTheNetworkError() throws Exception {
		// The server gets the usual settings and catalogue but encrypts with a key other than the
		// app's, so decrypting its replies throws; no AppHost is used, because its launch would
		// wait past the intro.
		AppServer server = new AppServer(18080, "ANOTHER_KEY_1234", AppServer.DIR.resolve("settings.json"), AppServer.DIR.resolve("catalogue.json"));
		try {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			AppHost.waitFor(() -> dialog() != null);
			assertEquals(controller.get().getString(R.string.sstr_network_error), shadowOf(dialog()).getMessage().toString());
			click(dialog(), DialogInterface.BUTTON_POSITIVE);
			assertTrue(controller.get().isFinishing());
			// Without AppHost, the activity is shut down here, and the finally block stops the
			// server.
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	@Test
	public void homeTabsSelectPagesAndTheNoticeLinks() throws Exception {
		try (AppHost host = AppHost.launch(config -> config.addProperty("isAppNotice", true))) {
			int[] tabs = { R.id.ffragment_main_menu1, R.id.ffragment_main_menu2, R.id.ffragment_main_menu3, R.id.ffragment_main_menu4 };
			// Labels of the four tabs in order; only the first tab starts selected.
			String[] names = { "인기", "최신", "제목별", "북마크" };
			ViewPager pager = host.view(R.id.ffragment_main_viewpager);
			for (int i = 0; i < tabs.length; i++) {
				assertEquals(names[i], ((TextView) host.view(tabs[i])).getText().toString());
				assertEquals(i == 0, host.view(tabs[i]).isSelected());
			}
			// Clicking the third tab moves the pager to page 2 and moves the selection off the
			// first tab.
			host.view(tabs[2]).performClick();
			assertEquals(2, pager.getCurrentItem());
			assertTrue(host.view(tabs[2]).isSelected());
			assertFalse(host.view(tabs[0]).isSelected());

			// With isAppNotice set, the notice dialog is shown at launch, and its positive button
			// starts an ACTION_VIEW intent for the notice page.
			AlertDialog notice = dialog();
			assertTrue(notice.isShowing());
			assertEquals("연결", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			click(notice, DialogInterface.BUTTON_POSITIVE);
			Intent link = shadowOf(host.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals("http://127.0.0.1:18080/notice", link.getDataString());
		}
	}

	@Test
	public void subMenuItems() throws Exception {
		// lastVersionCode 2 makes the last menu item offer the download; the second launch, with
		// default settings, makes it toast instead.
		try (AppHost host = AppHost.launch(config -> config.addProperty("lastVersionCode", 2))) {
			host.view(R.id.ffragment_main_top_menu_imagebutton).performClick();
			assertTrue(HomeFragment.instance.isSubMenuVisible());
			// Back while the sub menu is open neither closes it nor finishes the activity.
			host.activity.onBackPressed();
			assertTrue(HomeFragment.instance.isSubMenuVisible());
			assertFalse(host.activity.isFinishing());
			ListView menu = host.view(R.id.ffragment_main_submenu_listview);

			// Items 0 to 2 show the about dialog, start a mail intent, and open a chooser whose
			// inner share intent carries the download address.
			menu.performItemClick(null, 0, 0);
			assertEquals("일본 드라마를 회차별로 볼 수 있는 앱입니다.", shadowOf(dialog()).getMessage().toString());
			menu.performItemClick(null, 1, 1);
			Intent mail = shadowOf(host.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			assertEquals("mailto:help@example.com", mail.getDataString());
			menu.performItemClick(null, 2, 2);
			Intent share = shadowOf(host.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, share.getAction());
			assertEquals("http://127.0.0.1:18080/download", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

			// Every tap on item 3 toasts the version; taps 1 to 9 leave MainActivity.bypassEnabled
			// false, and the tenth sets it.
			for (int i = 1; i <= 10; i++) {
				menu.performItemClick(null, 3, 3);
				assertEquals("Version : 1.0", ShadowToast.getTextOfLatestToast());
				assertEquals(i == 10, MainActivity.bypassEnabled);
			}
			// The tenth tap also stores isCryByPass in the preferences named after aapp_name.
			assertTrue(host.activity.getSharedPreferences(host.activity.getString(R.string.aapp_name), 0).getBoolean("isCryByPass", false));

			// Item 4 opens the download page because lastVersionCode is set.
			menu.performItemClick(null, 4, 4);
			assertEquals("http://127.0.0.1:18080/download", shadowOf(host.activity).getNextStartedActivity().getDataString());

			host.view(R.id.ffragment_main_submenu_close_button).performClick();
			assertFalse(HomeFragment.instance.isSubMenuVisible());
		}
		try (AppHost host = AppHost.launch()) {
			((ListView) host.view(R.id.ffragment_main_submenu_listview)).performItemClick(null, 4, 4);
			assertEquals("최신 버전 입니다.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void backPopsThenWarnsThenExitsThroughTheInterstitial() throws Exception {
		try (AppHost host = AppHost.launch()) {
			// A best-list row opens VolumeListFragment, and back pops it to home.
			host.list(R.id.ffragment_best_lisview).performItemClick(null, 0, 0);
			host.waitFor(() -> host.top() instanceof VolumeListFragment);
			host.activity.onBackPressed();
			host.waitFor(() -> host.top() instanceof HomeFragment);

			// Waits until the exit interstitial has loaded, since the final back goes through it.
			host.waitFor(() -> host.activity.interstitial2Ad != null);
			AppHost.frame();
			host.activity.onBackPressed();
			Toast warning = ShadowToast.getLatestToast();
			// The first back on home only shows the custom warning toast.
			assertTrue(((TextView) warning.getView().findViewById(R.id.end_toast_text)).getText().toString().contains("한 번 더 누르면"));
			assertFalse(host.activity.isFinishing());
			host.activity.onBackPressed();
			// The second back does not finish at once: finishing runs one frame later, after the
			// interstitial step.
			assertFalse(host.activity.isFinishing());
			AppHost.frame();
			assertTrue(host.activity.isFinishing());
		}
	}
}
