/*
 * Stores bitmaps as PNG files in the app's cache directory and reads them back, naming each file
 * by the last path segment of its URL. init must run first, because it sets the directory that
 * every other method builds paths from. Each write runs on its own thread under the class lock and
 * is skipped when a file of that name already exists.
 */
package com.ixvano.earachelibrary.imagedownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public enum ImageCache {
	INSTANCE;
	
	private static final String TAG = ImageCache.class.getSimpleName();
	private static String mCacheDirectory;
	private FileCache fileCache;
	
	public void init(Context context) {
		mCacheDirectory = context.getCacheDir().getPath();
		fileCache = new FileCache(context);
	}
	
	public File getCachedImage(String imageName) {
		Log.i(TAG, "Getting image from: " + mCacheDirectory + imageName.replaceFirst(".*/([^/?]+).*", "$1"));
		// The regex keeps the last path segment before any query, e.g. a URL ending in
		// img/a.png?x=1 gives a.png; a name with no slash does not match and is used unchanged.
		File cachedFile = new File(mCacheDirectory, imageName.replaceFirst(".*/([^/?]+).*", "$1"));
		if (!cachedFile.exists()) return null;
		return cachedFile;
	}
	
	public boolean deleteCachedImage(String imageName) {
		File cachedFile = new File(mCacheDirectory, imageName.replaceFirst(".*/([^/?]+).*", "$1"));
		if (cachedFile.exists()) {
			cachedFile.delete();
			return true;
		}
		return false;
	}
	
	public synchronized void cacheImage(final Bitmap bitmap, final String imageName) {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					synchronized (ImageCache.class) { // one image written at a time, so that two downloads of an image don't write its file together
						if (getCachedImage(imageName)==null) {// Ony cache if we don't allready have that item
							FileOutputStream out = new FileOutputStream(new File(mCacheDirectory, imageName.replaceFirst(".*/([^/?]+).*", "$1")));
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.close();
							Log.i(TAG, "Image cached at: " + mCacheDirectory + imageName.replaceFirst(".*/([^/?]+).*", "$1"));
						}
					}
				} catch (IOException e) {
					Log.e(TAG, "IOException: "+e.toString());
				}
			}
		});
		thread.start();
	}
	
	public Bitmap getBitmap(String url) {
		// The name is stripped here and again in getCachedImage; the second pass leaves it
		// unchanged because it no longer holds a slash.
		File f = getCachedImage(url.replaceFirst(".*/([^/?]+).*", "$1"));

		if (f!=null) {
			Bitmap b = decodeFile(f);
			if (b != null) {
				return b;
			}
		}

		return null;
	}
	
	
	/**
	 * Returns null when the file cannot be opened or its bytes do not decode as an image.
	 */
	public Bitmap decodeFile(File f) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			FileInputStream stream1 = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
