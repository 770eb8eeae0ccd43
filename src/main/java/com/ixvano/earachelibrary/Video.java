/*
 * Plain holder for one video's name, URL and description, each read from an XML node through the
 * data manager when the object is constructed; the setters let callers overwrite them afterwards.
 */
package com.ixvano.earachelibrary;

import com.ixvano.earachelibrary.utilities.EaracheDataManager;
import com.ixvano.earachelibrary.xmlparser.XMLObject;

public class Video
{
	private String mVideoName;
	private String mVideoURL;
	private String mVideoDescription;

	public Video(XMLObject video)
	{
		setVideoName(EaracheDataManager.INSTANCE.getVideoName(video));
		setVideoUrl(EaracheDataManager.INSTANCE.getVideoUrl(video));
		setVideoDescription(EaracheDataManager.INSTANCE.getVideoDescription(video));
	}

	public String getVideoName()
	{
		return mVideoName;
	}

	public void setVideoName(String name)
	{
		this.mVideoName = name;
	}

	public String getVideoUrl()
	{
		return mVideoURL;
	}

	public void setVideoUrl(String url)
	{
		this.mVideoURL = url;
	}
	
	public String getVideoDescription()
	{
		return mVideoDescription;
	}
	
	public void setVideoDescription(String description)
	{
		this.mVideoDescription = description;
	}
}
