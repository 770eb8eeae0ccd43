/*
 * Shows one tab and page for each feed page whose title is in TITLES, in the order the feed lists
 * them. PagesAdapter maps each kept title back to its index in TITLES, and that index picks the
 * fragment class from PAGES and the icon from ICONS. On a fresh start it may autoplay the first
 * track. onPause and onResume pause and resume the shared MediaController, following the
 * play-in-background setting and whether the user paused. Settings open as a framework fragment
 * over the content, and the back key removes them.
 */
package com.ixvano.earachelibrary;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.ixvano.earachelibrary.utilities.EaracheDataManager;
import com.ixvano.earachelibrary.widgets.IconPagerAdapter;
import com.ixvano.earachelibrary.widgets.PageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen: a tab and a page for each page of the feed that has a screen.
 */
public class ViewPagerActivity extends FragmentActivity {

	/**
	 * TITLES, PAGES and ICONS are parallel: index i in each belongs to the same page, for example
	 * "Store" at 3 goes with StoreActivity and tab_store, so all three must change together.
	 */
	private static final List<String> TITLES = Arrays.asList("Tracks", "Photos", "Videos", "Store", "Tour Dates");
	private static final Class<?>[] PAGES = {TracksActivity.class, PhotosActivity.class, VideosActivity.class, StoreActivity.class, TourDatesActivity.class};
	private static final int[] ICONS = {R.drawable.tab_songs, R.drawable.tab_photo, R.drawable.tab_videos, R.drawable.tab_store, R.drawable.tab_tour};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_layout);

		PagesAdapter adapter = new PagesAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		PageIndicator indicator = (PageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		// Autoplay runs only when the activity is new, not when it is recreated from saved state,
		// and only when the feed has a Tracks page and the autoplay setting is on.
		if (savedInstanceState == null && adapter.mTitles.contains("Tracks")
				&& EaracheDataManager.INSTANCE.getAutoPlayAudioSettings(new ContextWrapper(this))) {
			// playTrack's result becomes the first track's playing flag, so a track that fails to
			// prepare shows as stopped.
			MediaController.INSTANCE.getTracks().get(0).setIsPlaying(MediaController.INSTANCE.playTrack(0));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// With background play off, leaving the screen pauses the track; with it on, the track
		// keeps playing.
		if (!EaracheDataManager.INSTANCE.getPlayInBackgroundSettings(new ContextWrapper(this))) {
			MediaController.INSTANCE.pauseTrack();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A track the user paused stays paused on return; otherwise resumeTrack restarts only what
		// pauseTrack paused.
		if (!MediaController.INSTANCE.wasManuallyPaused()) {
			MediaController.INSTANCE.resumeTrack();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settingsmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settingsMenu) {
			// Added to the back stack so that onBackPressed can pop it instead of closing the
			// screen.
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsPreferenceScreen())
					.addToBackStack(null).commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The settings screen is a framework fragment, which FragmentActivity does not pop
		if (!getFragmentManager().popBackStackImmediate()) {
			// Only when no settings screen was popped does the default back handling run.
			super.onBackPressed();
		}
	}

	/**
	 * The pages of the feed that have a screen, in the feed's order
	 */
	private class PagesAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		private ArrayList<String> mTitles = new ArrayList<String>();

		public PagesAdapter(FragmentManager fm) {
			super(fm);
			// Titles not in TITLES are dropped and the feed's order is kept; for example "[Home,
			// Tracks, Photos, Videos, Store, Tour Dates]" gives five pages with Tracks at position
			// 0.
			for (String title : EaracheDataManager.INSTANCE.getObjects()) {
				if (TITLES.contains(title)) {
					mTitles.add(title);
				}
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Position leads to title, title to its TITLES index, and that index to the class in
			// PAGES; for example position 0, "Tracks", gives index 0 and TracksActivity.
			return Fragment.instantiate(ViewPagerActivity.this, PAGES[TITLES.indexOf(mTitles.get(position))].getName());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles.get(position);
		}

		@Override
		public int getIconResId(int index) {
			// Uses the same title-to-index mapping as getItem, so a tab's icon always matches its
			// page.
			return ICONS[TITLES.indexOf(mTitles.get(index))];
		}

		@Override
		public int getCount() {
			return mTitles.size();
		}
	}
}
