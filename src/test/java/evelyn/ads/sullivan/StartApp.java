/*
 * Launches the app once and prints the class name of the screen on top. For the home screen it
 * also prints the best list's titles, numbered from 1. It then draws the whole window into a
 * bitmap and writes it as a PNG named after that screen's class under target/screens. NATIVE
 * graphics mode makes Robolectric really render the drawing, so the picture shows the laid-out
 * content.
 */
package evelyn.ads.sullivan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import evelyn.j.sullivan.model.RankedTitle;
import evelyn.sullivan.ui.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the tests): opens the app in its host, Robolectric, as
 * the launcher would, against the stand-ins of stubs/; prints the screen on top and its list, and
 * leaves a picture of the window in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		try (AppHost host = AppHost.launch()) {
			Fragment top = host.top();
			System.out.println("Screen on top: " + top.getClass().getSimpleName());
			if (top instanceof HomeFragment) {
				ListView list = (ListView) host.activity.findViewById(R.id.ffragment_best_lisview);
				// Waits on the adapter itself, because the first page may still be loading after
				// launch.
				host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
				ListAdapter rows = list.getAdapter();
				for (int i = 0; i < rows.getCount(); i++) {
					System.out.println("  " + (i + 1) + ". " + ((RankedTitle) rows.getItem(i)).getTitle());
				}
			}
			// The screen replaced by the last one fades out as the window is drawn, which takes no
			// time here: it is dropped before drawing.
			((ViewGroup) host.activity.findViewById(R.id.aactivity_main_framelayout)).clearDisappearingChildren();
			// One frame after dropping the old screen lets layout settle before drawing.
			AppHost.frame();
			View window = host.activity.getWindow().getDecorView();
			// createBitmap needs both sizes above zero, so the decor view must already be laid
			// out.
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			File file = new File("target/screens/" + top.getClass().getSimpleName() + ".png");
			// Creates target/screens if it is missing; an existing folder is left as it is.
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality value 100 does not change the output.
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture of the window: " + file);
		}
	}
}
