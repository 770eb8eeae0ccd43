/*
 * Static helpers for Android screens: they build AlertDialogs from titles, messages and click
 * listeners, set the enabled state of a whole view tree, check network connectivity and the GPS
 * provider, and create gradient background drawables. The methods keep no shared state and need no
 * call order. Each one works only on the Context or View passed in.
 */
package uihelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helper for UI
 * 
 * 
 */
public class UIHelper {

	/**
	 * Returns a dialog with a single positive button
	 */
	public static AlertDialog initialiseDialog(
			Context activeContext, String p_Title, String p_Message, String p_ButtonTitle, DialogInterface.OnClickListener p_ClickListener)
	{
		// The dialog is only created, not shown, so the caller must call show() on it.
		AlertDialog alert = new AlertDialog.Builder(activeContext).setTitle(p_Title).setMessage(p_Message)
				.setPositiveButton(p_ButtonTitle, p_ClickListener).create();
		
		return alert;
	}

	/**
	 * Initialise the {@link AlertDialog} with the parameters
	 * 
	 * @param p_SetCancelable Property to indicate if the {@link AlertDialog} can be closed by pressing the back button or closing the dialog in an alternative way
	 */
	public static AlertDialog initialiseDialogWithPositiveNeutralCancel(
			Context p_Context, String p_Title,
			String p_Message, String p_PositiveButtonTitle,
			DialogInterface.OnClickListener p_OnPositiveClickListener,
			String p_NeutralButtonTitle,
			DialogInterface.OnClickListener p_NeutralClickListener,
			String p_CancelButtonTitle,
			DialogInterface.OnClickListener p_OnCancelClickListener,
			DialogInterface.OnDismissListener p_BackPressedListener, 
			boolean p_SetCancelable) {

		AlertDialog alert = new AlertDialog.Builder(p_Context).setTitle(p_Title)
				.setMessage(p_Message)
				.setPositiveButton(p_PositiveButtonTitle, p_OnPositiveClickListener)
				.setNeutralButton(p_NeutralButtonTitle, p_NeutralClickListener)
				.setNegativeButton(p_CancelButtonTitle, p_OnCancelClickListener).create();	
		// This listener runs on every dismissal, including after any button click, not just on the
		// back key.
		alert.setOnDismissListener(p_BackPressedListener);
		// When false, neither the back key nor a touch outside the dialog closes it.
		alert.setCancelable(p_SetCancelable);
		return alert;
	}
	
	/** Enable or disable the given view */
	public static void enableDisableView(View view, boolean enabled) {
	    // The view itself is changed before its children.
	    view.setEnabled(enabled);
	    if (view instanceof ViewGroup) {
	        ViewGroup group = (ViewGroup)view;

	        // Recursion reaches every descendant; for example, a layout holding a nested layout
	        // with two buttons changes four views.
	        for (int idx = 0 ; idx < group.getChildCount() ; idx++) {
	        	enableDisableView(group.getChildAt(idx), enabled);
	        }
	    }
	}
	
	/** Check whether the device has an active network that is connected */
	public static boolean isConnectedToNetwork(Activity p_Activity)
	{	    
		ConnectivityManager conMan = (ConnectivityManager)p_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
		// With no default network, such as in airplane mode, getActiveNetworkInfo returns null, so
		// this yields false.
		return activeNetwork != null && activeNetwork.isConnected();
	}
	
	public static boolean isGPSEnabled(Context p_Context)
	{
		LocationManager locationManager = (LocationManager)p_Context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, so network-based location being on does not count.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public static GradientDrawable applyLayoutEffects(int p_CornerRadiusDimen, float[] p_ArrayRadius, int p_ShapeStartColor, int p_ShapeEndColor, int p_StrokeWidth, int p_StrokeColor)
	{
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{p_ShapeStartColor, p_ShapeEndColor});
		
		// A nonzero uniform radius wins, so with radius 8 the per-corner array is ignored; the
		// array is used only when radius is 0.
		if(p_CornerRadiusDimen != 0)
		{
			shape.setCornerRadius(p_CornerRadiusDimen);
		}
		else if(p_ArrayRadius != null)
		{
			shape.setCornerRadii(p_ArrayRadius);	
		}		
		
		// A zero width skips the stroke, so the stroke color is then unused.
		if(p_StrokeWidth != 0)
		{
			shape.setStroke(p_StrokeWidth, p_StrokeColor);
		}
		
		return shape;
	}
}
