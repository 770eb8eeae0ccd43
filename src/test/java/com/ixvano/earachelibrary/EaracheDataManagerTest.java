/*
 * Tests EaracheDataManager's feed getters, a retry after a failed sync, the photos page, element
 * counting and the installed-app check, plus ImageCache's file handling. AppTestBase removes the
 * kept feed before each test, so load() reads the bundled feed unless a test writes AppHost.FEED
 * first. Tests that need the network start the stub WebServer, and asynchronous results are
 * gathered in one-slot arrays that await polls while running the main looper.
 */
package com.ixvano.earachelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.ixvano.earachelibrary.imagedownloader.ImageCache;
import com.ixvano.earachelibrary.utilities.EaracheDataManager;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import stubs.WebServer;

public class EaracheDataManagerTest extends AppTestBase {

	private static final EaracheDataManager DATA = EaracheDataManager.INSTANCE;

	/**
	 * Calls init with false and a listener that ignores both outcomes; these tests expect it to
	 * read the kept feed when one exists and the bundled one otherwise.
	 */
	private static void load() {
		DATA.init(new ContextWrapper(RuntimeEnvironment.getApplication()), false, new EaracheDataManager.EaracheSyncroniseListener() {
			public void onSyncronised() {
			}

			public void synchronisationFailed(String error) {
			}
		});
	}

	/**
	 * Checks all three generic-page getters for one title; the alpha must match exactly, with a
	 * delta of 0.
	 */
	private static void assertGeneric(String title, String html, String background, float alpha) {
		assertEquals(html, DATA.getGenericHtml(title));
		assertEquals(background, DATA.getGenericBackgroundForTitle(title));
		assertEquals(alpha, DATA.getGenericBackgroundAlphaForTitle(title), 0);
	}

	@Test
	public void genericPagesAreFoundByTitle() throws Exception {
		load();
		// The bundled feed's page titles, in feed order.
		assertEquals("[Home, Tracks, Photos, Videos, Store, Tour Dates]", DATA.getObjects().toString());
		assertGeneric("Tour Dates", "http://label.example/bundled/tour.html", "http://label.example/images/tour.png", 0.4f);
		// A title the feed lacks gives empty html and background and an alpha of 1.
		assertGeneric("News", "", "", 1);

		// With the served feed kept, a second load picks it up and adds the Biography page.
		keepServedFeed();
		load();
		assertEquals("[Home, Tracks, Photos, Videos, Store, Tour Dates, Biography]", DATA.getObjects().toString());
		assertGeneric("Biography", "http://label.example/served/bio.html", "http://label.example/images/bio.png", 0.5f);
		assertGeneric("News", "", "", 1);
	}

	@Test
	public void aFailedSyncLetsTheNextOneRun() throws Exception {
		WebServer.start();
		final String[] result = new String[1];
		EaracheDataManager.EaracheSyncroniseListener listener = new EaracheDataManager.EaracheSyncroniseListener() {
			public void onSyncronised() {
				// Only the first outcome is recorded, so a later callback cannot overwrite it.
				if (result[0] == null) result[0] = "Synchronised";
			}

			public void synchronisationFailed(String error) {
				if (result[0] == null) result[0] = error;
			}
		};
		// With no data folder the fetched feed can't be written
		AppHost.FEED.getParentFile().delete();
		DATA.init(new ContextWrapper(RuntimeEnvironment.getApplication()), true, listener);
		await(result);
		// The failure message is expected to name example.xml.
		assertTrue(result[0], result[0].contains("example.xml"));

		AppHost.FEED.getParentFile().mkdirs();
		// Cleared so that await waits for the new sync's callback and not the old result.
		result[0] = null;
		DATA.synchronise(listener, true);
		await(result);
		// The second sync succeeding shows that the failed one did not block the next.
		assertEquals("Synchronised", result[0]);
		assertTrue(AppHost.FEED.exists());
	}

	@Test
	public void photosPageMayHoldOneImageOrNone() throws Exception {
		AppHost.FEED.getParentFile().mkdirs();
		// A photos page with a single ImageUrl still yields a one-element list.
		Files.write(AppHost.FEED.toPath(), "<Data><PhotosPage><ImageUrl>http://label.example/images/photo1.png</ImageUrl></PhotosPage></Data>".getBytes());
		load();
		assertEquals("[http://label.example/images/photo1.png]", DATA.getPhotosPageImageUrl().toString());

		Files.write(AppHost.FEED.toPath(), "<Data><PhotosPage><BackgroundImageAlpha>1</BackgroundImageAlpha></PhotosPage></Data>".getBytes());
		load();
		// With no ImageUrl the list is empty rather than absent.
		assertEquals("[]", DATA.getPhotosPageImageUrl().toString());
	}

	@Test
	public void gettersTrimTheFeedsWhiteSpace() {
		load();
		// The getters are expected to return these values with no surrounding white space.
		assertEquals("http://label.example/images/app.png", DATA.getAppDataBackground());
		assertEquals(1f, DATA.getAppDataBackgroundAlpha(), 0);
	}

	@Test
	public void countElementsCountsListsByTheirSize() {
		// Each element counts as one and each list as its size: "a" gives 1, the three-item list
		// gives 3 and "b" gives 1, for 5.
		assertEquals(5, DATA.countElements(new ArrayList<Object>(Arrays.asList("a", new ArrayList<Object>(Arrays.asList(1, 2, 3)), "b"))));
	}

	@Test
	public void isAppInstalledAsksThePackageManager() {
		// The activity is only built, not created, because only its package manager is needed.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.bundled1";
		shadowOf(activity.getPackageManager()).installPackage(installed);

		assertTrue(DATA.isAppInstalled("com.example.bundled1", activity));
		assertFalse(DATA.isAppInstalled("com.example.missing", activity));
	}

	@Test
	public void imageCacheKeepsImagesByTheirFileName() throws Exception {
		// The cached file takes its name from the URL's last path part without the query,
		// "new.png", which awaitCached waits for.
		String url = "http://label.example/images/new.png?size=large";
		ImageCache.INSTANCE.init(RuntimeEnvironment.getApplication());
		ImageCache.INSTANCE.cacheImage(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888), url);
		awaitCached("new.png");

		assertEquals(3, ImageCache.INSTANCE.getBitmap(url).getWidth());
		// The first delete removes the file and returns true; afterwards the bitmap is gone and a
		// second delete returns false.
		assertTrue(ImageCache.INSTANCE.deleteCachedImage(url));
		assertNull(ImageCache.INSTANCE.getBitmap(url));
		assertFalse(ImageCache.INSTANCE.deleteCachedImage(url));
	}
}
