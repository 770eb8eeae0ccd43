/*
 * Supplies a list view with one row per store link. The caller hands a list to setLinksData, and
 * getView inflates a row or reuses one, then writes the link name into the row's title. It also
 * wires a click that passes the link's URL to the listener given at construction. Item ids are
 * simply positions.
 */
package com.ixvano.earachelibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter {
    private ArrayList<StoreLink> mLinks = new ArrayList<StoreLink>();
    private LayoutInflater mInflater;
    private LinksListClickListener m_Listener;

    public StoreListAdapter(LayoutInflater inflater, LinksListClickListener listener)
    {
        mInflater = inflater;
        m_Listener = listener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list change what
     * getCount and getView see.
     */
    public void setLinksData(ArrayList<StoreLink> links)
    {
        mLinks = links;
    }
 
    @Override
    public int getCount() 
    {
        return mLinks.size();
    }
 
    @Override
    public Object getItem(int position) 
    {
        return mLinks.get(position);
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
        	convertView = mInflater.inflate(R.layout.links_list_item, null);
        }
 
        TextView title = (TextView) convertView.findViewById(R.id.titleTextView);
        
        final StoreLink link = (StoreLink) getItem(position);
 
        title.setText(link.getLinkName());
        
        // A new listener is set on every call because a recycled row may last have shown a
        // different link; the final local captures the link for this position.
        convertView.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				m_Listener.onItemClick(link.getLinkUrl());
			}
        });
 
        return convertView;
    }
    
    public interface LinksListClickListener
    {
    	public void onItemClick(String link);
    }
}
