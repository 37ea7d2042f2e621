/*
 * Robolectric tests of the launcher's Load and Start menu items. Each test stores a one-station
 * story on the device, starts the launcher and picks that story in the selector the item opens. It
 * then feeds the selector's result back to the launcher and checks that station 7 plays. Load uses
 * the device-only selector, which answers RESULT_OK. Start uses the full selector, which answers
 * RESULT_CANCELED with the URL, and a later plain cancel from the story closes the launcher.
 */
package de.sollanix.code42;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.sollanix.code42.ui.StoredStorySelectorActivity;
import de.sollanix.code42.ui.StoryActivity;
import de.sollanix.code42.ui.StorySelectorActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class JallavelTest {

	/**
	 * The nanosecond clock gives each test instance its own file name, and tearDown deletes that
	 * file after every test.
	 */
	private final File story = new File("/sdcard/jallavel/launcher" + System.nanoTime() + ".qsr");

	@After
	public void tearDown() {
		story.delete();
	}

	/** A launcher that has started the bundled story, with a device story of station 7 stored. */
	private Jallavel launcher() throws Exception {
		story.getParentFile().mkdirs();
		// The stored story starts at station 7, so playing it is told apart from the bundled
		// story.
		File zip = StoryFixture.write("launcher", StoryFixture.quest(7, "<html stationid=\"7\"><content><qhtml>Hi</qhtml></content></html>"),
				"abstract.html", "Mine", "abstract.png", new byte[0]);
		Files.copy(zip.toPath(), story.toPath());
		Jallavel launcher = Robolectric.buildActivity(Jallavel.class).setup().get();
		// The launcher first starts the bundled story. Taking that intent off the queue here
		// leaves the next started activity for assertPlaysStation7 to check.
		StartApp.awaitStartedActivity(launcher);
		return launcher;
	}

	/** Clicks the launcher's menu item, picks the stored story in the selector it starts, returns the selector. */
	private StorySelectorActivity pick(Jallavel launcher, String item, Class<?> selectorClass) {
		RoboMenu menu = new RoboMenu(launcher);
		// The menu has to be filled before an item can be found by its title.
		launcher.onCreateOptionsMenu(menu);
		menu.findMenuItem(item).click();
		// The click starts the selector, and its intent serves both as the activity to build and
		// as the request that receiveResult answers.
		Intent request = shadowOf(launcher).getNextStartedActivity();
		assertEquals(selectorClass.getName(), request.getComponent().getClassName());
		StorySelectorActivity selector = (StorySelectorActivity) Robolectric
				.buildActivity(selectorClass.asSubclass(Activity.class), request).setup().get();
		ListView list = selector.findViewById(R.id.locallist);
		ListAdapter adapter = list.getAdapter();
		// Every entry whose url is the stored file's file: URL is clicked, and the click makes the
		// selector set its result.
		for (int i = 0; i < adapter.getCount(); i++)
			if (((StorySelectorActivity.QSREntry) adapter.getItem(i)).url.equals("file:" + story.getPath()))
				list.performItemClick(null, i, i);
		ShadowActivity shadow = shadowOf(selector);
		// Robolectric does not deliver results on its own, so receiveResult passes the selector's
		// code and intent to the launcher for this request.
		shadowOf(launcher).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		return selector;
	}

	private static void assertPlaysStation7(Jallavel launcher) {
		assertEquals(7, Jallavel.getCurrentGame().getCurrentStation().getId());
		// Picking the story makes the launcher start StoryActivity again while it stays open.
		assertEquals(StoryActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertFalse(launcher.isFinishing());
	}

	/** Load opens the device-only selector, whose pick the launcher loads and plays. */
	@Test
	public void loadPlaysTheStoredStoryPicked() throws Exception {
		Jallavel launcher = launcher();
		StorySelectorActivity selector = pick(launcher, "Load", StoredStorySelectorActivity.class);
		assertNull(((ListView) selector.findViewById(R.id.networklist)).getAdapter());
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		assertPlaysStation7(launcher);
	}

	/** The selector returns its pick as a cancel with the URL, which plays; a plain cancel closes. */
	@Test
	public void startPlaysTheSelectorsPickAndAPlainCancelCloses() throws Exception {
		Jallavel launcher = launcher();
		StorySelectorActivity selector = pick(launcher, "Start", StorySelectorActivity.class);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).getResultCode());
		assertPlaysStation7(launcher);

		// This simulates the story activity returning a cancel without data, which makes the
		// launcher finish.
		shadowOf(launcher).receiveResult(new Intent(launcher, StoryActivity.class), Activity.RESULT_CANCELED, null);
		assertTrue(launcher.isFinishing());
	}
}
