/*
 * Plays episodes one to seven of the first title in turn, waiting each time until the player is
 * handed the URL at the same index of media. It then calls the last player's site resolvers
 * directly to check which quality each prefers and that unknown ids or a wrong key give null.
 * Between episodes it goes back and waits for the volume list, so each play starts from the list.
 */
package evelyn.sullivan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import evelyn.ads.sullivan.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Episodes of the video sites resolve, through the proxy of stubs/sites, to the media they name. */
@RunWith(RobolectricTestRunner.class)
public class VideoSitesTest {

	@Test
	public void eachSiteResolvesToItsMediaAndPrefersItsBestQuality() throws Exception {
		try (AppHost host = AppHost.launch()) {
			ListView list = EpisodesTest.openFirstTitleFromEpisodeOne(host);
			String[] media = {
					"http://127.0.0.1:18080/media/pandora-2001.mp4",
					"http://127.0.0.1:18080/media/daum-v7b3KqDaum1.mp4",
					"http://127.0.0.1:18080/media/daily-x7abc-480.mp4",
					"http://127.0.0.1:18080/media/nate-30001.mp4",
					"http://127.0.0.1:18080/media/naver-3001-720.mp4",
					"http://127.0.0.1:18080/media/naver-4001-480.mp4",
					"http://contrast.animoe.us/files/videos/sakura-01.mp4" };
			// Holds the last episode's player after the loop, so the resolver checks below need
			// media to be non-empty.
			VodFragment player = null;
			for (int i = 0; i < media.length; i++) {
				player = EpisodesTest.play(host, list, i + 1);
				String url = media[i];
				host.waitFor(() -> EpisodesTest.handed(host, url));
				host.activity.onBackPressed();
				host.waitFor(() -> host.top() instanceof VolumeListFragment);
			}

			// dailymotion: 480, then 720, then 240
			assertEquals("http://127.0.0.1:18080/media/daily-x7hd-720.mp4", player.fetchDailymotionUrl("x7hd"));
			assertEquals("http://127.0.0.1:18080/media/daily-x7low-240.mp4", player.fetchDailymotionUrl("x7low"));
			// naver: 720P, then 480P, then 270P; a third part picks the post's video
			assertEquals("http://127.0.0.1:18080/media/naver-3002-480.mp4", player.fetchNaverBlogUrl("blogA-3001-1"));
			assertEquals("http://127.0.0.1:18080/media/naver-4001-480.mp4", player.fetchNaverVideoUrl("vid=NV4001&outKey=O4001"));
			// The proxy answers 403 when neither inKey nor outKey matches, which the resolver must
			// turn into null.
			assertNull(player.fetchNaverVideoUrl("vid=NV4001&outKey=wrong"));
			assertNull(player.fetchDaumUrl("unknown"));
		}
	}
}
