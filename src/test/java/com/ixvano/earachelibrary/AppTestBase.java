package com.ixvano.earachelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvano.earachelibrary.utilities.EaracheDataManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.AppHost;

/** Starts each test with no synchronised feed, and with the feeds' tracks on the device */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * The stub web server serves this feed. The path is relative to the working directory.
	 */
	static final String SERVED = "stubs/www/label.example/apps/1234567/1234567.xml";

	@Before
	public void registerTracks() {
		// With no kept feed, each test starts from the bundled one.
		AppHost.FEED.delete();
		for (String track : new String[] {"bundled1", "bundled2", "served"}) {
			// ShadowMediaPlayer plays only sources registered beforehand. Each gets 180000 ms of
			// duration and 0 ms of preparation, so preparing ends on the next looper idle.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://label.example/audio/" + track + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(180000, 0));
		}
	}

	@After
	public void removeFeed() {
		AppHost.FEED.delete();
	}

	/** Keeps the served feed as the synchronised one, escaped as the app keeps it */
	static void keepServedFeed() throws Exception {
		AppHost.FEED.getParentFile().mkdirs();
		String feed = new String(Files.readAllBytes(Paths.get(SERVED)), StandardCharsets.UTF_8);
		// For example, "band=served&page=1" is written as "band=served&amp;page=1".
		Files.write(AppHost.FEED.toPath(), feed.replace("&", "&amp;").getBytes(StandardCharsets.UTF_8));
	}

	static File cached(String name) {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
	}

	/** Waits for ImageCache, which writes on its own thread, to hold a whole PNG: the file exists before its end does */
	static void awaitCached(String name) throws Exception {
		// This waits up to 100 × 50 ms, about 5 s. It returns without failing, so the assertion
		// that follows catches a file that never arrived.
		for (int i = 0; i < 100 && !written(cached(name)); i++) {
			Thread.sleep(50);
		}
	}

	/** Whether a PNG file holds its last chunk, IEND, which comes 8 bytes before the end */
	private static boolean written(File png) throws Exception {
		byte[] bytes = png.exists() ? Files.readAllBytes(png.toPath()) : new byte[0];
		// At least the 12 bytes of the IEND chunk are needed, so the offset can't go negative.
		return bytes.length >= 12 && new String(bytes, bytes.length - 8, 4, StandardCharsets.US_ASCII).equals("IEND");
	}

	/** Runs the main looper until a callback has filled the first slot of an answer */
	static void await(Object[] answer) throws InterruptedException {
		// This waits up to 200 × 50 ms, about 10 s. Idling each turn runs callbacks that
		// background threads posted to the main looper.
		for (int i = 0; answer[0] == null && i < 200; i++) {
			Thread.sleep(50);
			idle();
		}
	}

	static View row(ListFragment page, int position) {
		ListView list = page.getListView();
		// This builds a fresh row from the adapter, so it shows the adapter's state at the time of
		// the call.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The drawable that a row's play button shows */
	static int icon(View row) {
		return shadowOf(((ImageButton) row.findViewById(R.id.playPauseButton)).getDrawable()).getCreatedFromResId();
	}

	/** The media players made from now on */
	static List<MediaPlayer> players() {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The create listener is a single slot, so a later call replaces this one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	static void saveAudioSettings(boolean autoPlay, boolean playInBackground) {
		EaracheDataManager.INSTANCE.saveAudioSettings(new ContextWrapper(RuntimeEnvironment.getApplication()), autoPlay, playInBackground);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main screen's pager to a page and returns that page */
	static Fragment page(ViewPagerActivity activity, int index) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
		idle();
		// This is the tag FragmentPagerAdapter gives each fragment it adds.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
	}
}
