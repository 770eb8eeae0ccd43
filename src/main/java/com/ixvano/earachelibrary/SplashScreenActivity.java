/*
 * Shows a splash layout, reveals a loading view after about two seconds, then synchronises app
 * data through EaracheDataManager and prefetches the images it names before opening
 * ViewPagerActivity. onResume starts the sync. Its onSyncronised callback initialises ImageCache
 * and then either calls downloadImages or, when offline, moves straight on. downloadImages builds
 * one URL list and sets mUrls to its size. Each cached hit, finished download or interrupted
 * download decrements mUrls, and whichever step brings it to zero starts ViewPagerActivity and
 * finishes this activity. The same counter stops a later onResume from restarting the work while
 * downloads are pending.
 */
package com.ixvano.earachelibrary;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvano.earachelibrary.imagedownloader.FileDownloader;
import com.ixvano.earachelibrary.imagedownloader.ImageCache;
import com.ixvano.earachelibrary.utilities.EaracheDataManager;

import java.util.ArrayList;

import uihelpers.GoogleAnalyticsHelper;
import uihelpers.UIHelper;

public class SplashScreenActivity extends Activity{

	/**
	 *  Tag used for Logging.
	 */
	private static final String TAG = SplashScreenActivity.class.getSimpleName();
	
	/**
	 * The Layout for the loading screen.
	 */
	private RelativeLayout m_LoadingScreen;
	
	/**
	 * Keeps a count of the number of urls required for initialisation
	 */
	private int mUrls = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreenlayout);
		
		m_LoadingScreen = (RelativeLayout) findViewById(R.id.loadingscreen);
		
		// The loading view is revealed from a background thread after ten 200 ms sleeps (2000 ms).
		// Because the reveal is in finally, the view still appears if the sleep is interrupted,
		// and runOnUiThread is needed because views may only be changed on the UI thread.
		Thread splashThread = new Thread(){
			int waiting = 0;
			public void run(){
				try{
					while(waiting < 2000){
						sleep(200);
						waiting += 200;
					}
				}catch(InterruptedException ex){
					ex.printStackTrace();
				}finally{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							m_LoadingScreen.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		};
		splashThread.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mUrls > 0) {
			return; // the images that the last resume asked for are still downloading
		}
		// Connectivity is passed in here and checked again after sync, because that later result
		// decides between downloading images and going straight to ViewPagerActivity.
		EaracheDataManager.INSTANCE.init(new ContextWrapper(this),UIHelper.isConnectedToNetwork(this), new EaracheDataManager.EaracheSyncroniseListener() {

			@Override
			public void synchronisationFailed(String message) {
				GoogleAnalyticsHelper.sendException(message, false);
				Toast.makeText(SplashScreenActivity.this, "Syncronisation failed", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSyncronised() {
				ImageCache.INSTANCE.init(SplashScreenActivity.this);
				if(UIHelper.isConnectedToNetwork(SplashScreenActivity.this)){
					downloadImages();
				}else{
					Toast.makeText(SplashScreenActivity.this, "Error: No network connection", Toast.LENGTH_LONG).show();
					
					Intent i = new Intent(SplashScreenActivity.this, ViewPagerActivity.class);
					startActivity(i);
					finish();

				}
			}
		});
	}

	/**
	 * Method  that downloads the required images for initialisation
	 */
	private void downloadImages(){
		
		ArrayList<String> objects = EaracheDataManager.INSTANCE.getObjects();
		
		ArrayList<String> urls = new ArrayList<String>();
		
		// The app-wide background is always added first, so the list holds at least one URL and
		// mUrls starts above zero even when getObjects returns an empty list.
		urls.add(EaracheDataManager.INSTANCE.getAppDataBackground());
		
		for(String title : objects){
			if(title.contentEquals("Home")){
				urls.add(EaracheDataManager.INSTANCE.getHomePageBackground());
			}
			else if(title.contentEquals("Tracks")){
				urls.add(EaracheDataManager.INSTANCE.getTracksPageBackground());
			}
			else if(title.contentEquals("News")){
				urls.add(EaracheDataManager.INSTANCE.getNewsPageBackground());
			}
			else if(title.contentEquals("Photos")){
				urls.add(EaracheDataManager.INSTANCE.getPhotosPageBackground());
				
				ArrayList<String> photos = EaracheDataManager.INSTANCE.getPhotosPageImageUrl();
				
				for(String url : photos){
					urls.add(url);
				}
			}
			else if(title.contentEquals("Videos")){
				urls.add(EaracheDataManager.INSTANCE.getVideosPageBackground());
			}
			else if(title.contentEquals("Store")){
				urls.add(EaracheDataManager.INSTANCE.getWebStorePageBackground());
			}
			else if(title.contentEquals("Links")){
				urls.add(EaracheDataManager.INSTANCE.getLinksPageBackground());
			}
			else{
				// Titles not matched above fall back to a per-title generic background;
				// contentEquals makes the matching exact and case-sensitive.
				urls.add(EaracheDataManager.INSTANCE.getGenericBackgroundForTitle(title));
			}
		}
		// Example: objects Home and Photos with three photo URLs give 1 + 1 + 1 + 3 = 6 pending.
		// Repeated URLs are counted and handled separately.
		mUrls = urls.size();
		for(String url : urls){
			// A cached image is counted off at once, so if every URL is cached, the last iteration
			// reaches zero and navigates without any download.
			if(ImageCache.INSTANCE.getCachedImage(url) == null){
				Log.i(TAG, "Downloading " + url);
				FileDownloader downloader = new FileDownloader(this, new FileDownloader.AsyncFileDownloadListener() {
							
					@Override
					public void onDownloadInterrupted(final String message) {
						
						// Only messages containing "FileNotFound" are shown to the user, but every
						// interruption still counts down, so one failed URL does not hold the
						// splash open.
						if(message.contains("FileNotFound")){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
										Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
									
								}
							});
						}
						mUrls--;
						Log.i(TAG, String.valueOf(mUrls) + " remaining");
						if(mUrls == 0){
							Intent i = new Intent(SplashScreenActivity.this, ViewPagerActivity.class);
							startActivity(i);
							finish();
						}
					}

					@Override
					public void onDownloadComplete(Bitmap bitmap) {
						mUrls--;
						Log.i(TAG, String.valueOf(mUrls) + " remaining");
						if(mUrls == 0){
							Intent i = new Intent(SplashScreenActivity.this, ViewPagerActivity.class);
							startActivity(i);
							finish();
						}
					}
						});
				// The thread-pool executor lets these downloads run in parallel instead of one
				// after another.
				downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			}else{
				Log.i(TAG, "Image cached. Ignoring");
				mUrls--;
				Log.i(TAG, String.valueOf(mUrls) + " remaining");
				if(mUrls == 0){
					Intent i = new Intent(this, ViewPagerActivity.class);
					startActivity(i);
					finish();
				}
			}
		}
	}
}
