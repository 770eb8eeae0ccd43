/*
 * Stand-in for Google Analytics' v2 SDK (EasyTracker), which no package registry serves.
 * It sends nothing: it hands out one Tracker, which only logs.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	public void setContext(Context context) {
	}

	/**
	 * This is empty here, while the SDK's activityStart tracks the activity's start.
	 */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
