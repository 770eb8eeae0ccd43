/*
 * Tests app start: an offline start with the bundled feed, an online start that fetches the feed
 * and caches its images, the fallback when the served or kept feed is missing or cut short, the
 * splash timing, a start from a cached feed, and a splash paused mid-download. tabs() joins the
 * main screen's tab titles into one string for comparison. WebServer.REQUESTS records each request
 * the stub server gets, so tests can check which images were fetched.
 */
package com.ixvano.earachelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvano.earachelibrary.imagedownloader.ImageCache;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.WebServer;

public class StartTest extends AppTestBase {

	private static String tabs(ViewPagerActivity activity) {
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.indicator);
		StringBuilder titles = new StringBuilder();
		// Each tab's text is followed by a semicolon, for example "Tracks;Photos;".
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.append(((TextView) tabs.getChildAt(i)).getText()).append(';');
		}
		return titles.toString();
	}

	@Test
	public void offlineStartLoadsTheBundledFeedAndOpensItsPages() throws Exception {
		ViewPagerActivity main = AppHost.launch(false).get();

		assertEquals("Tracks;Photos;Videos;Store;Tour Dates;", tabs(main));
		assertEquals("Bundled Track One", MediaController.INSTANCE.getTracks().get(0).getTrackName());
		// An offline start keeps no feed file.
		assertFalse(AppHost.FEED.exists());
	}

	@Test
	public void onlineStartFetchesTheFeedAndCachesItsImages() throws Exception {
		ViewPagerActivity main = AppHost.launch(true).get();

		// An online start keeps the fetched feed in AppHost.FEED.
		assertTrue(new String(Files.readAllBytes(AppHost.FEED.toPath())).contains("Served Track"));
		assertEquals("Served Track", MediaController.INSTANCE.getTracks().get(0).getTrackName());
		assertEquals("Tracks;Photos;Videos;Store;Tour Dates;", tabs(main));
		for (String image : new String[] {"app", "home", "tracks", "photos", "photo1", "photo2", "videos", "store", "tour", "bio"}) {
			// ImageCache writes on its own thread, so each image is awaited before it is checked.
			awaitCached(image + ".png");
			assertNotNull(image, ImageCache.INSTANCE.getCachedImage("http://label.example/images/" + image + ".png"));
		}
		// photo3 is requested but the server has none, so a FileNotFound toast names its URL.
		assertTrue(WebServer.REQUESTS.contains("label.example/images/photo3.png"));
		assertTrue(ShadowToast.showedToast("FileNotFound http://label.example/images/photo3.png"));
	}

	@Test
	public void aFeedThatCantBeHadOrReadLeavesTheSplashWithTheBundledOne() throws Exception {
		// The served feed is moved aside so the server has none, and the finally block restores it
		// for other tests.
		Path served = Paths.get(SERVED), kept = Paths.get(SERVED + ".kept");
		Files.move(served, kept);
		try {
			// The server has no feed, then one cut short
			AppHost.launch(true);
			assertEquals("Bundled Track One", MediaController.INSTANCE.getTracks().get(0).getTrackName());
			// A feed cut short is not valid XML, so the bundled feed is used and nothing is kept.
			Files.write(served, "<Data><AppData>".getBytes());
			AppHost.launch(true);
			assertEquals("Bundled Track One", MediaController.INSTANCE.getTracks().get(0).getTrackName());
			assertFalse(AppHost.FEED.exists());
		} finally {
			Files.move(kept, served, StandardCopyOption.REPLACE_EXISTING);
		}
		// A kept feed cut short
		Files.write(AppHost.FEED.toPath(), "<Data><AppData>".getBytes());
		// An offline start finds the kept feed unreadable, falls back to the bundled one and
		// removes the file.
		AppHost.launch(false);
		assertEquals("Bundled Track One", MediaController.INSTANCE.getTracks().get(0).getTrackName());
		assertFalse(AppHost.FEED.exists());
	}

	@Test
	public void splashShowsItsLoadingScreenAfterTwoSeconds() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
		// Sleeping past the two seconds and then running the main looper lets the delayed step
		// show the loading screen.
		Thread.sleep(3000);
		idle();

		assertEquals(View.VISIBLE, splash.findViewById(R.id.loadingscreen).getVisibility());
	}

	@Test
	public void startWithACachedFeedAsksNoServer() throws Exception {
		keepServedFeed();
		// Every image but bio is already cached, so only bio and photo3 should be requested;
		// photo3 is not on the server.
		for (String image : new String[] {"app", "home", "tracks", "photos", "photo1", "photo2", "videos", "store", "tour"}) {
			Files.copy(Paths.get("stubs/www/label.example/images/" + image + ".png"), cached(image + ".png").toPath());
		}
		// Cleared so that only requests from this start are counted.
		WebServer.REQUESTS.clear();

		ViewPagerActivity main = AppHost.launch(true).get();

		assertEquals("Served Track", MediaController.INSTANCE.getTracks().get(0).getTrackName());
		assertEquals("Tracks;Photos;Videos;Store;Tour Dates;", tabs(main));
		// The TreeSet sorts and removes duplicates, so the comparison ignores order and repeats.
		assertEquals("[label.example/images/bio.png, label.example/images/photo3.png]",
				new TreeSet<String>(WebServer.REQUESTS).toString());
	}

	@Test
	public void splashPausedWhileDownloadingOpensTheMainScreenOnceWithEachImage() throws Exception {
		keepServedFeed();
		WebServer.start();
		WebServer.REQUESTS.clear();
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).create().start().resume();
		// Pausing and resuming the splash while images download must not start the main screen
		// twice.
		splash.pause().resume();
		AppHost.awaitMainScreen(splash.get());
		// Polls the AsyncTask pool for up to 100 × 50 ms, 5 seconds, until no download is still
		// running.
		for (int i = 0; i < 100 && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0; i++) {
			Thread.sleep(50);
		}
		idle();

		// No further start is queued after the main screen opened.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		// FileDownloader sends two requests for an image: one to connect, one to read it
		for (String request : new TreeSet<String>(WebServer.REQUESTS)) {
			// Each distinct image URL must appear exactly twice, which means no image was
			// downloaded again.
			assertEquals(request, 2, Collections.frequency(WebServer.REQUESTS, request));
		}
	}
}
