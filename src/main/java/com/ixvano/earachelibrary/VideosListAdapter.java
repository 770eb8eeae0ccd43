/*
 * Binds a list of Video objects to ListView rows showing each video's name and description. A
 * tapped row's URL, name and description go to the VideoListClickListener given at construction.
 * The list starts empty, so no rows show until setVideosData supplies one.
 */
package com.ixvano.earachelibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class VideosListAdapter extends BaseAdapter {
    private ArrayList<Video> mVideos = new ArrayList<Video>();
    private LayoutInflater mInflater;
    private VideoListClickListener m_Listener;

    public VideosListAdapter(LayoutInflater inflater, VideoListClickListener listener)
    {
        mInflater = inflater;
        m_Listener = listener;
    }

    public void setVideosData(ArrayList<Video> videos)
    {
        // The given list is kept by reference, not copied, and getCount reads it on every call.
        mVideos = videos;
    }

    @Override
    public int getCount()
    {
        return mVideos.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as it is; only a missing one is inflated.
        if (convertView == null)
        {
        	convertView = mInflater.inflate(R.layout.videos_list_item, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.titleTextView);
        TextView description = (TextView) convertView.findViewById(R.id.descriptionTextView);

        final Video video = (Video) getItem(position);

        title.setText(video.getVideoName());
        description.setText(video.getVideoDescription());

        // A new listener is set on every bind, so a recycled row reports the video now at its
        // position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				m_Listener.onItemClick(video.getVideoUrl(), video.getVideoName(), video.getVideoDescription());
			}
        });

        return convertView;
    }

    /**
     * Callback for row taps; it gets the tapped video's URL, name and description as plain
     * strings.
     */
    public interface VideoListClickListener
    {
    	public void onItemClick(String url, String title, String description);
    }
}
