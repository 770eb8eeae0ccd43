/*
 * Lists web store links and opens a chosen link in an embedded web view laid over the list. Link
 * data is read once in onCreate from the data manager's XML, which yields either a single
 * XMLObject or a list of them. onCreateView gives the list adapter this fragment as its click
 * listener, so onItemClick reveals the web layout and loads the URL. With exactly one link the
 * page opens straight away, and the back button hides the web layout again.
 */
package com.ixvano.earachelibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixvano.earachelibrary.imagedownloader.ImageCache;
import com.ixvano.earachelibrary.utilities.EaracheDataManager;
import com.ixvano.earachelibrary.xmlparser.XMLObject;

import java.util.ArrayList;

/**
 * This fragment manages the Store View.
 * All that is required is a listview of webstore links with click listeners.
 * 
 *
 */
public class StoreActivity extends ListFragment implements StoreListAdapter.LinksListClickListener{

	/**
	 * Tag used for logging
	 */
	private static final String TAG = StoreActivity.class.getSimpleName();

	private ImageView m_Background;
	private WebView m_WebView;
	private LinearLayout m_WebLayout;
	private Button m_BackButton;
	private ProgressBar m_LoadingBar;

	/**
	 * Filled in onCreate and handed to the adapter in onCreateView, so onCreate must run before
	 * the view is built.
	 */
	private ArrayList<StoreLink> mLinks = new ArrayList<StoreLink>();
	private LayoutInflater m_Inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The result is one XMLObject when a single Link element exists; otherwise the code below
		// treats it as a list of XMLObjects.
		Object linkObjects =  ((XMLObject) EaracheDataManager.INSTANCE.getWebstoreLinks()).getObjectAtPath("Link");

		if(linkObjects instanceof XMLObject){
			mLinks.add(new StoreLink((XMLObject) linkObjects));
		}else{
			ArrayList<XMLObject> links = (ArrayList<XMLObject>) linkObjects;
			
			for(XMLObject link : links){
				mLinks.add(new StoreLink(link));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.store_layout, container,false);
		m_Inflater = inflater;
		m_WebView = (WebView) v.findViewById(R.id.webView);
		m_Background  = (ImageView) v.findViewById(R.id.background);
		m_WebLayout = (LinearLayout) v.findViewById(R.id.webLayout);
		m_BackButton = (Button) v.findViewById(R.id.backButton);
		m_LoadingBar = (ProgressBar) v.findViewById(R.id.loadingBar);


		StoreListAdapter adapter = new StoreListAdapter(m_Inflater,this);
		adapter.setLinksData(mLinks);

		setListAdapter(adapter);

		m_WebView.getSettings().setBuiltInZoomControls(true);
		m_WebView.getSettings().setDisplayZoomControls(false);

		// Link navigation is loaded inside this web view, and the loading bar is hidden once any
		// page finishes loading.
		m_WebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url){
				m_LoadingBar.setVisibility(View.GONE);
			}
		});
		// A transparent web view lets the background image show through behind the page.
		m_WebView.setBackgroundColor(Color.TRANSPARENT);
		String imageURL = EaracheDataManager.INSTANCE.getWebStorePageBackground();
		m_Background.setImageBitmap(ImageCache.INSTANCE.getBitmap(imageURL));
		m_Background.setAlpha(EaracheDataManager.INSTANCE.getWebStorePageBackgroundAlpha());

		m_BackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the web layout returns the user to the list, and the web view's previous
				// content is cleared.
				m_WebLayout.setVisibility(View.GONE);
				m_WebView.clearView();

			}
		});
		// With exactly one link, for example store XML holding a single Link element, the list is
		// bypassed and that link's page opens at once, just as onItemClick would open it.
		if(mLinks.size() == 1){
			m_LoadingBar.setVisibility(View.VISIBLE);
			m_WebLayout.setVisibility(View.VISIBLE);
			m_WebView.loadUrl(mLinks.get(0).getLinkUrl());
		}

		return v;
	}

	@Override
	public void onItemClick(String url) {
		// The loading bar shown here is hidden again by onPageFinished in the web view client.
		m_LoadingBar.setVisibility(View.VISIBLE);
		m_WebLayout.setVisibility(View.VISIBLE);
		m_WebView.loadUrl(url);
	}
}
