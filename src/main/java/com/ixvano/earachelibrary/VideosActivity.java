/*
 * List fragment for videos. onCreate turns each "Video" child of the data manager's videos XML
 * into a Video, and onCreateView builds the adapter over that list and sets the page background.
 * onItemClick opens the YouTube player activity for the tapped row. Because onCreate runs before
 * onCreateView, the list is already filled when the adapter receives it.
 */
package com.ixvano.earachelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvano.earachelibrary.imagedownloader.ImageCache;
import com.ixvano.earachelibrary.utilities.EaracheDataManager;
import com.ixvano.earachelibrary.xmlparser.XMLObject;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class VideosActivity extends ListFragment implements VideosListAdapter.VideoListClickListener
{
	private static final String TAG = VideosActivity.class.getSimpleName();
	private LayoutInflater m_Inflater;
	private ArrayList<Video> mVideos = new ArrayList<Video>();
	private ImageView m_Background;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        XMLObject videos = (XMLObject) EaracheDataManager.INSTANCE.getVideos();
        // The value at path "Video" is cast to a list, which the unchecked-cast suppression
        // covers; each element is cast to XMLObject in the loop below.
        ArrayList<Object> videosObjects = (ArrayList<Object>) videos.getObjectAtPath("Video");

        for (Object o : videosObjects)
        {
        	mVideos.add(new Video((XMLObject)o));
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		m_Inflater = inflater;
		VideosListAdapter adapter = new VideosListAdapter(m_Inflater, this);

		View view = m_Inflater.inflate(R.layout.videos_layout, container, false);
		m_Background = (ImageView) view.findViewById(R.id.background);

		String imageURL = EaracheDataManager.INSTANCE.getVideosPageBackground();
		m_Background.setImageBitmap(ImageCache.INSTANCE.getBitmap(imageURL));
		m_Background.setAlpha(EaracheDataManager.INSTANCE.getVideosPageBackgroundAlpha());

		adapter.setVideosData(mVideos);
		setListAdapter(adapter);

		return view;
	}

	@Override
	public void onItemClick(String url, String title, String description)
	{
		// Keeps the text after the first "?v=" and before any later one, so "watch?v=abc123" gives
		// "abc123". A URL without "?v=" splits into a one-element array, and index 1 then throws.
		mActiveVideoUrl = url.split(Pattern.quote("?v="))[1];

		Intent i = new Intent(getActivity().getBaseContext(), YouTubeViewActivity.class);
		i.putExtra("videoURL", mActiveVideoUrl);
		i.putExtra("title", title);
		i.putExtra("description", description);

		startActivity(i);
	}

	private String mActiveVideoUrl = "";
}
