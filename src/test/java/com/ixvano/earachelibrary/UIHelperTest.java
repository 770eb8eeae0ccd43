/*
 * Tests UIHelper's static helpers on a Robolectric activity: dialog builders, disabling nested
 * views, network and GPS checks, and building a GradientDrawable. Each check changes the state of
 * a shadowed system service or view, then reads the helper's answer back through the shadow.
 */
package com.ixvano.earachelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import uihelpers.UIHelper;

public class UIHelperTest extends AppTestBase {

	/**
	 * The dialog must be shown first, since AlertDialog creates its buttons only on show and
	 * getButton returns null before that. Button names are matched in positive, neutral, negative
	 * order, so passing fewer names checks only the first slots.
	 */
	private static void assertDialog(AlertDialog dialog, String title, String message, String... buttons) {
		dialog.show();
		assertEquals(title, shadowOf(dialog).getTitle());
		assertEquals(message, shadowOf(dialog).getMessage());
		int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(buttons[i], dialog.getButton(which[i]).getText());
		}
	}

	@Test
	public void uiHelpers() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// A single "OK" name checks only the positive button.
		assertDialog(UIHelper.initialiseDialog(activity, "Title", "Message", "OK", null), "Title", "Message", "OK");
		// The trailing false is expected to make the dialog non-cancelable, which the next
		// assertions confirm alongside the three button labels.
		AlertDialog dialog = UIHelper.initialiseDialogWithPositiveNeutralCancel(activity, "Sync", "Try again?",
				"Yes", null, "Later", null, "No", null, null, false);
		assertDialog(dialog, "Sync", "Try again?", "Yes", "Later", "No");
		assertFalse(shadowOf(dialog).isCancelable());

		LinearLayout outer = new LinearLayout(activity);
		FrameLayout inner = new FrameLayout(activity);
		Button button = new Button(activity);
		inner.addView(button);
		outer.addView(inner);
		// The button sits two levels below outer, so this checks that disabling reaches
		// grandchildren and not just direct children.
		UIHelper.enableDisableView(outer, false);
		assertFalse(button.isEnabled());

		// Robolectric's default active network is connected, so the helper starts out reporting
		// true.
		assertTrue(UIHelper.isConnectedToNetwork(activity));
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network that is available but still CONNECTING must count as not connected.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertFalse(UIHelper.isConnectedToNetwork(activity));
		// With no active network at all, the helper must also return false rather than fail.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(UIHelper.isConnectedToNetwork(activity));

		LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(UIHelper.isGPSEnabled(activity));
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(UIHelper.isGPSEnabled(activity));

		float[] radii = {1, 2, 3, 4, 5, 6, 7, 8};
		// With a nonzero first argument, the test expects that value as the single corner radius
		// and no stroke when the stroke width is 0.
		GradientDrawable rounded = UIHelper.applyLayoutEffects(6, radii, Color.RED, Color.BLUE, 0, Color.GREEN);
		assertEquals(6, rounded.getCornerRadius(), 0);
		assertEquals(0, shadowOf(rounded).getStrokeWidth());
		// With 0 as the first argument, the eight per-corner radii (x and y for each of four
		// corners) are expected to apply, along with a 3-pixel green stroke.
		GradientDrawable stroked = UIHelper.applyLayoutEffects(0, radii, Color.RED, Color.BLUE, 3, Color.GREEN);
		assertArrayEquals(radii, stroked.getCornerRadii(), 0);
		assertEquals(3, shadowOf(stroked).getStrokeWidth());
		assertEquals(Color.GREEN, shadowOf(stroked).getStrokeColor());
	}
}
