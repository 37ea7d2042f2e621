/*
 * Exercises how StoryActivity handles station results without running real stations. A quest of
 * six empty html stations, each with a different backbtn value, is started, and results are fed
 * straight into onActivityResult. The intent of the next activity started shows which station the
 * story opened, or that it opened none.
 */
package de.sollanix.code42.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {

	private static Activity start(int station) throws Exception {
		StringBuilder stations = new StringBuilder();
		// Station i+1 gets backbtn[i], so station 4 has "5" and station 5 has "bad".
		String[] backbtn = { "nop", "restart", "prev", "5", "bad", "exit" };
		for (int i = 0; i < backbtn.length; i++) {
			stations.append("<html stationid=\"" + (i + 1) + "\" backbtn=\"" + backbtn[i] + "\"/>");
		}
		StoryFixture.load(StoryFixture.write("back", StoryFixture.quest(station, stations.toString())));
		Activity story = StoryFixture.startStory();
		// Consumes the first station's intent so later lookups see only what a result starts.
		shadowOf(story).getNextStartedActivity();
		return story;
	}

	/** Hands the story a station's result; returns the id of the station it opens next. */
	private static int result(Activity story, int code, Intent data) {
		shadowOf(story).callOnActivityResult(StoryActivity.SHOW_STORY_NODE_REQUEST, code, data);
		Intent next = shadowOf(story).getNextStartedActivity();
		// -1 means the story started nothing.
		return next == null ? -1 : ((Station) next.getSerializableExtra("station")).getId();
	}

	private static int choose(Activity story, int target) {
		return result(story, Activity.RESULT_OK, new Intent().putExtra("choice", new Choice(target)));
	}

	/** The back key follows the station's backbtn value. */
	@Test
	public void backKeyFollowsBackbtn() throws Exception {
		Activity story = start(1);
		// The assertions trace each value: nop on 1 reopens 1, restart on 2 reopens 2, prev on 3
		// returns to 2, "5" on 4 opens 5, bad on 5 stays at 5, and exit on 6 starts nothing and
		// finishes.
		assertEquals(1, result(story, Activity.RESULT_CANCELED, null));
		assertEquals(2, choose(story, 2));
		assertEquals(2, result(story, Activity.RESULT_CANCELED, null));
		assertEquals(3, choose(story, 3));
		assertEquals(2, result(story, Activity.RESULT_CANCELED, null));
		assertEquals(4, choose(story, 4));
		assertEquals(5, result(story, Activity.RESULT_CANCELED, null));
		assertEquals(5, result(story, Activity.RESULT_CANCELED, null));
		assertEquals(6, choose(story, 6));
		assertEquals(-1, result(story, Activity.RESULT_CANCELED, null));
		assertTrue(story.isFinishing());
	}

	/** Back key on "prev" without history leaves the story. */
	@Test
	public void prevWithoutHistoryLeavesTheStory() throws Exception {
		Activity story = start(3);
		assertEquals(-1, result(story, Activity.RESULT_CANCELED, null));
		assertTrue(story.isFinishing());
	}

	/** The story menu's Exit leaves the story. */
	@Test
	public void menuExitLeavesTheStory() throws Exception {
		Activity story = start(1);
		assertTrue(shadowOf(story).clickMenuItem(2));
		assertTrue(story.isFinishing());
	}
}
