package de.sollanix.code42;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.sollanix.code42.ui.StoryActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start example (README): launches the launcher as Android would, lets it copy and load the
 * bundled story, follows it into the first station and prints that screen. Run it with
 * {@code mvn -B test -Dtest=StartApp}; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// /sdcard is the device's; on this machine it is created where missing
		new File(Jallavel.APP_STARTUP_MISSION_PATH).getParentFile().mkdirs();
		Activity launcher = Robolectric.buildActivity(Jallavel.class).setup().get();
		Activity story = Robolectric.buildActivity(StoryActivity.class, awaitStartedActivity(launcher)).setup().get();
		Activity station = StoryFixture.next(story);
		System.out.println("activity: " + station.getClass().getName());
		System.out.println("station:  " + Jallavel.getCurrentGame().getCurrentStation().getId());
		WebView page = webView(station);
		System.out.println("text:     " + (page == null ? "" : shadowOf(page).getLastLoadDataWithBaseURL().data));
	}

	/** Waits for the launcher's loading thread to start the story activity. */
	static Intent awaitStartedActivity(Activity launcher) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Intent intent = shadowOf(launcher).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the launcher started no story");
	}

	/** The first WebView of the activity's screen. */
	static WebView webView(Activity activity) {
		return find(activity.getWindow().getDecorView());
	}

	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
