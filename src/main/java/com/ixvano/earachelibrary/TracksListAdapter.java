/*
 * Backs a list view with one row per track, each row having a title, a play/pause button and a buy
 * button. setTrackData supplies the list, and getView inflates a row or reuses one, sets its icon
 * from the track's playing flag, and binds both buttons to that row's track. A play/pause click
 * goes to the listener given at construction along with the full track list, then the icon is
 * redrawn from the track's flags. A buy click opens the track's buy URL.
 */
package com.ixvano.earachelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvano.earachelibrary.widgets.CustomButton;

import java.util.ArrayList;

public class TracksListAdapter extends BaseAdapter
{
	String TAG = TracksListAdapter.class.getSimpleName();
	
	private ArrayList<Track> mTracks = new ArrayList<Track>();
	private LayoutInflater mInflater;
	private Context mContext;
	private Activity mActivity;
	private PlayPauseButtonClickListener mListener;
	
	public TracksListAdapter(LayoutInflater inflater, Context context, Activity activity, PlayPauseButtonClickListener listener)
	{
		mInflater = inflater;
		mContext = context;
		mActivity = activity;
		mListener = listener;
	}
	
	public void setTrackData(ArrayList<Track> tracks)
	{
		mTracks = tracks;
	}
	
	@Override
	public int getCount()
	{
		return mTracks.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mTracks.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.tracks_list_item, null);
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.titleTextView);
		final ImageButton playPauseButton = (ImageButton) convertView.findViewById(R.id.playPauseButton);
		CustomButton buyNowButton = (CustomButton) convertView.findViewById(R.id.buyNowButton);
		final Track track = (Track) getItem(position);
		
		title.setText(track.getTrackName());
		
		// The starting icon looks only at isPlaying, not at the paused flag.
		if (track.isPlaying())
		{
			playPauseButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pause));
		}
		else
		{
			playPauseButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play));
		}
		
		playPauseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener runs first, so the icon drawn on the next line reflects whatever
				// playing and paused state it left on the track.
				mListener.onClick(track, mTracks);
				playPauseButton.setImageDrawable(track.getBackgroundDrawable(mContext));
			}
		});
		
		buyNowButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An ACTION_VIEW intent on the parsed buy URL, started from the stored activity,
				// lets the system choose an app that can open it.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(track.getTrackBuyUrl()));
        	    mActivity.startActivity(i);
			}
		});
		
		return convertView;
	}
	
	public interface PlayPauseButtonClickListener
	{
		public void onClick(Track clickedTrack, ArrayList<Track> tracks);
	}
}
