/*
 * Loads the app's XML content feed into one shared XMLDictionary and answers typed queries on it
 * for each app page, plus audio preferences and an installed-app check. synchronise picks a source
 * in order: the copy saved in the app's data directory, then a fresh download that is saved there,
 * then the feed bundled in assets when offline or when the download fails. Page getters read paths
 * of the form Data.Page.Field and clean text through fixString. The getters need a completed
 * synchronise, since mXMLDictionary is null before it.
 */
package com.ixvano.earachelibrary.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixvano.earachelibrary.xmlparser.XMLDictionary;
import com.ixvano.earachelibrary.xmlparser.XMLObject;

import httptools.HTTPRequest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public enum EaracheDataManager {
	INSTANCE;
	
	/**
	 * One synchronise can call synchronisationFailed and then onSyncronised, as when the bundled
	 * feed loads after a failure, so a failure is not always final.
	 */
	public interface EaracheSyncroniseListener {
		public void onSyncronised();
		public void synchronisationFailed(String error);
	}
	
	// ********** Variables Declaration ***********//
	private static final String TAG = EaracheDataManager.class.getSimpleName();

	private XMLDictionary mXMLDictionary;
	private ContextWrapper m_ContextWrapperHandle;
	/**
	 * Set while a download is in flight, so a second synchronise gets an in-progress failure
	 * instead of starting another request; both request callbacks clear it.
	 */
	private boolean m_bIsSynchronizing = false;
	
	/**
	 * The context is stored before synchronising because every branch of synchronise builds paths
	 * or opens assets through it.
	 */
	public void init(ContextWrapper context, boolean connected, EaracheSyncroniseListener listener) {
		m_ContextWrapperHandle = context;
		synchronise(listener, connected);	
	}
	
	public void synchronise(final EaracheSyncroniseListener listener, boolean connected) {
		File cachedFile = new File("/data/data/" + m_ContextWrapperHandle.getPackageName() + "/example.xml");
		// A saved feed wins even when connected, so the download branch runs only once this file
		// is absent or has been deleted.
		if (cachedFile.exists()) {
			Log.i(TAG, "Cached file exists.");
			try {
				mXMLDictionary = new XMLDictionary(cachedFile.getPath());
				listener.onSyncronised();
			} catch (IOException e) {
				e.printStackTrace();
				listener.synchronisationFailed(e.getMessage());
				if (cachedFile.delete()) { // a feed that can't be read is fetched again, or the bundled one is loaded
					// This retry cannot loop here: the file is gone, so it falls through to the
					// download or the bundled feed.
					synchronise(listener, connected);
				}
			}
		}
		else if (!m_bIsSynchronizing && connected) {
			m_bIsSynchronizing = true;
			EaracheRequests.getEaracheXMLData(new HTTPRequest.HTTPRequestListener() {
				
				@Override
				public void onRequestSucceeded(String responses) {
					m_bIsSynchronizing = false;
					// Bare ampersands are escaped before parsing, e.g. Rock & Roll becomes Rock
					// &amp; Roll.
					String str = responses.replaceAll("&", "&amp;");
					//create a file to write bytes into it
					try {
						// The body is saved at the same path checked above, so the next
						// synchronise reads it without a request.
						FileWriter fw = new FileWriter("/data/data/"+m_ContextWrapperHandle.getPackageName()+"/example.xml");
						fw.write(str);
						fw.close();
						mXMLDictionary = new XMLDictionary("/data/data/"+m_ContextWrapperHandle.getPackageName()+"/example.xml");
						listener.onSyncronised();
					} catch (IOException e) {
						e.printStackTrace();
						listener.synchronisationFailed(e.getMessage());
						cachedFile.delete(); // keep no feed that can't be read
						// With connected false and the file deleted, this retry lands in the
						// bundled-assets branch.
						synchronise(listener, false);
					}
				}

				@Override
				public void onRequestFailed(String error) {
					m_bIsSynchronizing = false;
					listener.synchronisationFailed(error);
					synchronise(listener, false); // load the bundled feed
				}
			});
		}
		else if (!connected) {
			// Offline, the caller first gets this failure message, then onSyncronised once the
			// bundled asset parses.
			listener.synchronisationFailed("No network connection. Loading bundled resources.");
			try {
				InputStream is = m_ContextWrapperHandle.getAssets().open("example.xml");
				mXMLDictionary = new XMLDictionary(is);
				listener.onSyncronised();
			} catch (IOException e) {
				e.printStackTrace();
				listener.synchronisationFailed(e.getMessage());
			}
		}
		else {
			// Reached only when connected with a download already running.
			if (listener!=null) {
				listener.synchronisationFailed("Synchronisation allready in progress");
			}
		}
	}
	
	/**
	 * Builds menu titles in a fixed order: Home, Tracks, News, Photos, Videos, Store, one title
	 * per generic page, then Links; a page appears only when its node exists. A feed with
	 * HomePage, two Generic pages titled About and Tour, and LinksPage gives Home, About, Tour,
	 * Links.
	 */
	public ArrayList<String> getObjects() {
		ArrayList<String> objects = new ArrayList<String>();
		if (mXMLDictionary.getObjectAtPath("Data.HomePage")!=null) {
			objects.add("Home");
		}
		if (mXMLDictionary.getObjectAtPath("Data.TracksPage")!=null) {
			objects.add("Tracks");
		}
		if (mXMLDictionary.getObjectAtPath("Data.NewsPage")!=null) {
			objects.add("News");
		}
		if (mXMLDictionary.getObjectAtPath("Data.PhotosPage")!=null) {
			objects.add("Photos");
		}
		if (mXMLDictionary.getObjectAtPath("Data.VideosPage")!=null) {
			objects.add("Videos");
		}
		if (mXMLDictionary.getObjectAtPath("Data.WebStorePage")!=null) {
			objects.add("Store");
		}
		if (mXMLDictionary.getObjectAtPath("Data.Generic")!=null) {
			Object generic = mXMLDictionary.getObjectAtPath("Data.Generic");
			// Data.Generic may hold a list of XMLObjects or a single XMLObject; both shapes are
			// handled here and in the getGeneric lookups below.
			if (generic instanceof ArrayList) {
				for (Object obj : (ArrayList<?>)generic) {
					objects.add(getGenericTitle((XMLObject) obj));
				}
			}
			else {
				objects.add(getGenericTitle((XMLObject) generic));
			}
		}
		if (mXMLDictionary.getObjectAtPath("Data.LinksPage")!=null) {
			objects.add("Links");
		}
		return objects; 
	}
	
	/**
	 * Counts items while expanding one level of nested lists: a, a list of b and c, then d gives 1
	 * + 2 + 1 = 4. A deeper list counts only by its own size.
	 */
	public int countElements(ArrayList<Object> objects) {
		int count = 0;
		for (Object object : objects) {
			if (object instanceof ArrayList) {
				count += ((ArrayList<?>) object).size();
			}
			else {
				count++;
			}
		}
		return count;
	}
	
	private String getBackgroundImage(String page) {
		String url = (String)mXMLDictionary.getObjectAtPath(page+".BackgroundImageUrl");
		return fixString(url);
	}
	
	private float getBackgroundAlpha(String page) {
		String alpha = (String)mXMLDictionary.getObjectAtPath(page+".BackgroundImageAlpha");
		// The text is cleaned before parsing, so 0.5 wrapped in newlines and tabs gives 0.5f; text
		// that is not a number throws NumberFormatException.
		return Float.parseFloat(fixString(alpha));
	}
	
	//App Data
	//==================================================================//
	public String getAppDataBackground() {
		return getBackgroundImage("Data.AppData");
	}
	
	public float getAppDataBackgroundAlpha() {
		return getBackgroundAlpha("Data.AppData");
	}
	
	
	//Home Page
	//==================================================================//
	public String getHomePageBackground() {
		return getBackgroundImage("Data.HomePage");
	}
	
	public float getHomePageBackgroundAlpha() {
		return getBackgroundAlpha("Data.HomePage");
	}
	
	public String getHomePageContent() {
		// Returned raw, without fixString, so the HTML keeps its newlines and tabs.
		return (String)mXMLDictionary.getObjectAtPath("Data.HomePage.Html");
	}
	
	//Tracks Page
	//==================================================================//
	public String getTracksPageBackground() {
		return getBackgroundImage("Data.TracksPage");
	}
	
	public float getTracksPageBackgroundAlpha() {
		return getBackgroundAlpha("Data.TracksPage");
	}
	
	public Object getTracks() {
		// Returns whatever the node holds, a list or a single XMLObject, so a caller has to check
		// the shape before passing items to the track getters.
		return mXMLDictionary.getObjectAtPath("Data.TracksPage.Tracks");
	}
	
	public String getTrackName(XMLObject xmlObject) {
		String trackName = (String) xmlObject.getObjectAtPath("Name");
		return fixString(trackName);
	}
	
	public String getTrackURL(XMLObject xmlObject) {
		String url = (String) xmlObject.getObjectAtPath("Url");
		return fixString(url);
	}

	public String getTrackBuyUrl(XMLObject xmlObject) {
		// The Android-specific store link is preferred; BuyUrl is the fallback when that element
		// is absent.
		String buyUrl = (String) xmlObject.getObjectAtPath("BuyUrlAndroid");
		if (buyUrl==null) {
			buyUrl = (String) xmlObject.getObjectAtPath("BuyUrl");
		}
		return fixString(buyUrl);
	}
	
	//News Page
	//==================================================================//
	public String getNewsPageBackground() {
		return getBackgroundImage("Data.NewsPage");
	}
	
	public float getNewsPageBackgroundAlpha() {
		return getBackgroundAlpha("Data.NewsPage");
	}
	
	public String getNewsPageRSSUrl() {
		// Unlike its neighbours this returns the node text without fixString.
		return (String)mXMLDictionary.getObjectAtPath("Data.NewsPage.RSSUrl");
	}
	
	public String getNewsPageTwitterUrl() {
		return fixString((String)mXMLDictionary.getObjectAtPath("Data.NewsPage.TwitterUrl"));
	}
	
	//Photos Page
	//==================================================================//
	public String getPhotosPageBackground() {
		return getBackgroundImage("Data.PhotosPage");
	}
	
	public float getPhotosPageBackgroundAlpha() {
		return getBackgroundAlpha("Data.PhotosPage");
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<String> getPhotosPageImageUrl() {
		// Two shapes are accepted: a single ImageUrl string gives a one-item list, and a list of
		// XMLObjects gives the ImageUrl child of each item that has one. Any other value, null
		// included, gives an empty list.
		Object image = mXMLDictionary.getObjectAtPath("Data.PhotosPage.ImageUrl");
		ArrayList<XMLObject> images = image instanceof ArrayList ? (ArrayList<XMLObject>) image : new ArrayList<XMLObject>();
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (image instanceof String) { // a single image
			imageUrls.add(fixString((String) image));
		}
		for (XMLObject obj : images) {
			if (obj.getObjectAtPath("ImageUrl")!=null) {
				String url = obj.getObjectAtPath("ImageUrl").toString();
				url = fixString(url);
				imageUrls.add(url);
			}
		}
		return imageUrls;
	}
	
	//Videos Page
	//==================================================================//
	public String getVideosPageBackground() {
		return getBackgroundImage("Data.VideosPage");
	}
	
	public float getVideosPageBackgroundAlpha() {
		return getBackgroundAlpha("Data.VideosPage");
	}
	
	public Object getVideos() {
		return mXMLDictionary.getObjectAtPath("Data.VideosPage.Videos");
	}
	
	public String getVideoName(XMLObject xmlObject) {
		String videoName = (String) xmlObject.getObjectAtPath("Name");
		return fixString(videoName);
	}
	
	public String getVideoDescription(XMLObject xmlObject) {
		String videoDescription = (String) xmlObject.getObjectAtPath("Description");
		return fixString(videoDescription);
	}
	
	public String getVideoUrl(XMLObject xmlObject) {
		String videoUrl = (String) xmlObject.getObjectAtPath("Url");
		return fixString(videoUrl);
	}
	
	//Web Store Page
	//==================================================================//
	public String getWebStorePageBackground() {
		return getBackgroundImage("Data.WebStorePage");
	}
	
	public float getWebStorePageBackgroundAlpha() {
		return getBackgroundAlpha("Data.WebStorePage");
	}
	
	public Object getWebstoreLinks() {
		return mXMLDictionary.getObjectAtPath("Data.WebStorePage.Links");
	}
	
	public String getWebstoreLinkName(XMLObject xmlObject) {
		return fixString((String) xmlObject.getObjectAtPath("Name"));
	}
	
	public String getWebstoreLinkUrl(XMLObject xmlObject) {
		return fixString((String) xmlObject.getObjectAtPath("LinkUrl"));
	}
	
	//Generic Page
	//==================================================================//
	
	public Object getGeneric() {
		return mXMLDictionary.getObjectAtPath("Data.Generic");
	}
	
	public XMLObject getMailingList(XMLObject object) {
		return (XMLObject) mXMLDictionary.getObjectAtPath("Data.Generic");
	}
	
	public String getGenericTitle(XMLObject object) {
		return fixString((String) object.getObjectAtPath("Title"));
	}
	
	/**
	 * Linear search for the first generic page whose cleaned title equals title exactly and
	 * case-sensitively; returns its cleaned Html, or an empty string when no title matches.
	 */
	public String getGenericHtml(String title) {
		Object genericObjects = getGeneric();
		XMLObject obj;
		if (genericObjects instanceof ArrayList<?>) {
			ArrayList<?> genericList = (ArrayList<?>) getGeneric();
			for (int i = 0; i<genericList.size(); i++) {
				obj = (XMLObject) genericList.get(i);
				if (getGenericTitle(obj).contentEquals(title)) {
					return fixString((String)obj.getObjectAtPath("Html"));
				}
			}
		}
		else {
			obj = (XMLObject) genericObjects;
			if (getGenericTitle(obj).contentEquals(title)) {
				return fixString((String)obj.getObjectAtPath("Html"));
			}
		}
		return "";
	}
	
	public String getGenericBackgroundForTitle(String title) {
		Object genericObjects = getGeneric();
		XMLObject obj;
		if (genericObjects instanceof ArrayList<?>) {
			ArrayList<?> genericList = (ArrayList<?>) getGeneric();
			for (int i = 0; i<genericList.size(); i++) {
				obj = (XMLObject) genericList.get(i);
				if (getGenericTitle(obj).contentEquals(title)) {
					return fixString((String)obj.getObjectAtPath("BackgroundImageUrl"));
				}
			}
		}
		else {
			obj = (XMLObject) genericObjects;
			if (getGenericTitle(obj).contentEquals(title)) {
				return fixString((String)obj.getObjectAtPath("BackgroundImageUrl"));
			}
		}
		return "";
	}
	
	public float getGenericBackgroundAlphaForTitle(String title) {
		Object genericObjects = getGeneric();
		XMLObject obj;
		if (genericObjects instanceof ArrayList<?>) {
			ArrayList<?> genericList = (ArrayList<?>) getGeneric();
			for (int i = 0; i<genericList.size(); i++) {
				obj = (XMLObject) genericList.get(i);
				if (getGenericTitle(obj).contentEquals(title)) {
					return Float.parseFloat(fixString((String)obj.getObjectAtPath("BackgroundImageAlpha")));
				}
			}
		}
		else {
			obj = (XMLObject) genericObjects;
			if (getGenericTitle(obj).contentEquals(title)) {
				return Float.parseFloat(fixString((String)obj.getObjectAtPath("BackgroundImageAlpha")));
			}
		}
		// Full opacity, 1, is the result when no generic page has the title.
		return 1;
	}
	
	//Links Page
	//==================================================================//
	public String getLinksPageBackground() {
		return getBackgroundImage("Data.LinksPage");
	}
	
	public float getLinksPageBackgroundAlpha() {
		return getBackgroundAlpha("Data.LinksPage");
	}
	
	public Object getLinksPageLinks() {
		return mXMLDictionary.getObjectAtPath("Data.LinksPage.Links");
	}
	
	public String getLinksPageLinkName(XMLObject xmlObject) {
		String name = fixString((String) xmlObject.getObjectAtPath("Name"));
		return name;
	}
	
	public String getLinksPageLinkUrl(XMLObject xmlObject) {
		String url = fixString((String) xmlObject.getObjectAtPath("Url"));
		return url;
	}
	
	private String fixString(String string) {
		// Removes every newline and tab, then trims spaces at both ends, so words split only by a
		// newline are joined; a null string throws NullPointerException.
		return string.replaceAll("\n", "").replaceAll("\t", "").trim();
	}
	
	//Audio service
	//==================================================================//
	public void saveAudioSettings(ContextWrapper context, boolean autoPlay, boolean playInBackground) {	
		//Set data	
		SharedPreferences prefs = context.getSharedPreferences("audioPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEdit = prefs.edit();
		prefsEdit.putBoolean("autoPlay", autoPlay);
		prefsEdit.putBoolean("playInBackground", playInBackground);
		//commit
		if (!prefsEdit.commit()) {
			// commit writes synchronously and returns false on failure, which becomes an
			// AssertionError instead of being ignored.
			throw new AssertionError("Failed to commit changes to preferences");
		}
	}
	
	public boolean getAutoPlayAudioSettings(ContextWrapper context) {
		SharedPreferences prefs = context.getSharedPreferences("audioPreferences", Context.MODE_PRIVATE);
		// Both audio settings read as true until saveAudioSettings has stored a value.
		return prefs.getBoolean("autoPlay", true);
	}
	
	public boolean getPlayInBackgroundSettings(ContextWrapper context) {
		SharedPreferences prefs = context.getSharedPreferences("audioPreferences", Context.MODE_PRIVATE);
		return prefs.getBoolean("playInBackground", true);
	}

	public boolean isAppInstalled(String url, Activity activity){ 
		PackageManager packageManager = activity.getPackageManager();
		boolean app_installed ;
		try{
			// The url argument is looked up as a package name; getPackageInfo throws
			// NameNotFoundException when no such package is installed, which maps to false.
			packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}catch (PackageManager.NameNotFoundException e) { 
			app_installed = false;
		}
		return app_installed;
	}


}
