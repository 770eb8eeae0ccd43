/*
 * Builds the photos screen as a fragment. It inflates a layout that holds a pager container and
 * attaches a photo pager adapter only when the device reports a network connection. It then paints
 * a background image, taken from the image cache, with an alpha read from the shared data manager.
 */
package com.ixvano.earachelibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvano.earachelibrary.imagedownloader.ImageCache;
import com.ixvano.earachelibrary.utilities.EaracheDataManager;
import com.ixvano.earachelibrary.widgets.PagerContainer;

import uihelpers.UIHelper;

/**
 * This Fragment manages the Photos View..
 * This class creates the View Pager and surrounding classes,
 * and handles the creation of ViewPager adapters.
 * 
 */
public class PhotosActivity extends Fragment  {

	private PagerContainer m_Container;
	private ImageView m_Background;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}



	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.photos_layout, container,false);        
		m_Container = (PagerContainer) v.findViewById(R.id.pager_container);
		m_Background = (ImageView) v.findViewById(R.id.background);

		ViewPager pager = m_Container.getViewPager();
		// The adapter is built with the activity's base context before the connectivity check, so
		// it is created even when it is never attached.
		PhotoPagerAdapter adapter = new PhotoPagerAdapter(getActivity().getBaseContext());

		// Without a connection the pager keeps no adapter and shows nothing; only a short toast
		// tells the user why.
		if(UIHelper.isConnectedToNetwork(getActivity())){
			pager.setAdapter(adapter);
			pager.setClipChildren(true);
		}else{
			Toast.makeText(getActivity().getBaseContext(), "Error: No network connection", Toast.LENGTH_SHORT).show();
		}

		// The background is applied on both branches, so it is set whether or not the network is
		// up, using the cached bitmap for the configured URL.
		String imageURL = EaracheDataManager.INSTANCE.getPhotosPageBackground();
		m_Background.setImageBitmap(ImageCache.INSTANCE.getBitmap(imageURL));
		m_Background.setAlpha(EaracheDataManager.INSTANCE.getPhotosPageBackgroundAlpha());
		return v;
	}
}
