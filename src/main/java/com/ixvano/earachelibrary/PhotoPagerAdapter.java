/*
 * Supplies a ViewPager with one ImageView page per photo URL. The URL list is read from
 * EaracheDataManager once, when the adapter is built. Each page shows the bitmap ImageCache holds
 * for its URL. The view itself is returned as the page key, which is why destroyItem removes it
 * and isViewFromObject compares by identity.
 */
package com.ixvano.earachelibrary;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvano.earachelibrary.imagedownloader.ImageCache;
import com.ixvano.earachelibrary.utilities.EaracheDataManager;

import java.util.ArrayList;

/**
 * A page for each photo of the feed, showing its cached image.
 */
public class PhotoPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<String> mUrls;

	public PhotoPagerAdapter(Context context) {
		mContext = context;
		mUrls = EaracheDataManager.INSTANCE.getPhotosPageImageUrl();
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setImageBitmap(ImageCache.INSTANCE.getBitmap(mUrls.get(position)));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
