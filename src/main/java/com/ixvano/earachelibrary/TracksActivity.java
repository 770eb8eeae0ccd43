/*
 * Shows the track list as a fragment over a background image and turns each row's play/pause tap
 * into Track flag changes plus a MediaController call. onCreateView inflates the layout and sets
 * the background bitmap and alpha from EaracheDataManager and ImageCache. onViewCreated then
 * builds the adapter with the inflater stored earlier, so it depends on onCreateView running
 * first. The fragment registers itself as the adapter's listener, so row taps arrive in onClick.
 */
package com.ixvano.earachelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvano.earachelibrary.imagedownloader.ImageCache;
import com.ixvano.earachelibrary.utilities.EaracheDataManager;

import java.util.ArrayList;

public class TracksActivity extends ListFragment implements TracksListAdapter.PlayPauseButtonClickListener
{
	private static final String TAG = TracksActivity.class.getSimpleName();
	private TracksListAdapter mAdapter;
	private LayoutInflater m_Inflater;
	private ImageView m_Background;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		Log.i(TAG, "onCreateView");

		// Kept so onViewCreated, which runs after this method, can hand it to the adapter.
		m_Inflater = inflater;
		View view = m_Inflater.inflate(R.layout.tracks_layout, container, false);
		m_Background = (ImageView) view.findViewById(R.id.background);

		String imageURL = EaracheDataManager.INSTANCE.getTracksPageBackground();
		m_Background.setImageBitmap(ImageCache.INSTANCE.getBitmap(imageURL));
		m_Background.setAlpha(EaracheDataManager.INSTANCE.getTracksPageBackgroundAlpha());

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Log.i(TAG, "onViewCreated");

		mAdapter = new TracksListAdapter(m_Inflater, getActivity().getBaseContext(), getActivity(), this);
		mAdapter.setTrackData(MediaController.INSTANCE.getTracks());
		setListAdapter(mAdapter);
	}

	@Override
	public void onClick(Track clickedTrack, ArrayList<Track> tracks)
	{
		// Three cases: a paused track resumes, an idle track starts, and a playing track pauses.
		if (clickedTrack.isPaused())
		{
			clickedTrack.setIsPaused(false);
			clickedTrack.setIsPlaying(true);

			MediaController.INSTANCE.resumeTrack();
		}
		else if (!clickedTrack.isPlaying())
		{
			// Every track's flags are cleared, so only the clicked track can end up marked as
			// playing.
			for (Track track : tracks)
			{
				track.setIsPlaying(false);
				track.setIsPaused(false);

				if (clickedTrack == track)
				{
					// The flag takes playTrack's boolean result, so a start that returns false
					// leaves the track unmarked.
					track.setIsPlaying(MediaController.INSTANCE.playTrack(tracks.indexOf(clickedTrack)));
				}
			}
		}
		else
		{
			clickedTrack.setIsPaused(true);
			clickedTrack.setIsPlaying(false);

			MediaController.INSTANCE.pauseTrack();
			MediaController.INSTANCE.setWasManuallyPaused(true);
		}

		// Flags were changed on the adapter's Track objects in place, so rows are redrawn to show
		// them.
		mAdapter.notifyDataSetChanged();
	}
}
