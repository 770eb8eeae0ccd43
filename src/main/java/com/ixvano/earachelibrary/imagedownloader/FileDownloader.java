/*
 * Downloads one image URL on a background thread, reads the whole response into memory and decodes
 * it into a Bitmap. A decoded bitmap goes to the listener in onPostExecute, which then hands it to
 * ImageCache under the download URL. Failures call onDownloadInterrupted from the worker thread.
 * mUrl carries the URL from doInBackground to onPostExecute.
 */
package com.ixvano.earachelibrary.imagedownloader;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader extends AsyncTask<String, Void, Bitmap> {
	
	public interface AsyncFileDownloadListener {
		public void onDownloadComplete(Bitmap result);
		public void onDownloadInterrupted(String error);
	}
	
	// ********** Variables Declaration ***********//
	private static final String TAG = FileDownloader.class.getSimpleName();
	private ContextWrapper mContext;
	private String mUrl;
	private AsyncFileDownloadListener mAsyncFileDownloadListener;
	
	public FileDownloader(Context ctx, AsyncFileDownloadListener listener) {
		mContext = new ContextWrapper(ctx);
		
		mAsyncFileDownloadListener = listener;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		int count;
		URLConnection cc = null;
		InputStream ins = null;

		try {
			// Only the first parameter is used; a null one is only logged and yields null, with no
			// listener call.
			if (params[0] != null) {
				Log.i(TAG, params[0].toString());
				URL u = new URL(params[0]);
				mUrl = u.toString();

				cc = u.openConnection();
				cc.setUseCaches(false);
				cc.connect();
				int filesize = cc.getContentLength();
				ins = new BufferedInputStream(u.openStream());
				// Conversion of the received file to Bitmap
				ByteArrayOutputStream ba1 = new ByteArrayOutputStream();
				// The reported length sizes the read buffer, e.g. a 2048-byte body gives a
				// 2048-byte buffer; it only bounds each read, since the loop reads to end of
				// stream either way.
				byte[] bs = new byte[filesize > 0 ? filesize : 8192]; // -1 when the server sends no length
				Log.i("Filelength:", "" + filesize);
				long total = 0;
				while ((count = ins.read(bs)) != -1) {
					total += count;
					ba1.write(bs, 0, count);
					// Checked after each chunk, so a cancel stops the download within one read;
					// AsyncTask then calls onCancelled instead of onPostExecute.
					if (isCancelled()) {
						ba1.close();
						ba1 = null;
						ins.close();;
						ins = null;
						return null;
					}
				}
				byte[] imagedata = ba1.toByteArray();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				// decodeByteArray returns null when the bytes are not a decodable image, which
				// leads to the Not an image branch below.
				Bitmap bit = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length, options);
				ins.close();
				ba1.close();
				if (bit!=null) {
					return bit;
				}
				else {
					mAsyncFileDownloadListener.onDownloadInterrupted("Not an image " + mUrl);
					return null;
				}
			}
			else {
				Log.e(TAG, "null" );
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (e instanceof FileNotFoundException) {
				mAsyncFileDownloadListener.onDownloadInterrupted("FileNotFound " + e.getMessage());
			}
			else {
				mAsyncFileDownloadListener.onDownloadInterrupted(e.getMessage());
			}
		} finally {
			// Close the stream and the connection that the download left open
			try {
				if (ins != null) ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (cc instanceof HttpURLConnection) ((HttpURLConnection) cc).disconnect();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result needs no listener call here, since failure paths in doInBackground have
		// already reported or logged.
		if (result!=null) {
			mAsyncFileDownloadListener.onDownloadComplete(result);
			ImageCache.INSTANCE.cacheImage(result, mUrl);
		}
	}
	
	
	
	
	
}
