/*
 * Loads a story holding one station of each type through StoryFixture and checks that Game maps
 * each XML element to its station class and makes the root the current station. It also checks
 * that the story's lookup sections resolve and that the SimpleV1 rules and their player are
 * picked. A second test checks that an unknown rules name or a non-file URL raises a
 * RuntimeException whose message names the bad value.
 */
package de.sollanix.code42.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.game.rules.simple.SimplePlayer;
import de.sollanix.code42.game.rules.simple.SimpleV1Rules;
import de.sollanix.code42.hbnoire.model.nodetypes.*;
import de.sollanix.code42.model.Quest;
import de.sollanix.code42.model.nodetypes.*;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Minimal content block, shared by the HTML and chase start stations.
	 */
	private static final String C = "<content><qhtml>c</qhtml></content>";

	/**
	 * Station ids run 1 to 15 in the same order as the types array in the first test, so id minus
	 * one indexes the expected class; the targets and crime scene refer to ids inside this story,
	 * and the chase start element must map to ChaseStation.
	 */
	private static final String STORY = "<items><item itemid='i' name='I' type='t' consumable='false'><description>d</description></item></items>"
			+ "<crimeScenes><crimeScene id='1' markerId='1' name='c'><hint x='1' y='1'><item id='i'/></hint></crimeScene></crimeScenes>"
			+ "<markers><marker type='t' name='m' id='1' lat='1' lon='1' active='true'/></markers>"
			+ "<npcs><npc id='n' name='N'/></npcs><skills><skill skillid='s' type='t'/></skills>"
			+ "<chases><chase id='1' time='1' distance='1' npcId='1' speed='1' targetMarkerId='1'/></chases>"
			+ "<html stationid='1'>" + C + "</html>"
			+ "<image stationid='2'><jump target='3'/></image><video stationid='3'><jump target='4'/></video>"
			+ "<map stationid='4'><poi name='p' lat='1' lon='1' target='5'/></map>"
			+ "<panorama stationid='5' crimeSceneId='1'><returnchoice target='6'/></panorama>"
			+ "<compass stationid='6'/><conflict stationid='7'><battle foeid='f' onWin='8' onLoss='1'/></conflict>"
			+ "<dialog stationid='8'><dialogtree><say/></dialogtree></dialog>"
			+ "<quiz stationid='9' answer='a' targetRight='10' targetWrong='1' messageWrong=''/>"
			+ "<finish stationid='10'><header>h</header></finish>"
			+ "<bcd stationid='11' npcid='n'><nodes><node id='1' type='t' speaker='npc' lineid='1'><belief nodeid='1'/></node></nodes>"
			+ "<player><line id='1'>p</line></player><npc><line id='1'>n</line></npc></bcd>"
			+ "<call stationid='12' npcid='n'><sections><section id='s' backbtn='nop'><content><text>t</text></content><choices/></section></sections></call>"
			+ "<staticDialog stationid='13' type='t'><message id='m'>x</message></staticDialog>"
			+ "<chaseStart stationid='14' chaseId='1' targetStationId='15'>" + C + "</chaseStart>"
			+ "<chaseCompleted stationid='15' chaseId='1' successStationId='1' failedStationId='1'/>";

	@Test
	public void loadsEveryStationTypeRulesAndPlayer() throws Exception {
		// Root station 9 is the quiz, which the root and current station checks below depend on.
		Game game = StoryFixture.load(StoryFixture.write("all", StoryFixture.quest(9, STORY)));
		Quest quest = game.getCurrentQuest();
		Class<?>[] types = { HTMLStation.class, ImageStation.class, VideoStation.class, MapStation.class,
				PanoramaStation.class, CompassStation.class, ConflictStation.class, DialogStation.class,
				QuizStation.class, FinishDialogStation.class, BCDStation.class, CallStation.class,
				StaticDialogStation.class, ChaseStation.class, ChaseCompletedStation.class };
		for (int id = 1; id <= types.length; id++) {
			assertEquals(types[id - 1], quest.findStation(id).getClass());
		}
		// The root is the station whose id was given to quest(), and loading makes it the game's
		// current station as well.
		assertSame(quest.findStation(9), quest.getRoot());
		assertSame(quest.getRoot(), game.getCurrentStation());
		assertNotNull(quest.findItem("i"));
		assertNotNull(quest.findCrimeScene(1));
		assertNotNull(quest.findMarker(1));
		assertNotNull(quest.findNPC("n"));
		assertEquals(1, quest.getSkills().size());
		assertEquals(1, quest.getChases().size());
		assertTrue(game.getCurrentRules() instanceof SimpleV1Rules);
		assertTrue(game.getPlayer() instanceof SimplePlayer);
		// Sam and an endurance of 15 come from the player that the fixture quest defines; the
		// rules hand endurance back as a string.
		assertEquals("Sam", game.getPlayer().getName());
		assertEquals("15", game.getPlayer().getVariableString("endurance"));
	}

	@Test
	public void unknownRulesAndNonFileUrlFail() throws Exception {
		// Only the rules id in the fixture XML changes, so the failure can come only from the
		// unknown rules name, and the message must carry that name.
		String story = StoryFixture.quest(1, "<html stationid='1'>" + C + "</html>").replace("simpleV1", "nope");
		RuntimeException e = assertThrows(RuntimeException.class, () -> StoryFixture.load(StoryFixture.write("norules", story)));
		assertTrue(e.getMessage(), e.getMessage().contains("nope"));
		Game game = new Game(RuntimeEnvironment.getApplication());
		// The URL is never fetched by the test; the message has to name the http scheme.
		e = assertThrows(RuntimeException.class, () -> game.loadGame(new URL("http://127.0.0.1/all.qsr")));
		assertTrue(e.getMessage(), e.getMessage().contains("http"));
	}
}
