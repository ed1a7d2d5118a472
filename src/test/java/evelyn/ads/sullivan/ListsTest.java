/*
 * Checks the home lists and search against the catalogue AppServer serves. The best list shows
 * ranks with rank-state icons and pages of ten rows, and more rows load at the end only once the
 * network is back. The subject buttons switch the list to another subject. Search checks its input
 * and shows a no-result dialog. Bookmarks are listed newest first. A server or network failure
 * ends in a toast. title() and row() read the adapter directly, so they work on rows that are not
 * laid out.
 */
package evelyn.ads.sullivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import evelyn.j.sullivan.model.RankedTitle;
import evelyn.sullivan.ui.HomeFragment;
import evelyn.sullivan.ui.SearchFragment;
import evelyn.sullivan.ui.VolumeListFragment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The title lists: best, new, by subject, search and bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	static RankedTitle title(ListView list, int position) {
		// Every list in these tests holds RankedTitle items.
		return (RankedTitle) list.getAdapter().getItem(position);
	}

	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so it shows the adapter's current
		// state whatever is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void bestListRanksPagesAndPromotes() throws Exception {
		try (AppHost host = AppHost.launch(config -> {
			JsonArray promotions = config.getAsJsonArray("promotions");
			// This promotion's package is this app's own, so it counts as installed.
			promotions.add(JsonParser.parseString("{\"appName\":\"이 앱\",\"appMsg\":\"설치됨\",\"appUrl\":\"http://127.0.0.1:18080/promo/self\",\"appPackageName\":\"evelyn.ads.sullivan\"}"));
		})) {
			ListView list = host.list(R.id.ffragment_best_lisview);
			Set<String> states = new HashSet<>();
			Map<String, Integer> icons = new HashMap<>();
			// Maps each rank state to the drawable its row should show.
			icons.put("up", R.drawable.i_state_up);
			icons.put("down", R.drawable.i_state_down);
			icons.put("bar", R.drawable.i_state_bar);
			icons.put("new", R.drawable.i_state_new);
			for (int i = 0; i < list.getCount(); i++) {
				TextView number = row(list, i).findViewById(R.id.rrow_title_number_textview);
				// Ranks count from 1, so position 0 shows "1".
				assertEquals(String.valueOf(i + 1), number.getText().toString());
				// Index 3 of getCompoundDrawables is the bottom drawable, in the order left, top,
				// right, bottom.
				Drawable icon = number.getCompoundDrawables()[3];
				Drawable expected = host.activity.getResources().getDrawable(icons.get(title(list, i).getRankState()));
				// Each getDrawable call returns a new Drawable, so the test compares the
				// ConstantState they share when loaded from the same resource.
				assertEquals(expected.getConstantState(), icon.getConstantState());
				states.add(title(list, i).getRankState());
			}
			assertEquals("all four states on the first page", 4, states.size());
			assertEquals("봄날의 연인", title(list, 0).getTitle());
			host.scrollToEndOfflineFirst(list);
			// Two pages of ten rows: 10 + 10 = 20.
			assertEquals(20, list.getCount());
			assertEquals(View.VISIBLE, host.view(R.id.ffragment_best_notic).getVisibility());

			// the installed app's promotion is dropped; the other opens its address
			assertEquals("드라마 일정표", ((TextView) host.view(R.id.ffragment_best_notic_title)).getText().toString());
			// The banner click shows a confirm dialog, and only its positive button opens the
			// promotion's page.
			host.view(R.id.ffragment_best_notic).performClick();
			LaunchTest.click(LaunchTest.dialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals("http://127.0.0.1:18080/promo/schedule", shadowOf(host.activity).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void newListIsNewestFirstAndPages() throws Exception {
		try (AppHost host = AppHost.launch()) {
			host.view(R.id.ffragment_main_menu2).performClick();
			ListView list = host.list(R.id.ffragment_new_lisview);
			// The first page holds ten rows, and tid 1061 is the newest title.
			assertEquals(10, list.getCount());
			assertEquals("1061", title(list, 0).getTid());
			// Rows of the new list show the new label in place of a rank number.
			assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.rrow_title_new_textview).getVisibility());
			assertEquals(View.GONE, row(list, 0).findViewById(R.id.rrow_title_number_textview).getVisibility());
			host.scrollToEndOfflineFirst(list);
			assertEquals(20, list.getCount());
		}
	}

	@Test
	public void subjectButtonsSelectOneAndReloadItsSubject() throws Exception {
		try (AppHost host = AppHost.launch()) {
			host.view(R.id.ffragment_main_menu3).performClick();
			ListView list = host.list(R.id.ffragment_subject_lisview);
			assertTrue(title(list, 0).getTitle().endsWith("연인"));
			int[] buttons = { R.id.ffragment_subject_button_1, R.id.ffragment_subject_button_2, R.id.ffragment_subject_button_3,
					R.id.ffragment_subject_button_4, R.id.ffragment_subject_button_5, R.id.ffragment_subject_button_6 };
			host.scrollToEndOfflineFirst(list);
			// The second page held one title: 10 + 1 = 11.
			assertEquals(11, list.getCount());
			// Only the pressed button stays selected, and the list reloads with that subject's
			// first page.
			host.view(buttons[2]).performClick();
			for (int i = 0; i < buttons.length; i++) {
				assertEquals(i == 2, host.view(buttons[i]).isSelected());
			}
			// Waits for the reload, because the list keeps the old rows until the new page
			// arrives.
			host.waitFor(() -> list.getCount() == 10 && title(list, 0).getTitle().endsWith("병원"));
			host.scrollToEnd(list);
			assertEquals(11, list.getCount());
			for (int i = 0; i < list.getCount(); i++) {
				assertTrue(title(list, i).getTitle().endsWith("병원"));
			}

			// past the last page the list asks for no more
			list.setSelection(10);
			AppHost.frame();
			assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.pprogress_layout).getVisibility());
		}
	}

	@Test
	public void searchFromTheHomeBox() throws Exception {
		try (AppHost host = AppHost.launch()) {
			EditText box = host.view(R.id.ffragment_main_top_search_edittext);
			// Text of spaces only is rejected with a toast, and no search runs.
			box.setText("  ");
			host.view(R.id.ffragment_main_top_search_imagebutton).performClick();
			assertEquals("검색어를 올바르게 입력하세요.", ShadowToast.getTextOfLatestToast());

			box.setText("식당");
			// The enter key searches just as the button does.
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			host.waitFor(() -> host.top() instanceof SearchFragment);
			assertEquals("식당", ((TextView) host.view(R.id.ffragment_search_top_textview)).getText().toString());
			ListView list = host.list(R.id.ffragment_search_lisview);
			host.scrollToEndOfflineFirst(list);
			// The search also pages: 10 + 1 = 11.
			assertEquals(11, list.getCount());
			host.activity.onBackPressed();
			host.waitFor(() -> host.top() instanceof HomeFragment);

			box.setText("없는 제목");
			host.view(R.id.ffragment_main_top_search_imagebutton).performClick();
			// A query with no result shows a dialog, and its button goes back to home.
			host.waitFor(() -> LaunchTest.dialog() != null && "검색 결과가 없습니다.".equals(shadowOf(LaunchTest.dialog()).getMessage().toString()));
			LaunchTest.click(LaunchTest.dialog(), DialogInterface.BUTTON_POSITIVE);
			host.waitFor(() -> host.top() instanceof HomeFragment);
		}
	}

	@Test
	public void bookmarksListNewestFirstClearAndOpen() throws Exception {
		try (AppHost host = AppHost.launch()) {
			ListView best = host.list(R.id.ffragment_best_lisview);
			for (int i = 0; i < 2; i++) {
				// Bookmarks the first two best titles one after another.
				best.performItemClick(null, i, i);
				host.waitFor(() -> host.top() instanceof VolumeListFragment);
				host.view(R.id.ffragment_volume_bookmark_button).performClick();
				host.activity.onBackPressed();
				host.waitFor(() -> host.top() instanceof HomeFragment);
				Thread.sleep(1100); // bookmarks are ordered by their time, kept to the second
			}
			host.view(R.id.ffragment_main_menu4).performClick();
			ListView list = host.list(R.id.ffragment_bookmark_lisview);
			assertEquals(2, list.getCount());
			// The title bookmarked last comes first.
			assertEquals("한여름의 식당", title(list, 0).getTitle());
			assertEquals("봄날의 연인", title(list, 1).getTitle());

			list.performItemClick(null, 1, 1);
			host.waitFor(() -> host.top() instanceof VolumeListFragment);
			assertEquals("봄날의 연인", ((TextView) host.view(R.id.ffragment_volume_title_textview)).getText().toString());
			host.activity.onBackPressed();
			host.waitFor(() -> host.top() instanceof HomeFragment);

			// The clear button asks first; after the positive button the list is empty at once.
			host.view(R.id.ffragment_bookmark_init_button).performClick();
			LaunchTest.click(LaunchTest.dialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals(0, list.getCount());
		}
	}

	@Test
	public void listErrorsEndInToasts() throws Exception {
		try (AppHost host = AppHost.launch()) {
			ListView list = host.list(R.id.ffragment_best_lisview);
			// Stopping the server after the first page makes the next page request fail.
			host.server.stop();
			// Selecting row 9, the last of 10, asks for the next page; the failure toasts and
			// leaves the 10 rows in place.
			list.setSelection(9);
			host.waitFor(() -> host.activity.getString(R.string.sstr_network_error).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(10, list.getCount());

			ConnectivityManager manager = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no network, even opening the subject tab toasts instead of loading.
			shadowOf(manager).setActiveNetworkInfo(null);
			host.view(R.id.ffragment_main_menu3).performClick();
			host.waitFor(() -> host.activity.getString(R.string.sstr_network_not_connect).equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
