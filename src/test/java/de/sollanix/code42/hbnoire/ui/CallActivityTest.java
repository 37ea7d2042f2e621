/*
 * Plays a two-section phone call station in CallActivity. Section 0 offers accept, leading to
 * section 1, and cancel; section 1 offers only an accept that unlocks marker 5 and targets station
 * 10. The tests read the rendered text from the WebView shadow, press buttons and the back key,
 * and pass the call's result to the story activity to see the next station.
 */
package de.sollanix.code42.hbnoire.ui;

import static de.sollanix.code42.StoryFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.game.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

	private Game game;
	private Activity story;

	private CallActivity start() throws Exception {
		// Marker 5 starts inactive so that its unlocking can be observed.
		String xml = "<markers><marker type='Choice' name='m' id='5' lat='0' lon='0' active='false'/></markers>"
				+ "<npcs><npc id='n1' name='Rex'><multimedia><media name='image' src='qsr:/r.png' type='image/png'/></multimedia></npc></npcs>"
				+ "<call stationid='1' npcid='n1'><sections>"
				+ "<section id='0' backbtn='accept'><content><text>{npc_name} calls</text></content>"
				+ "<choices><accept caption='Take' sectionid='1'/><cancel caption='Drop'/></choices></section>"
				+ "<section id='1' backbtn='cancel'><content><text>Go to the park</text></content>"
				+ "<choices><accept caption='OK' targetstationid='10'/></choices><unlocks><unlock markerId='5'/></unlocks></section>"
				+ "</sections></call><html stationid='10'><content><qhtml>a</qhtml></content></html>";
		game = StoryFixture.load(StoryFixture.write("call", StoryFixture.quest(1, xml), "r.png", "-"));
		story = StoryFixture.startStory();
		return next(story);
	}

	/**
	 * Section text is loaded into the WebView as HTML, and the shadow keeps the data of the last
	 * loadDataWithBaseURL call.
	 */
	private static String text(CallActivity call) {
		return shadowOf(call.<WebView>findViewById(R.id.npcText)).getLastLoadDataWithBaseURL().data;
	}

	/** Section 0, back key as accept, accept at the end unlocks the marker and goes to the target. */
	@Test
	public void acceptWalksTheSectionsToTheTarget() throws Exception {
		CallActivity call = start();
		assertEquals("Rex calls", text(call));
		assertEquals("Take", call.<Button>findViewById(R.id.acceptButton).getText().toString());
		assertEquals("Drop", call.<Button>findViewById(R.id.cancelButton).getText().toString());

		// Section 0's backbtn is accept, so the back key acts like Take and moves to section 1.
		call.onBackPressed();
		assertEquals("Go to the park", text(call));
		// Section 1 has no cancel choice, so its cancel button is hidden.
		assertEquals(View.GONE, call.findViewById(R.id.cancelButton).getVisibility());
		// Accepting in the last section applies its unlocks and finishes with target station 10.
		call.findViewById(R.id.acceptButton).performClick();
		assertTrue(game.getCurrentQuest().findMarker(5).isActive());
		shadowOf(story).receiveResult(call.getIntent(), shadowOf(call).getResultCode(), shadowOf(call).getResultIntent());
		next(story);
		assertEquals(10, Jallavel.getCurrentGame().getCurrentStation().getId());
	}

	/** Cancel closes; the back key of a "cancel" section closes without unlocking. */
	@Test
	public void cancelAndBackClose() throws Exception {
		CallActivity call = start();
		call.findViewById(R.id.cancelButton).performClick();
		assertTrue(call.isFinishing());

		// A new activity from the same intent starts again at section 0; accept moves it to
		// section 1, whose backbtn is cancel.
		call = Robolectric.buildActivity(CallActivity.class, call.getIntent()).setup().get();
		call.findViewById(R.id.acceptButton).performClick();
		call.onBackPressed();
		assertTrue(call.isFinishing());
		// Back in a cancel section finishes with RESULT_CANCELED, and marker 5 stays inactive
		// because the accept that unlocks it was never pressed.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(call).getResultCode());
		assertFalse(game.getCurrentQuest().findMarker(5).isActive());
	}
}
