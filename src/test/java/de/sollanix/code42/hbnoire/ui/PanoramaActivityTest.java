/*
 * Drives PanoramaActivity under Robolectric against a one-station story built in load(): crime
 * scene 7 has a single hint holding a bag that contains dust, and the station has a return choice
 * to station 10. Taps go straight to onTouch through tap(). Results are read from the player's
 * items, from the hint bubble's views and from the intents the activity starts or returns. Each
 * test loads the story first and then starts it through StoryFixture.startStory().
 */
package de.sollanix.code42.hbnoire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.TextView;

import de.sollanix.code42.R;
import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.game.Game;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Item;
import de.sollanix.code42.model.Player;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PanoramaActivityTest {

	/**
	 * Sends a press and a release at (1, 1) with no view. The hint sits at (20, 20), about 27
	 * units away and well inside its radius of 400, so the pair lands on it.
	 */
	private static void tap(PanoramaActivity pano) {
		pano.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		pano.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The panorama story: crime scene 7 with one hint (a bag holding dust), return choice to 10. */
	private static Game load() throws Exception {
		// Both items carry an image and a panorama_image medium, each pointing at i.png; the
		// panorama's own medium is p.png.
		String img = "<multimedia><media name='image' src='qsr:/i.png' type='image/png'/>"
				+ "<media name='panorama_image' src='qsr:/i.png' type='image/png'/></multimedia>";
		String xml = "<items><item itemid='bag' name='Bag' type='clue' consumable='false'><description>-</description>" + img
				+ "<contains><subitem id='dust'/></contains></item>"
				+ "<item itemid='dust' name='Dust' type='clue' consumable='false' subitem='true'><description>-</description>" + img + "</item></items>"
				+ "<markers><marker type='Tatort' name='m' id='3' lat='0' lon='0' active='true'/></markers>"
				+ "<crimeScenes><crimeScene id='7' markerId='3' name='Park'><hint x='20' y='20' radius='400'><item id='bag'/></hint></crimeScene></crimeScenes>"
				+ "<panorama stationid='1' crimeSceneId='7'><returnchoice target='10'/><content><qhtml>Look</qhtml></content>"
				+ "<multimedia><media name='pano' src='qsr:/p.png' type='image/png'/></multimedia></panorama>";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 64x32 PNG is encoded so the activity has a decodable picture; the same bytes
		// serve as both i.png and p.png.
		Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The first argument of quest is the start station, 1. File names and their contents
		// follow the quest in pairs.
		return StoryFixture.load(StoryFixture.write("pano", StoryFixture.quest(1, xml), "i.png", png.toByteArray(), "p.png", png.toByteArray()));
	}

	/** A tap on a hint gives its item and sub-items, shows the bubble; back closes it; pick-up opens the sub-items. */
	@Test
	public void tapOnHintGivesItsItem() throws Exception {
		Game game = load();
		// The first intent the story activity starts is the panorama's. It is built through a
		// controller so the test can drive its lifecycle to the end.
		Intent intent = shadowOf(StoryFixture.startStory()).getNextStartedActivity();
		ActivityController<PanoramaActivity> controller = Robolectric.buildActivity(PanoramaActivity.class, intent).setup();
		PanoramaActivity pano = controller.get();
		// Opening the panorama already marks crime scene 7 as visited, before any tap.
		assertTrue(game.getCurrentQuest().findCrimeScene(7).hasVisited());

		tap(pano);
		Player player = game.getPlayer();
		// One tap hands out the bag and also its sub-item dust.
		assertTrue(player.hasItemById("bag") && player.hasItemById("dust"));
		assertEquals("Bag gefunden", pano.<TextView>findViewById(R.id.panorama_hint_title).getText().toString());
		// Back with the bubble open only closes it: the title view is gone and the activity stays.
		pano.onBackPressed();
		assertNull(pano.findViewById(R.id.panorama_hint_title));
		assertFalse(pano.isFinishing());

		// The items are cleared so that the second tap finds the bag not yet held.
		player.getItems().clear();
		tap(pano);
		// Pick-up starts NotebookSubActivity with the bag as the serialized item_object extra.
		pano.findViewById(R.id.panorama_hint_pick_up).performClick();
		Intent sub = shadowOf(pano).getNextStartedActivity();
		assertEquals(NotebookSubActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals("bag", ((Item) sub.getSerializableExtra("item_object")).getId());
		// With no bubble open any more, back now finishes the activity, unlike the first back.
		pano.onBackPressed();
		assertTrue(pano.isFinishing());
		controller.pause().stop().destroy();
	}

	/** Back with no bubble open leaves by the station's return choice. */
	@Test
	public void backLeavesByTheReturnChoice() throws Exception {
		load();
		PanoramaActivity pano = StoryFixture.next(StoryFixture.startStory());
		// No bubble is open, so back returns the return choice; its target 10 arrives in the
		// serialized choice extra.
		pano.onBackPressed();
		assertEquals(10, ((Choice) shadowOf(pano).getResultIntent().getSerializableExtra("choice")).getTargetId());
	}

	/** Leaving for another screen and coming back on the same width keeps the view where it was. */
	@Test
	public void resumeKeepsThePosition() throws Exception {
		load();
		Intent intent = shadowOf(StoryFixture.startStory()).getNextStartedActivity();
		ActivityController<PanoramaActivity> controller = Robolectric.buildActivity(PanoramaActivity.class, intent).setup();
		// Pausing stores the view position in the intent's x extra. After a resume on the same
		// width it still reads 0, while a missing extra would yield the default of 1.
		controller.pause().resume().pause();
		assertEquals(0f, controller.get().getIntent().getFloatExtra("x", 1f), 0f);
	}
}
