/*
 * Covers the chase start and chase completed stations through ChaseActivity. load() writes a story
 * with chase 2, whose target marker 4 starts inactive, and picks the root: station 1 starts the
 * chase and moves to 10, while station 20 routes to 21 on success or 22 on failure. The
 * ChaseManager of the current quest holds the running chase and its success flag, which the tests
 * set directly or through the page's JavaScript interface. goOn hands the activity's result to the
 * story activity and reads the station it moved to.
 */
package de.sollanix.code42.hbnoire.ui;

import static de.sollanix.code42.StoryFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.game.Game;
import de.sollanix.code42.hbnoire.model.ChaseManager;
import de.sollanix.code42.hbnoire.utils.ChaseJavaScript;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class ChaseActivityTest {

	private Game game;
	private Activity story;

	/**
	 * Writes the story again with the given root station and replaces the game field.
	 */
	private void load(int station) throws Exception {
		String xml = "<markers><marker type='Choice' name='thief' id='4' lat='0' lon='0' active='false'/></markers>"
				+ "<chases><chase id='2' time='60' distance='1' npcId='1' speed='5' targetMarkerId='4'/></chases>"
				+ "<chaseStart stationid='1' chaseId='2' targetStationId='10'><content><qhtml>Run!</qhtml></content></chaseStart>"
				+ "<chaseCompleted stationid='20' chaseId='2' successStationId='21' failedStationId='22'/>"
				+ "<html stationid='10'><content><qhtml>a</qhtml></content></html><html stationid='21'><content><qhtml>b</qhtml></content></html>"
				+ "<html stationid='22'><content><qhtml>c</qhtml></content></html>";
		game = StoryFixture.load(StoryFixture.write("chase", StoryFixture.quest(station, xml)));
	}

	private ChaseActivity start() {
		story = StoryFixture.startStory();
		return next(story);
	}

	private int goOn(ChaseActivity chase) {
		shadowOf(story).receiveResult(chase.getIntent(), shadowOf(chase).getResultCode(), shadowOf(chase).getResultIntent());
		next(story);
		return Jallavel.getCurrentGame().getCurrentStation().getId();
	}

	/** The page's chase.startChase() starts the quest's chase, activates its marker and goes to the target. */
	@Test
	public void startChaseActivatesTheMarkerAndGoesOn() throws Exception {
		load(1);
		ChaseActivity chase = start();
		// The chase page is the WebView at the root of the activity's content view.
		WebView page = (WebView) chase.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		assertEquals("Run!", shadowOf(page).getLastLoadDataWithBaseURL().data);
		((ChaseJavaScript) shadowOf(page).getJavascriptInterface("chase")).startChase();

		ChaseManager chases = game.getCurrentQuest().getChaseManager();
		assertEquals(2, chases.getCurrentChase().getChaseId());
		assertTrue(game.getCurrentQuest().findMarker(4).isActive());
		assertEquals(10, goOn(chase));
	}

	/** A chase-completed station goes to its success or failed station by the chase's outcome. */
	@Test
	public void completedGoesBySuccess() throws Exception {
		for (boolean won : new boolean[] { true, false }) {
			load(20);
			// Only the flag is set, with no chase started, and the completed station still routes
			// by it.
			game.getCurrentQuest().getChaseManager().setChaseSucceeded(won);
			assertEquals(won ? 21 : 22, goOn(start()));
		}
	}

	/** Routing the outcome ends the chase: no current chase, its marker inactive, the outcome reset; another can start. */
	@Test
	public void routingTheOutcomeEndsTheChase() throws Exception {
		load(20);
		ChaseManager chases = game.getCurrentQuest().getChaseManager();
		chases.startChase(chases.findChase(2));
		chases.setChaseSucceeded(true);
		assertEquals(21, goOn(start()));
		// All three must be false: the chase is gone, the success flag is reset and marker 4 is
		// inactive again.
		assertFalse(chases.hasChase() || chases.isChaseSucceeded() || game.getCurrentQuest().findMarker(4).isActive());
		// The same chase can start again once its outcome has been routed.
		chases.startChase(chases.findChase(2));
		assertTrue(chases.hasChase());
	}

	/** The chase page's loop pauses and resumes with the screen; leaving stops it. */
	@Test
	public void leavingStopsTheLoop() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Media info for any source lets the shadow player prepare, and the create listener
		// collects each MediaPlayer so the background loop can be inspected.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		StoryFixture.load(StoryFixture.write("chaseloop", StoryFixture.quest(1, "<chaseStart stationid='1' chaseId='2' targetStationId='10'>"
				+ "<multimedia><media src='qsr:/bg.mp3' type='audio/mpeg' name='audiobg'/></multimedia><content><qhtml>Run!</qhtml></content></chaseStart>"),
				"bg.mp3", new byte[] { 1 }));
		// The activity is built from the intent the story activity started, so its lifecycle can
		// be driven one step at a time.
		ActivityController<ChaseActivity> chase = Robolectric.buildActivity(ChaseActivity.class,
				shadowOf(StoryFixture.startStory()).getNextStartedActivity()).setup();
		StoryFixture.pauseAndResume(chase, players.get(0));
		chase.pause().stop().destroy();
		// Destroying the screen releases the loop player, which the shadow reports as END.
		assertEquals(State.END, shadowOf(players.get(0)).getState());
	}
}
