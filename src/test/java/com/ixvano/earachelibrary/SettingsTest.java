/*
 * Tests the settings screen opened from the options menu and how the two audio settings steer
 * MediaController: autoplay on start, and pausing when the screen leaves the foreground.
 * saveAudioSettings(autoPlay, playInBackground) stores both values before launch. players()
 * captures every MediaPlayer made after it is called, so counts and states can be checked.
 */
package com.ixvano.earachelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.ixvano.earachelibrary.utilities.EaracheDataManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.util.DataSource;

import stubs.AppHost;

public class SettingsTest extends AppTestBase {

	@Test
	public void settingsMenuShowsAndSavesTheAudioSettings() throws Exception {
		saveAudioSettings(false, true);
		ViewPagerActivity main = AppHost.launch(false).get();

		// RoboMenu lets the menu be inflated and an item chosen without a real action bar.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.settingsMenu));
		// Running the main looper lets the settings fragment transaction commit.
		idle();
		SettingsPreferenceScreen settings = (SettingsPreferenceScreen) main.getFragmentManager().findFragmentById(android.R.id.content);
		CheckBoxPreference autoplay = (CheckBoxPreference) settings.findPreference("pref_key_autoplay_audio");
		assertFalse(autoplay.isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("pref_key_play_in_background")).isChecked());
		// Checking the box stores the value, which the data manager reads back after the screen
		// closes.
		autoplay.setChecked(true);

		// Back pops the settings fragment and leaves the main screen open.
		main.onBackPressed();
		assertNull(main.getFragmentManager().findFragmentById(android.R.id.content));
		assertFalse(main.isFinishing());
		assertTrue(EaracheDataManager.INSTANCE.getAutoPlayAudioSettings(new ContextWrapper(RuntimeEnvironment.getApplication())));
	}

	@Test
	public void autoplayPlaysTheFirstTrack() throws Exception {
		// No settings are saved here, and the test expects autoplay to start the first track.
		List<MediaPlayer> players = players();
		ViewPagerActivity main = AppHost.launch(false).get();
		idle();
		assertEquals(DataSource.toDataSource("http://label.example/audio/bundled1.mp3"), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());
		assertEquals(R.drawable.pause, icon(row((ListFragment) page(main, 0), 0)));

		// With autoplay off, a second launch makes no player, so the count stays at one.
		saveAudioSettings(false, true);
		AppHost.launch(false);
		assertEquals(1, players.size());
	}

	@Test
	public void backgroundPausesUnlessAllowedOrPausedByTheUser() throws Exception {
		// Autoplay is on and background play is off.
		saveAudioSettings(true, false);
		List<MediaPlayer> players = players();
		ActivityController<ViewPagerActivity> main = AppHost.launch(false);
		idle();
		MediaPlayer player = players.get(0);

		// Leaving the screen pauses the player and coming back resumes it.
		main.pause();
		assertFalse(player.isPlaying());
		main.resume();
		assertTrue(player.isPlaying());

		View play = row((ListFragment) page(main.get(), 0), 0).findViewById(R.id.playPauseButton);
		// A click on the playing row is a pause by the user, so a later pause and resume leave it
		// stopped.
		play.performClick();
		main.pause().resume();
		assertFalse(player.isPlaying());

		// The second click resumes the track; with background play now on, leaving the screen
		// keeps it playing.
		play.performClick();
		saveAudioSettings(true, true);
		main.pause();
		assertTrue(player.isPlaying());
	}
}
