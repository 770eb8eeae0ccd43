/*
 * The app's host: Robolectric stands in for the Android device, which can't be had here.
 * `mvn test -Dtest=AppHost` runs start(): the label server stand-in answers, the launcher activity
 * SplashScreenActivity starts online and the pages that the main screen opens with are printed.
 * The tests start the app through launch() too.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvano.earachelibrary.R;
import com.ixvano.earachelibrary.SplashScreenActivity;
import com.ixvano.earachelibrary.ViewPagerActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	/** Where the app keeps its synchronised feed: its data folder on a device */
	public static final File FEED = new File("/data/data/com.ixvano.earachelibrary/example.xml");

	@Test
	public void start() throws Exception {
		// The device plays whatever track the feed names
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		// A newly installed app, which has no synchronised feed yet
		FEED.delete();
		ViewGroup tabs = (ViewGroup) launch(true).get().findViewById(R.id.indicator);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			System.out.println("Page: " + ((TextView) tabs.getChildAt(i)).getText());
		}
	}

	/** Starts the launcher activity with or without a network, then the main screen that it opens */
	public static ActivityController<ViewPagerActivity> launch(boolean online) throws Exception {
		WebServer.start();
		FEED.getParentFile().mkdirs();
		if (!online) {
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		return Robolectric.buildActivity(ViewPagerActivity.class, awaitMainScreen(splash)).setup();
	}

	/** Runs the main looper until the launcher activity opens the main screen, and returns its intent */
	public static Intent awaitMainScreen(SplashScreenActivity splash) throws InterruptedException {
		Intent main = null;
		for (int i = 0; main == null && i < 200; i++) {
			Thread.sleep(i == 0 ? 0 : 50);
			shadowOf(Looper.getMainLooper()).idle();
			main = shadowOf(splash).getNextStartedActivity();
		}
		if (main == null) {
			throw new AssertionError("SplashScreenActivity opened no main screen");
		}
		return main;
	}
}
