/*
 * A Robolectric test of the launch path. The launcher copies its bundled story to the startup
 * path, loads it and starts StoryActivity, which then starts the start station's HTML view.
 */
package de.sollanix.code42;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.sollanix.code42.ui.HTMLActivity;
import de.sollanix.code42.ui.StoryActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JallavelStartTest {

	/** The launcher copies the bundled story, loads it and the story opens its start station. */
	@Test
	public void launcherCopiesLoadsAndOpensTheStartStation() throws Exception {
		// The startup mission's directory is created first so the launcher's copy has a place to
		// land.
		new File(Jallavel.APP_STARTUP_MISSION_PATH).getParentFile().mkdirs();
		Jallavel launcher = Robolectric.buildActivity(Jallavel.class).setup().get();

		// The launcher loads on its own thread, and awaitStartedActivity polls the main looper
		// until the StoryActivity intent appears.
		Intent story = StartApp.awaitStartedActivity(launcher);
		assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
		assertTrue(new File(Jallavel.APP_STARTUP_MISSION_PATH + Jallavel.APP_STARTUP_MISSION_NAME).isFile());
		assertEquals("simpleV1", Jallavel.getCurrentGame().getCurrentQuest().getRules());

		// Building StoryActivity starts the first station, and next builds the HTMLActivity it
		// started.
		HTMLActivity station = StoryFixture.next(Robolectric.buildActivity(StoryActivity.class, story).setup().get());
		assertEquals(1, Jallavel.getCurrentGame().getCurrentStation().getId());
		// The page text is the data last loaded into the station's WebView.
		String page = shadowOf(StartApp.webView(station)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Code 42"));
	}
}
