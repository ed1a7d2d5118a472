/*
 * Starts the app under Robolectric for a test. It reads settings.json from AppServer.DIR, lets the
 * caller edit that JSON, and writes the result to a temp file for AppServer to serve. It then
 * starts SiteProxy and sets up MainActivity. launch then waits past the intro screen. waitFor and
 * frame advance the main looper in 16 ms steps while polling a condition for up to 15 s. close
 * always stops both servers in its finally block, so each host belongs in a try-with-resources
 * block.
 */
package evelyn.ads.sullivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import appserver.AppServer;
import videosites.SiteProxy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its launcher would, against the server stand-in and the video-site proxy of
 * stubs/, and runs the main looper until what is awaited has happened.
 */
public class AppHost implements AutoCloseable {

	/**
	 * Public so tests can stop it mid-run to make requests fail.
	 */
	public final AppServer server;
	/**
	 * Public so tests can stop it, which makes video-site links unreadable.
	 */
	public final SiteProxy sites;
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	/**
	 * The servers start before setup(), which runs the activity's create, start and resume, so its
	 * first requests find them running.
	 */
	public AppHost(Consumer<JsonObject> settings) throws Exception {
		JsonObject config = JsonParser.parseString(Files.readString(AppServer.DIR.resolve("settings.json"))).getAsJsonObject();
		settings.accept(config);
		// A new temp file per host keeps one test's edits out of the shared settings.json and out
		// of other hosts.
		Path file = Files.createTempFile("settings", ".json");
		Files.writeString(file, config.toString());
		server = AppServer.start(file);
		sites = SiteProxy.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	public static AppHost launch(Consumer<JsonObject> settings) throws Exception {
		AppHost host = new AppHost(settings);
		// The intro screen is replaced by home, review or another screen once the start-up
		// exchange with the server is done.
		host.waitFor(() -> !(host.top() instanceof evelyn.sullivan.ui.IntroFragment));
		return host;
	}

	public static AppHost launch() throws Exception {
		// Leaves the served settings exactly as read from settings.json.
		return launch(config -> { });
	}

	/** The screen on top of the activity's frame. */
	public Fragment top() {
		// Null while no fragment occupies the frame.
		return activity.getSupportFragmentManager().findFragmentById(R.id.aactivity_main_framelayout);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		// The caller's target type picks T, so a wrong type throws ClassCastException at the
		// caller's assignment; an id not in the current hierarchy gives null.
		return (T) activity.findViewById(id);
	}

	/** The list of that id once its first page is in. */
	public ListView list(int id) throws InterruptedException {
		// Each check runs only if the earlier ones held, so a missing view or adapter is polled
		// again instead of throwing.
		waitFor(() -> view(id) != null && ((ListView) view(id)).getAdapter() != null && ((ListView) view(id)).getCount() > 0);
		return view(id);
	}

	/** Scrolls the list to its end and waits until it holds more rows than before. */
	public void scrollToEnd(ListView list) throws InterruptedException {
		int before = list.getCount();
		// Selecting the last row, for example index 9 of 10, is what makes the list request its
		// next page; the wait then needs more than 10 rows.
		list.setSelection(before - 1);
		waitFor(() -> list.getCount() > before);
	}

	/** Scrolls the list to its end with no network, then again once it is back, and waits for more rows. */
	public void scrollToEndOfflineFirst(ListView list) throws InterruptedException {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current NetworkInfo is kept so it can be put back after the offline attempt.
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network the app must refuse to load and toast instead.
		shadowOf(manager).setActiveNetworkInfo(null);
		int before = list.getCount();
		list.setSelection(before - 1);
		waitFor(() -> activity.getString(R.string.sstr_network_not_connect).equals(ShadowToast.getTextOfLatestToast()));
		// The refused attempt must not have added rows.
		assertEquals(before, list.getCount());
		shadowOf(manager).setActiveNetworkInfo(network);
		scrollToEnd(list);
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 15000 ms is the deadline; past it the wait fails with an AssertionError rather than
		// hanging.
		long end = System.currentTimeMillis() + 15000;
		// One frame first, so work already posted runs before the first check.
		frame();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The real-time sleep lets the server and request threads make progress, while frame
			// advances the looper's clock; polls come about every 10 ms, so up to about 1500 in 15
			// s.
			Thread.sleep(10);
			frame();
		}
	}

	/** Runs what is due on the main looper and one frame of layout. */
	public static void frame() {
		// idleFor runs the tasks due within the next 16 ms of the looper's clock and moves that
		// clock forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	@Override
	public void close() {
		try {
			// exitApp runs before the lifecycle calls so the app's own shutdown path is taken.
			activity.exitApp();
			controller.pause().stop().destroy();
		} catch (RuntimeException e) {
			// MainActivity.onDestroy kills its process before its fragments go; Robolectric's process
			// lives on, and a player left open then finds no MainActivity.instance.
		} finally {
			// In finally, so both servers stop even when shutdown throws something the catch does
			// not take.
			server.stop();
			sites.stop();
		}
	}
}
