/*
 * Tests the options menu and the player drawer of station activities, using an HTML station.
 * station() loads a one-station story and keeps its story activity in the static field story, so
 * tests can hand results back to it. The drawer is the character view returned by
 * Jallavel.getCharacterView(). Its loaded HTML is player.html with each #key replaced by the
 * player's value for that key.
 */
package de.sollanix.code42.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.hbnoire.ui.NotebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class JallavelActivityTest {

	/**
	 * Set by station(): the story activity that receives the station's result.
	 */
	private static Activity story;

	private static HTMLActivity station() throws Exception {
		StoryFixture.load(StoryFixture.write("drawer", StoryFixture.quest(1, "<html stationid=\"1\"/>"),
				"player.html", "<p>#endurance / #maxendurance</p>"));
		story = StoryFixture.startStory();
		return StoryFixture.next(story);
	}

	/** The station menu's Notebook opens the notebook, Finish leaves the story. */
	@Test
	public void menuOpensNotebookAndFinishLeavesTheStory() throws Exception {
		HTMLActivity station = station();
		// A RoboMenu stands in for the real menu and is filled by the station's own
		// onCreateOptionsMenu.
		RoboMenu menu = new RoboMenu(station);
		station.onCreateOptionsMenu(menu);
		assertEquals(station.getString(R.string.context_menu_notebook_caption), menu.getItem(0).getTitle());
		((RoboMenuItem) menu.getItem(0)).click();
		assertEquals(NotebookActivity.class.getName(), shadowOf(station).getNextStartedActivity().getComponent().getClassName());

		((RoboMenuItem) menu.getItem(1)).click();
		shadowOf(story).receiveResult(station.getIntent(), shadowOf(station).getResultCode(), shadowOf(station).getResultIntent());
		assertTrue(story.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(story).getResultCode());
	}

	/** The player drawer shows player.html with the player's values. */
	@Test
	public void playerDrawerShowsThePlayersValues() throws Exception {
		HTMLActivity station = station();
		HTMLCharacterView view = Jallavel.getCharacterView();
		assertNotNull(station.findViewById(R.id.slide));
		assertSame(view, station.findViewById(R.id.characterDrawer));
		assertSame(Jallavel.getCurrentGame().getPlayer(), view.getPlayer());
		// The fixture's player has endurance 15 and maxendurance 20.
		assertEquals("<p>15 / 20</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
	}

	/** The drawer's page for player.html with the given extra player params. */
	private static String drawer(String params, String html) throws Exception {
		// The params are spliced in right after the fixture's player tag, so they join the
		// player's own values.
		StoryFixture.load(StoryFixture.write("drawer", StoryFixture.quest(1, "<html stationid=\"1\"/>")
				.replace("<player name=\"Sam\">", "<player name=\"Sam\">" + params), "player.html", html));
		StoryFixture.next(StoryFixture.startStory());
		return shadowOf(Jallavel.getCharacterView()).getLastLoadDataWithBaseURL().data;
	}

	/** A value with '$' or a backslash is shown as written. */
	@Test
	public void playerValueWithDollarIsShownAsWritten() throws Exception {
		// The expected text is Pay $5 \o/. A $ and a backslash are special in regex replacement
		// strings, yet here they must come through literally.
		assertEquals("Pay $5 \\o/", drawer("<param key=\"motto\">Pay $5 \\o/</param>", "#motto"));
	}

	/** "#goldmax" is filled with goldmax, not with gold followed by "max". */
	@Test
	public void keyThatStartsWithAnotherKeyGetsItsOwnValue() throws Exception {
		// If #gold were filled first, #goldmax would read 3max.
		assertEquals("3/9", drawer("<param key=\"gold\">3</param><param key=\"goldmax\">9</param>", "#gold/#goldmax"));
	}
}
