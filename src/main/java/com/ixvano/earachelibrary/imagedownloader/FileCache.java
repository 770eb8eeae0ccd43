package com.ixvano.earachelibrary.imagedownloader;

import android.content.Context;

/**
 * The folder that the cached images are kept in.
 */
public class FileCache {

	public FileCache(Context context) {
		// Make sure the cache folder is there before images are written into it
		context.getCacheDir().mkdirs();
	}
}
