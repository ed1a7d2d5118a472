/*
 * Runs LocalDataStore directly on the Robolectric application context. Bookmarks are unique per
 * tid and capped at one thousand, with the oldest dropped first. History keeps one row per video
 * id, holding the last saved position and duration.
 */
package evelyn.sullivan.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evelyn.j.sullivan.model.RankedTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the bookmark and history tables. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

	static RankedTitle title(String tid) {
		// A title with its text and image address derived from the tid.
		RankedTitle title = new RankedTitle();
		title.setTid(tid);
		title.setTitle("제목 " + tid);
		title.setImageUrl("http://127.0.0.1:18080/img/" + tid + ".png");
		return title;
	}

	@Test
	public void oneBookmarkPerTitleAndTheOldestDroppedPastAThousand() {
		LocalDataStore store = new LocalDataStore(RuntimeEnvironment.getApplication());
		store.addBookmark(title("1"));
		// Adding the same tid again leaves one bookmark.
		store.addBookmark(title("1"));
		assertEquals(1, store.getBookmarks().size());
		// Title 1 plus titles 2 to 1001 makes 1001, one over the cap, so title 1, the oldest, is
		// dropped.
		for (int i = 2; i <= 1001; i++) {
			store.addBookmark(title(String.valueOf(i)));
		}
		assertEquals(1000, store.getBookmarks().size());
		assertFalse(store.hasBookmark("1"));
		assertTrue(store.hasBookmark("2"));
		assertTrue(store.hasBookmark("1001"));
		store.removeBookmark("2");
		assertFalse(store.hasBookmark("2"));
		store.close();
	}

	@Test
	public void oneHistoryRowPerVideoHoldingTheLatestPosition() {
		LocalDataStore store = new LocalDataStore(RuntimeEnvironment.getApplication());
		store.saveHistory("v1", 1000, 60000);
		// The second save replaces the first position instead of adding a row.
		store.saveHistory("v1", 7000, 60000);
		assertEquals(7000, store.getHistory("v1").getCurrentTime());
		assertEquals(60000, store.getHistory("v1").getDuration());
		// An id with no saved history returns null.
		assertNull(store.getHistory("v2"));
		store.removeHistory("v1");
		assertNull(store.getHistory("v1"));
		store.close();
	}
}
