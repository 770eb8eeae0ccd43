/*
 * Wraps the EasyTracker analytics singleton in static methods, so callers never hold a tracker
 * themselves. The calls run in order: init supplies the context, startActivity and stopActivity
 * bracket each activity, the send methods report views, events and exceptions, and close shuts the
 * tracker down and detaches the context.
 */
package uihelpers;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

public class GoogleAnalyticsHelper {

	/**
	 * close clears EasyTracker's context but leaves this field set.
	 */
	private static Context mContext;
	
	public static void init(Context p_Context)
	{
		mContext = p_Context;		
		// The send methods and close all reach this same singleton through getTracker.
		EasyTracker.getInstance().setContext(mContext);
	}
	
	/** Start GA **/
	public static void startActivity(Activity p_Activity)
	{
		EasyTracker.getInstance().activityStart(p_Activity);
	}
	
	/** Stop GA **/
	public static void stopActivity(Activity p_Activity)
	{
		EasyTracker.getInstance().activityStop(p_Activity);
	}
	
	/** Send a view **/
	public static void sendView(String p_AppScreenName)
	{
		EasyTracker.getTracker().sendView(p_AppScreenName);
	}
	
	/** Send an event **/
	public static void sendEvent(String p_Category, String p_Action, String p_Label, long p_Value)
	{
		EasyTracker.getTracker().sendEvent(p_Category, p_Action, p_Label, p_Value);
	}
	
	/** Send an exception **/
	public static void sendException(String p_ExceptionDescription, boolean p_IsFatal)
	{
		EasyTracker.getTracker().sendException(p_ExceptionDescription, p_IsFatal);
	}
	
	/** Close Google Analytics **/
	public static void close()
	{
		EasyTracker.getTracker().close();		
		// Runs after the tracker is closed, detaching EasyTracker from the context set in init.
		EasyTracker.getInstance().setContext(null);
	}
}
