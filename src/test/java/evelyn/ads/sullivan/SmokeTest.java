package evelyn.ads.sullivan;

import static org.junit.Assert.*;

import android.widget.ListView;
import evelyn.sullivan.ui.HomeFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void launches() throws Exception {
		try (AppHost host = AppHost.launch()) {
			System.out.println("TOP " + host.top());
			assertTrue(host.top() instanceof HomeFragment);
			ListView list = (ListView) host.activity.findViewById(R.id.ffragment_best_lisview);
			host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			System.out.println("ROWS " + list.getAdapter().getCount());
		}
	}
}
