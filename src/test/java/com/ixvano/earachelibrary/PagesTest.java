/*
 * Exercises each page of the main screen: tab titles and icons, track play, pause and buy, photo
 * pages with and without a network, video rows, store links and tour dates. AppHost.launch takes a
 * flag that photosNeedANetwork shows to mean whether a network is there. page() moves the pager
 * and finds the fragment by FragmentPagerAdapter's tag, and row() builds each row fresh from the
 * list adapter, so icon checks read the current state.
 */
package com.ixvano.earachelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvano.earachelibrary.widgets.PagerContainer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.AppHost;

public class PagesTest extends AppTestBase {

	@Test
	public void tabsFollowAndMoveThePager() throws Exception {
		ViewPagerActivity main = AppHost.launch(false).get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The bundled feed's five pages in TITLES order, each with its matching icon.
		int[] icons = {R.drawable.tab_songs, R.drawable.tab_photo, R.drawable.tab_videos, R.drawable.tab_store, R.drawable.tab_tour};
		for (int i = 0; i < icons.length; i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			assertEquals(pager.getAdapter().getPageTitle(i), tab.getText());
			// Index 1 of getCompoundDrawables is the top drawable, so each icon sits above its
			// tab's text.
			assertEquals(icons[i], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
		}

		// Clicking a tab moves the pager, and moving the pager selects the matching tab.
		tabs.getChildAt(3).performClick();
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(3).isSelected());
	}

	@Test
	public void tracksPlayPauseResumeAndBuy() throws Exception {
		// Autoplay is off, so no player exists before the first click; background play is on.
		saveAudioSettings(false, true);
		// Registered before launch so that every player made afterwards is captured in order.
		List<MediaPlayer> players = players();
		ViewPagerActivity main = AppHost.launch(false).get();
		ListFragment tracks = (ListFragment) page(main, 0);
		assertEquals("Bundled Track Two", text(row(tracks, 1), R.id.titleTextView));
		View second = row(tracks, 1);
		View play = second.findViewById(R.id.playPauseButton);

		play.performClick();
		// Running the main looper delivers onPrepared, which starts the player.
		idle();
		assertEquals(DataSource.toDataSource("http://label.example/audio/bundled2.mp3"), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());
		assertEquals(R.drawable.pause, icon(second));
		// The second click pauses the same player and the third resumes it, with no new player
		// made.
		play.performClick();
		assertFalse(players.get(0).isPlaying());
		assertEquals(R.drawable.play, icon(second));
		play.performClick();
		assertTrue(players.get(0).isPlaying());

		// Playing another track releases the first player, which ends in END, and makes a second
		// one.
		row(tracks, 0).findViewById(R.id.playPauseButton).performClick();
		idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertTrue(players.get(1).isPlaying());
		assertEquals(R.drawable.pause, icon(row(tracks, 0)));
		assertEquals(R.drawable.play, icon(row(tracks, 1)));
		// A track that can't be played shows as stopped
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://label.example/audio/bundled2.mp3"), new IOException("Unreadable"));
		// playTrack returns false on the IOException, so the row keeps its play icon.
		row(tracks, 1).findViewById(R.id.playPauseButton).performClick();
		assertEquals(R.drawable.play, icon(row(tracks, 1)));

		// The first track's buy button opens a market link with its package id, while the second's
		// opens a plain web URL.
		row(tracks, 0).findViewById(R.id.buyNowButton).performClick();
		Intent buy = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("market://details?id=com.example.bundled1", buy.getDataString());
		row(tracks, 1).findViewById(R.id.buyNowButton).performClick();
		assertEquals("http://label.example/buy/bundled2", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void photosShowTheirCachedImagesWithANetwork() throws Exception {
		// The served feed is kept and two of its photos are put in the cache before launch.
		keepServedFeed();
		for (String image : new String[] {"photo1", "photo2"}) {
			Files.copy(Paths.get("stubs/www/label.example/images/" + image + ".png"), cached(image + ".png").toPath());
		}
		ViewPagerActivity main = AppHost.launch(true).get();
		ViewPager photos = ((PagerContainer) page(main, 1).getView().findViewById(R.id.pager_container)).getViewPager();
		PagerAdapter adapter = photos.getAdapter();

		// The served feed lists three photos; only the first two have cached files.
		assertEquals(3, adapter.getCount());
		for (int i = 0; i < 2; i++) {
			ImageView photo = (ImageView) adapter.instantiateItem(photos, i);
			// The cached stub photos are 64 pixels wide.
			assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		}
		// The third photo has no cached file, so its view holds a drawable with no bitmap.
		assertNull(((BitmapDrawable) ((ImageView) adapter.instantiateItem(photos, 2)).getDrawable()).getBitmap());
	}

	@Test
	public void photosNeedANetwork() throws Exception {
		ViewPagerActivity main = AppHost.launch(false).get();
		ViewPager photos = ((PagerContainer) page(main, 1).getView().findViewById(R.id.pager_container)).getViewPager();

		// Without a network the photo pager gets no adapter, and a short toast tells why.
		assertNull(photos.getAdapter());
		assertEquals("Error: No network connection", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void videoRowOpensItsPlayer() throws Exception {
		ViewPagerActivity main = AppHost.launch(false).get();
		ListFragment videos = (ListFragment) page(main, 2);
		View second = row(videos, 1);
		assertEquals("Bundled Video Two", text(second, R.id.titleTextView));
		assertEquals("Official video", text(second, R.id.descriptionTextView));

		second.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The row passes the video's id to the player screen in the videoURL extra.
		assertEquals("bundled2", intent.getStringExtra("videoURL"));
		// The player is built from the captured intent, so it receives the same extras the row
		// sent.
		YouTubeViewActivity player = Robolectric.buildActivity(YouTubeViewActivity.class, intent).setup().get();
		assertEquals("Bundled Video Two", text(player.getWindow().getDecorView(), R.id.titleTextView));
		assertEquals("Official video", text(player.getWindow().getDecorView(), R.id.descriptionTextView));
		assertEquals("https://www.youtube.com/embed/bundled2",
				shadowOf((WebView) player.findViewById(R.id.youtube_player)).getLastLoadedUrl());
	}

	@Test
	public void storeLinkOpensInTheWebLayout() throws Exception {
		ViewPagerActivity main = AppHost.launch(false).get();
		ListFragment store = (ListFragment) page(main, 3);
		View web = store.getView().findViewById(R.id.webLayout);
		assertEquals("Bundled Shirts", text(row(store, 1), R.id.titleTextView));
		// The web layout stays hidden until a link is clicked, and the back button hides it again.
		assertEquals(View.GONE, web.getVisibility());

		row(store, 1).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("http://label.example/store/shirts",
				shadowOf((WebView) store.getView().findViewById(R.id.webView)).getLastLoadedUrl());
		store.getView().findViewById(R.id.backButton).performClick();
		assertEquals(View.GONE, web.getVisibility());
	}

	@Test
	public void aSingleStoreLinkOpensAtOnce() throws Exception {
		// With the served feed, whose store page the test name says holds a single link, the store
		// opens that link without waiting for a click.
		keepServedFeed();
		ViewPagerActivity main = AppHost.launch(false).get();
		View store = page(main, 3).getView();

		assertEquals(View.VISIBLE, store.findViewById(R.id.webLayout).getVisibility());
		assertEquals("http://label.example/store?band=served&page=1",
				shadowOf((WebView) store.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void tourDatesLoadTheirPage() throws Exception {
		View tour = page(AppHost.launch(false).get(), 4).getView();

		assertEquals("http://label.example/bundled/tour.html",
				shadowOf((WebView) tour.findViewById(R.id.webView)).getLastLoadedUrl());
		// The tour background's alpha is checked at 0.5.
		assertEquals(0.5f, ((ImageView) tour.findViewById(R.id.background)).getAlpha(), 0);
	}
}
