/*
 * Holds one track's name, stream URL and buy URL, each read from an XML node through the data
 * manager at construction. Two flags record playback state and are set by other code;
 * getBackgroundDrawable turns those flags into the play or pause icon.
 */
package com.ixvano.earachelibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixvano.earachelibrary.utilities.EaracheDataManager;
import com.ixvano.earachelibrary.xmlparser.XMLObject;

public class Track
{
	private String mTrackName;
	private String mTrackURL;
	private String mTrackBuyURL;
	
	/**
	 * Both flags start false, so a new track reports stopped and draws the play icon.
	 */
	private boolean bIsPlaying = false;
	private boolean bIsPaused = false;
	
	public Track(XMLObject track)
	{
		setTrackName(EaracheDataManager.INSTANCE.getTrackName(track));
		setTrackUrl(EaracheDataManager.INSTANCE.getTrackURL(track));
		setTrackBuyUrl(EaracheDataManager.INSTANCE.getTrackBuyUrl(track));
	}
	
	public String getTrackName()
	{
		return mTrackName;
	}

	public void setTrackName(String mTrackName)
	{
		this.mTrackName = mTrackName;
	}	
	
	public String getTrackUrl()
	{
		return mTrackURL;
	}

	public void setTrackUrl(String url)
	{
		this.mTrackURL = url;
	}
	
	public String getTrackBuyUrl()
	{
		return mTrackBuyURL;
	}
	
	public void setTrackBuyUrl(String url)
	{
		this.mTrackBuyURL = url;
	}
	
	public boolean isPlaying()
	{
		return bIsPlaying;
	}
	
	public void setIsPlaying(boolean isPlaying)
	{
		this.bIsPlaying = isPlaying;
	}
	
	public boolean isPaused()
	{
		return bIsPaused;
	}
	
	public void setIsPaused(boolean isPaused)
	{
		this.bIsPaused = isPaused;
	}
	
	public Drawable getBackgroundDrawable(Context context)
	{
		// Pause is drawn only when playing is true and paused is false. For example, playing=true
		// with paused=true gives play, and playing=false gives play whatever paused holds.
		return (bIsPaused || !bIsPlaying) ?
			   context.getResources().getDrawable(R.drawable.play) :
			   context.getResources().getDrawable(R.drawable.pause);
	}
}
