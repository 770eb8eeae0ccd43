/*
 * Fragment that shows the tour dates page. onCreateView inflates its layout and points the web
 * view at the address the data manager returns for "Tour Dates". It then sets a cached background
 * image and its alpha, both read through the shared singletons.
 */
package com.ixvano.earachelibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixvano.earachelibrary.imagedownloader.ImageCache;
import com.ixvano.earachelibrary.utilities.EaracheDataManager;

public class TourDatesActivity extends Fragment
{
	private WebView m_WebView;
	private ImageView m_Background;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.tour_dates_layout, container, false);

		m_WebView = (WebView) v.findViewById(R.id.webView);
		m_Background = (ImageView) v.findViewById(R.id.background);

		m_WebView.loadUrl(EaracheDataManager.INSTANCE.getGenericHtml("Tour Dates"));
		// Clearing the web view's own background lets whatever is drawn behind it show through the
		// page.
		m_WebView.setBackgroundColor(Color.TRANSPARENT);

		String imageURL = EaracheDataManager.INSTANCE.getHomePageBackground();
		m_Background.setImageBitmap(ImageCache.INSTANCE.getBitmap(imageURL));
		m_Background.setAlpha(EaracheDataManager.INSTANCE.getHomePageBackgroundAlpha());

		return v;
	}
}
