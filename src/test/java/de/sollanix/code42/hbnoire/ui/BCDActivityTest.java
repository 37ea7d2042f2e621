/*
 * Runs a belief, disbelief and confront conversation through BCDActivity under Robolectric.
 * start() writes a story with an NPC, two clue items, the node graph and an audio line, gives the
 * player both items, launches the story activity and takes the BCDActivity it starts. The tests
 * press buttons, read conversation rows, route a confront through NotebookActivity and hand its
 * result back. Finally they pass the BCD result to the story activity to learn which station
 * follows.
 */
package de.sollanix.code42.hbnoire.ui;

import static de.sollanix.code42.StoryFixture.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.game.Game;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BCDActivityTest {

	/**
	 * Greeting node 0 leads to the player's node 1; belief goes to 2 and disbelief to 3, which
	 * both return to 1; confronting with the knife goes to finish node 4 (station 10, with a
	 * script that sets the told property) and any other item goes to default node 5 (station 11).
	 */
	private static final String NODES = "<node id='0' type='conversation' speaker='npc' lineid='0'><conversation nodeid='1'/></node>"
			+ "<node id='1' type='bcd' speaker='player' lineid='0'><belief nodeid='2'/><disbelief nodeid='3'/>"
			+ "<confront><items><item id='knife' nodeid='4'/></items><default nodeid='5'/></confront></node>"
			+ "<node id='2' type='conversation' speaker='npc' lineid='2'><conversation nodeid='1'/></node>"
			+ "<node id='3' type='conversation' speaker='npc' lineid='3'><conversation nodeid='1'/></node>"
			+ "<node id='4' type='finish' speaker='npc' lineid='1'><finish stationid='10'/>"
			+ "<condition><code>game.setProperty(\"told\", \"yes\");</code></condition></node>"
			+ "<node id='5' type='finish' speaker='npc' lineid='2'><finish stationid='11'/></node>";

	private Game game;
	/**
	 * The story activity that launched the BCD screen; results are handed back to it.
	 */
	private Activity story;

	private BCDActivity start(String nodes) throws Exception {
		String media = "<multimedia><media name='image' src='qsr:/k.png' type='image/png'/></multimedia>";
		String xml = "<items><item itemid='knife' name='Knife' type='clue' consumable='false'><description>-</description>" + media
				+ "</item><item itemid='hat' name='Hat' type='clue' consumable='false'><description>-</description>" + media
				+ "</item></items><npcs><npc id='n1' name='Rex'>" + media + "</npc></npcs><bcd stationid='1' npcid='n1'>"
				+ "<multimedia><media name='npc_line_1' src='qsr:/l1.mp3' type='audio/mpeg'/></multimedia>"
				+ "<nodes>" + nodes + "</nodes><player><line id='0'>I see.</line></player><npc>"
				+ "<line id='0'>Hello {player_name}, I am {npc_name}.</line><line id='1'>You got me.</line>"
				+ "<line id='2'>Believe me.</line><line id='3'>Doubt me.</line></npc></bcd>"
				+ "<html stationid='10'><content><qhtml>a</qhtml></content></html><html stationid='11'><content><qhtml>b</qhtml></content></html>";
		// A real PNG encoding of an 8x8 bitmap, so the item and NPC images can decode.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		game = StoryFixture.load(StoryFixture.write("bcd", StoryFixture.quest(1, xml), "k.png", png.toByteArray(), "l1.mp3", "ID3"));
		// Notebook rows follow the order the items are added: the knife is row 0 and the hat is
		// row 1.
		game.getPlayer().addItem(game.getCurrentQuest().findItem("knife"));
		game.getPlayer().addItem(game.getCurrentQuest().findItem("hat"));
		story = StoryFixture.startStory();
		return next(story);
	}

	/**
	 * Renders the row through the list adapter and reads its speaker text view.
	 */
	private static String line(BCDActivity bcd, int row) {
		ListView list = bcd.findViewById(R.id.bcd_conversation_list);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.bcd_speaker_text)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Confronts in the notebook (picking mode) with the row-th item. */
	private static void confront(BCDActivity bcd, int row) {
		click(bcd, R.id.bcd_confrontButton);
		NotebookActivity notebook = next(bcd);
		notebook.<ListView>findViewById(R.id.notebook_item_list).performItemClick(null, row, 0);
		// Hands the notebook's result code and intent to the BCD activity, as the system would
		// when the notebook returns.
		shadowOf(bcd).receiveResult(notebook.getIntent(), shadowOf(notebook).getResultCode(), shadowOf(notebook).getResultIntent());
	}

	/**
	 * Presses next on the finish node, passes the BCD result to the story activity, lets it start
	 * the following screen, and returns the new current station id.
	 */
	private int finish(BCDActivity bcd) {
		click(bcd, R.id.bcd_nextButton);
		shadowOf(story).receiveResult(bcd.getIntent(), shadowOf(bcd).getResultCode(), shadowOf(bcd).getResultIntent());
		next(story);
		return Jallavel.getCurrentGame().getCurrentStation().getId();
	}

	/** Names filled in, belief/disbelief/next, confront with an item, audio line, finish condition and station. */
	@Test
	public void conversationConfrontsAndFinishes() throws Exception {
		// Gives every audio source a 100 ms duration so the shadow media player can prepare and
		// play the npc line.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		BCDActivity bcd = start(NODES);
		// The placeholders {player_name} and {npc_name} are replaced with Sam and Rex.
		assertEquals("Hello Sam, I am Rex.", line(bcd, 0));
		click(bcd, R.id.bcd_nextButton);
		assertEquals("I see.", line(bcd, 1));
		click(bcd, R.id.bcd_beliefButton);
		assertEquals("Believe me.", line(bcd, 2));
		click(bcd, R.id.bcd_nextButton);
		click(bcd, R.id.bcd_disbeliefButton);
		assertEquals("Doubt me.", line(bcd, 4));
		click(bcd, R.id.bcd_nextButton);

		confront(bcd, 0);
		// Rows 0 to 5 are the lines so far, with the player line after each return to node 1; the
		// npc reply is added only after the main looper runs its queued work, and it then appears
		// as row 6.
		assertEquals(6, bcd.<ListView>findViewById(R.id.bcd_conversation_list).getCount());
		ShadowLooper.idleMainLooper();
		assertEquals("You got me.", line(bcd, 6));
		// The knife takes finish node 4, which leads to station 10 and whose condition sets told
		// to yes.
		assertEquals(10, finish(bcd));
		assertEquals("yes", game.getProperty("told", ""));
	}

	/** An item without its own route takes the default, also when the confront lists no items. */
	@Test
	public void confrontFallsBackToDefault() throws Exception {
		BCDActivity bcd = start(NODES.replaceAll("<items>.*</items>", ""));
		click(bcd, R.id.bcd_nextButton);
		confront(bcd, 1);
		assertEquals("Believe me.", line(bcd, 2));
		assertEquals(11, finish(bcd));
	}

	/** A finish node's condition runs once, on entering it, not again on leaving. */
	@Test
	public void finishConditionRunsOnce() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// The script now appends x to told, so running it twice would leave xx instead of x.
		BCDActivity bcd = start(NODES.replace("\"yes\"", "game.getProperty(\"told\", \"\") + \"x\""));
		click(bcd, R.id.bcd_nextButton);
		confront(bcd, 0);
		assertEquals(10, finish(bcd));
		assertEquals("x", game.getProperty("told", ""));
	}
}
