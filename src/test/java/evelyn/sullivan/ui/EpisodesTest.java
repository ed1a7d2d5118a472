/*
 * Covers what follows opening a title. The episode list pages, switches order, toggles a bookmark
 * and marks watched episodes. The in-app VodFragment player has previous and next buttons, saves
 * positions and offers to resume. Reading a video link through SiteProxy can fail with a toast.
 * With isVodLink set, rows start the external viewer's intents instead. AdsTest reuses the static
 * helpers. A separate LocalDataStore seeds and reads the same history the app uses.
 */
package evelyn.sullivan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import evelyn.ads.sullivan.AppHost;
import evelyn.ads.sullivan.R;
import evelyn.j.sullivan.model.VideoItem;
import evelyn.sullivan.database.LocalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** The episode list, the in-app player and the external viewer. */
@RunWith(RobolectricTestRunner.class)
public class EpisodesTest {

	/** Opens the best list's first title (봄날의 연인, whose episodes 2 to 8 come from video sites). */
	public static ListView openFirstTitle(AppHost host) throws InterruptedException {
		host.list(R.id.ffragment_best_lisview).performItemClick(null, 0, 0);
		host.waitFor(() -> host.top() instanceof VolumeListFragment);
		// Waits until the episode list's first page is in.
		return host.list(R.id.ffragment_volume_lisview);
	}

	/** The same, switched to the order that starts from episode 1. */
	static ListView openFirstTitleFromEpisodeOne(AppHost host) throws InterruptedException {
		ListView list = openFirstTitle(host);
		// The order button switches to ascending and reloads, so the wait needs episode 1 on top.
		host.view(R.id.ffragment_volume_order_button).performClick();
		host.waitFor(() -> episode(list, 0).getNumber() == 1);
		return list;
	}

	static VideoItem episode(ListView list, int position) {
		// Every row of the episode list holds a VideoItem.
		return (VideoItem) list.getAdapter().getItem(position);
	}

	static View marker(ListView list, int position) {
		// The marker of a freshly built row, visible for episodes that have saved history.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.rrow_volume_maker_view);
	}

	static void clickDialogButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		AppHost.frame();
	}

	static VodFragment play(AppHost host, ListView list, int position) throws InterruptedException {
		// Without isVodLink a row opens VodFragment, which replaces the list on top.
		list.performItemClick(null, position, position);
		host.waitFor(() -> host.top() instanceof VodFragment);
		return (VodFragment) host.top();
	}

	static ShadowVideoView video(AppHost host) {
		return shadowOf((VideoView) host.view(R.id.ffragment_vod_videoview));
	}

	/** Whether the player handed that address to its VideoView (with headers, the shadow keeps none). */
	static boolean handed(AppHost host, String url) {
		VideoView view = host.view(R.id.ffragment_vod_videoview);
		// String.valueOf over mUri gives "null" instead of throwing while no address is set; the
		// cast to Object picks valueOf(Object) over the char[] overload.
		return url.equals(shadowOf(view).getVideoURIString()) || url.equals(String.valueOf((Object) ReflectionHelpers.getField(view, "mUri")));
	}

	@Test
	public void episodeListPagesOrdersBookmarksAndMarks() throws Exception {
		try (AppHost host = AppHost.launch()) {
			// History is saved for episode 10's video before the title opens, so its row shows the
			// marker from the start.
			new LocalDataStore(host.activity).saveHistory("http://127.0.0.1:18080/media/1001-10.mp4", 4000, 60000);
			ListView list = openFirstTitle(host);
			assertEquals("봄날의 연인", ((TextView) host.view(R.id.ffragment_volume_title_textview)).getText().toString());
			assertEquals(10, list.getCount());
			// Newest first: position 0 is episode 12, so position 2 is the seeded episode 10.
			assertEquals(12, episode(list, 0).getNumber());
			assertEquals(View.VISIBLE, marker(list, 2).getVisibility());
			assertEquals(View.GONE, marker(list, 0).getVisibility());
			host.scrollToEndOfflineFirst(list);
			assertEquals(12, list.getCount());
			// After the second page, 12 rows; the last row, position 11, is episode 12 - 11 = 1.
			assertEquals(1, episode(list, 11).getNumber());

			Button order = host.view(R.id.ffragment_volume_order_button);
			order.performClick();
			host.waitFor(() -> episode(list, 0).getNumber() == 1);
			assertEquals("최신화 부터", order.getText().toString());
			// Switching order reloads from one page of ten rows.
			assertEquals(10, list.getCount());

			Button bookmark = host.view(R.id.ffragment_volume_bookmark_button);
			bookmark.performClick();
			assertEquals("북마크 취소", bookmark.getText().toString());
			assertEquals("설정되었습니다.", ShadowToast.getTextOfLatestToast());
			// Bookmarks are kept by the title's tid, here 1001.
			assertTrue(new LocalDataStore(host.activity).hasBookmark("1001"));
			bookmark.performClick();
			assertEquals("북마크 추가", bookmark.getText().toString());
			assertEquals("해제되었습니다.", ShadowToast.getTextOfLatestToast());
			assertFalse(new LocalDataStore(host.activity).hasBookmark("1001"));

			// In ascending order episode 10 sits at position 9.
			assertEquals(View.VISIBLE, marker(list, 9).getVisibility());
			host.view(R.id.ffragment_volume_history_clear_button).performClick();
			// The clear button asks first; the positive button removes the markers and the stored
			// history rows.
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			assertEquals(View.GONE, marker(list, 9).getVisibility());
			assertNull(new LocalDataStore(host.activity).getHistory("http://127.0.0.1:18080/media/1001-10.mp4"));
		}
	}

	@Test
	public void playerPlaysSwitchesSavesAndResumes() throws Exception {
		try (AppHost host = AppHost.launch()) {
			ListView list = openFirstTitleFromEpisodeOne(host);
			VideoItem first = episode(list, 0);
			VodFragment player = play(host, list, 0);
			// The first episode's vid is handed to the VideoView as its URI unchanged.
			assertEquals(first.getVid(), video(host).getVideoURIString());
			assertEquals("봄날의 연인 1화", ((TextView) host.view(R.id.ffragment_vod_title_textview)).getText().toString());

			// previous of episode 1: none, and the dialog's button leaves the player
			Resources system = Resources.getSystem();
			// The MediaController's previous and next buttons are framework views, so their ids
			// are looked up by name in the android package.
			player.mediaController.findViewById(system.getIdentifier("prev", "id", "android")).performClick();
			host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals("이전  애니가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			host.waitFor(() -> host.top() instanceof VolumeListFragment);

			// next of episode 1 asks the server and plays episode 2, a pandora video, through the proxy
			player = play(host, list, 0);
			player.mediaController.findViewById(system.getIdentifier("next", "id", "android")).performClick();
			// Episode 2 comes from a video site, so the address handed over is the proxy's local
			// media address.
			host.waitFor(() -> handed(host, "http://127.0.0.1:18080/media/pandora-2001.mp4"));
			assertEquals("봄날의 연인 2화", ((TextView) host.view(R.id.ffragment_vod_title_textview)).getText().toString());
			host.activity.onBackPressed();
			host.waitFor(() -> host.top() instanceof VolumeListFragment);

			// leaving after 5 s saves the position and marks the episode; opening it again offers to resume
			play(host, list, 2);
			// The shadow VideoView never prepares on its own, so the prepared callback is invoked
			// by hand before seeking.
			video(host).getOnPreparedListener().onPrepared(new MediaPlayer());
			((VideoView) host.view(R.id.ffragment_vod_videoview)).seekTo(5000);
			host.activity.onBackPressed();
			host.waitFor(() -> host.top() instanceof VolumeListFragment);
			// Leaving the player stores the 5000 position under the episode's vid, and its row
			// then shows the marker.
			assertEquals(5000, new LocalDataStore(host.activity).getHistory(episode(list, 2).getVid()).getCurrentTime());
			assertEquals(View.VISIBLE, marker(list, 2).getVisibility());

			play(host, list, 2);
			// Reopening an episode with saved history asks whether to resume.
			assertEquals("이어보기 하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			// Preparing after the positive button starts playback from the saved 5000 position.
			video(host).getOnPreparedListener().onPrepared(new MediaPlayer());
			assertEquals(5000, ((VideoView) host.view(R.id.ffragment_vod_videoview)).getCurrentPosition());
		}
	}

	@Test
	public void unreadableVideoLinkEndsInAToast() throws Exception {
		try (AppHost host = AppHost.launch()) {
			ListView list = openFirstTitleFromEpisodeOne(host);
			// With SiteProxy stopped, episode 3's video-site link cannot be read.
			host.sites.stop();
			play(host, list, 2);
			host.waitFor(() -> "동영상 링크가 올바르지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
			// After the toast, no address is handed to the VideoView.
			assertNull(video(host).getVideoURIString());
		}
	}

	@Test
	public void externalViewerOpensTheSitesAddress() throws Exception {
		try (AppHost host = AppHost.launch(config -> config.addProperty("isVodLink", true))) {
			ListView list = openFirstTitleFromEpisodeOne(host);
			String[] expected = {
					"http://channel.pandora.tv/php/embed.fr1.ptv?userid=chanA&prgid=2001",
					"http://videofarm.daum.net/controller/video/viewer/Video.html?vid=v7b3KqDaum1&play_loc=MAIN",
					"http://www.dailymotion.com/embed/video/x7abc",
					"http://m.pann.nate.com/video/videoPlayRealTime?svcGb=V&item_seq=30001",
					"http://m.blog.naver.com/blogA/3001",
					"http://serviceapi.nmv.naver.com/flash/convertIframeTag.nhn?blogId=blogB&vid=NV4001",
					"http://contrast.animoe.us/files/videos/sakura-01.mp4" };
			for (int i = 0; i < expected.length; i++) {
				// Rows 1 to 7 hold episodes 2 to 8, so row i + 1 must start an ACTION_VIEW intent
				// for the i-th address.
				list.performItemClick(null, i + 1, i + 1);
				Intent intent = shadowOf(host.activity).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, intent.getAction());
				assertEquals(expected[i], intent.getDataString());
			}
			// The list stays on top, because no in-app player opens in this mode.
			assertTrue(host.top() instanceof VolumeListFragment);
		}
	}
}
