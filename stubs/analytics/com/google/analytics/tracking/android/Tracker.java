/*
 * Stand-in for Google Analytics' v2 SDK Tracker, which no package registry serves.
 * It sends nothing to Google Analytics: each hit is only logged.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = Tracker.class.getSimpleName();

	public void sendView(String appScreen) {
		Log.i(TAG, "view " + appScreen);
	}

	public void sendEvent(String category, String action, String label, long value) {
		Log.i(TAG, "event " + category + " " + action + " " + label + " " + value);
	}

	public void sendException(String description, boolean fatal) {
		Log.i(TAG, "exception " + description + " fatal " + fatal);
	}

	public void close() {
	}
}
