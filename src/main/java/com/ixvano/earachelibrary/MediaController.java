/*
 * Holds one shared MediaPlayer for the app and builds Track objects from the feed's track data,
 * rebuilding that list only when EaracheDataManager hands back a different object. playTrack
 * releases any earlier player, clears both pause flags and prepares a new player asynchronously.
 * onPrepared then starts it, so sound begins only once preparation ends. pauseTrack and
 * resumeTrack toggle mIsPaused, while the manual-pause flag is set by callers and cleared on each
 * new track or resume, so a user's pause can be told apart from one made by leaving the screen.
 */
package com.ixvano.earachelibrary;

import android.media.MediaPlayer;
import android.util.Log;

import com.ixvano.earachelibrary.utilities.EaracheDataManager;
import com.ixvano.earachelibrary.xmlparser.XMLObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the tracks of the feed, one at a time.
 */
public enum MediaController implements MediaPlayer.OnPreparedListener {
	INSTANCE;

	private static final String TAG = MediaController.class.getSimpleName();

	private ArrayList<Track> mTracks = new ArrayList<Track>();
	/**
	 * The feed object the list was built from, compared by identity, so a new object rebuilds the
	 * list even if its content is equal.
	 */
	private Object mTracksData;
	private MediaPlayer mMediaPlayer;
	private boolean mIsPaused = false;
	private boolean mWasManuallyPaused = false;

	/**
	 * The tracks of the feed, the same list until the feed changes
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Track> getTracks() {
		Object tracksData = EaracheDataManager.INSTANCE.getTracks();
		if (tracksData != mTracksData) {
			mTracksData = tracksData;
			mTracks = new ArrayList<Track>();
			// The lookup may give one XMLObject or a list of them, and both shapes become Track
			// objects in feed order.
			Object trackObjects = ((XMLObject) tracksData).getObjectAtPath("Track");
			if (trackObjects instanceof XMLObject) {
				mTracks.add(new Track((XMLObject) trackObjects));
			} else {
				for (XMLObject track : (ArrayList<XMLObject>) trackObjects) {
					mTracks.add(new Track(track));
				}
			}
		}
		return mTracks;
	}

	/**
	 * Stops the track playing, then plays the track at index; false when it can't be played
	 */
	public boolean playTrack(int index) {
		if (mMediaPlayer != null) {
			// The previous player is released before a new one is made, so at most one player
			// exists at a time.
			mMediaPlayer.release();
		}
		mIsPaused = false;
		mWasManuallyPaused = false;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		try {
			// An index outside the list throws rather than returning false, because only
			// IOException is caught; on that failure the new, unprepared player stays in
			// mMediaPlayer.
			mMediaPlayer.setDataSource(getTracks().get(index).getTrackUrl());
			// Returns at once, so true means preparation began, not that sound is playing.
			mMediaPlayer.prepareAsync();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.toString());
			return false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
	}

	public void pauseTrack() {
		// Pausing only marks mIsPaused when something was actually playing, so a player still
		// preparing is left alone.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mIsPaused = true;
		}
	}

	public void resumeTrack() {
		mWasManuallyPaused = false;
		// Only a player this controller paused is restarted; the manual flag is cleared either
		// way.
		if (mIsPaused) {
			mMediaPlayer.start();
			mIsPaused = false;
		}
	}

	public boolean wasManuallyPaused() {
		return mWasManuallyPaused;
	}

	public void setWasManuallyPaused(boolean wasManuallyPaused) {
		mWasManuallyPaused = wasManuallyPaused;
	}
}
