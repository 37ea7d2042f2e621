/*
 * Exercises the notebook's item lists. A story with nested items is loaded once: bag contains box,
 * box contains dust, and hat stands alone, with box and dust marked as sub-items; every item is
 * then given to the player. Clicking a row opens a sub-list for an item with contents, and
 * otherwise either a detail screen or, in picking mode, finishes the list with the picked id,
 * which each list passes up to its parent.
 */
package de.sollanix.code42.hbnoire.ui;

import static de.sollanix.code42.StoryFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.sollanix.code42.R;
import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.game.Game;
import de.sollanix.code42.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotebookActivityTest {

	/**
	 * Set on first use, after which later calls reuse it, so the second test can empty the items
	 * and reopen the notebook.
	 */
	private Player player;

	private NotebookActivity notebook(boolean details) throws Exception {
		if (player == null) {
			// Box and dust are marked subitem, so only bag and hat are top-level rows.
			String xml = "<items>" + item("bag", "", "box") + item("box", "subitem='true'", "dust")
					+ item("dust", "subitem='true'", null) + item("hat", "", null) + "</items><html stationid='1'><content><qhtml>a</qhtml></content></html>";
			Game game = StoryFixture.load(StoryFixture.write("notebook", StoryFixture.quest(1, xml), "i.png", "-"));
			player = game.getPlayer();
			player.getItems().addAll(game.getCurrentQuest().getItems());
		}
		// item_details_enabled true opens detail screens; false puts the notebook into picking
		// mode.
		return Robolectric.buildActivity(NotebookActivity.class, new Intent().putExtra("item_details_enabled", details)).setup().get();
	}

	private static String item(String id, String attr, String sub) {
		return "<item itemid='" + id + "' name='" + id.toUpperCase() + "' type='clue' consumable='false' " + attr + "><description>-</description>"
				+ "<multimedia><media name='image' src='qsr:/i.png' type='image/png'/></multimedia>"
				+ (sub == null ? "" : "<contains><subitem id='" + sub + "'/></contains>") + "</item>";
	}

	/**
	 * Clicks the row and returns the activity it started, or null when the click finished the list
	 * instead.
	 */
	private static <T extends Activity> T click(Activity list, int row) {
		ListView view = list.findViewById(R.id.notebook_item_list);
		view.performItemClick(null, row, 0);
		return list.isFinishing() ? null : next(list);
	}

	private static String text(Activity a, int id) {
		return a.<TextView>findViewById(id).getText().toString();
	}

	/**
	 * Gives the child's result to the parent, as if the child had returned.
	 */
	private static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Top-level items only, sub-item lists, details under the root item's header. */
	@Test
	public void listsItemsSubItemsAndDetails() throws Exception {
		NotebookActivity notebook = notebook(true);
		assertEquals(2, notebook.<ListView>findViewById(R.id.notebook_item_list).getCount());

		NotebookSubActivity bag = click(notebook, 0);
		assertEquals("BAG", text(bag, R.id.root_item_text));
		NotebookSubActivity box = click(bag, 0);
		// Dust's details show its containing item, box, in the root header.
		ItemDetailActivity dust = click(box, 0);
		assertEquals("BOX", text(dust, R.id.root_item_text));
		assertEquals("DUST", text(dust, R.id.item_entry_text));

		ItemDetailActivity hat = click(notebook, 1);
		assertEquals("HAT", text(hat, R.id.item_entry_text));
		// A top-level item has no root, so its header is hidden.
		assertEquals(View.GONE, hat.findViewById(R.id.root_item_header).getVisibility());
	}

	/** Picking mode hands the picked ITEM_ID up through nested lists; no items shows the empty caption. */
	@Test
	public void picksThroughNestedListsAndShowsTheEmptyCaption() throws Exception {
		NotebookActivity notebook = notebook(false);
		NotebookSubActivity bag = click(notebook, 0);
		NotebookSubActivity box = click(bag, 0);
		// In picking mode, dust has no contents, so clicking it finishes the box list instead of
		// opening a screen.
		assertEquals(null, click(box, 0));
		back(bag, box);
		back(notebook, bag);
		// The picked id travels from box to bag to the notebook, which finishes with ITEM_ID dust.
		assertTrue(notebook.isFinishing());
		assertEquals("dust", shadowOf(notebook).getResultIntent().getStringExtra("ITEM_ID"));

		// With no items, the empty caption is shown in place of the list.
		player.getItems().clear();
		notebook = notebook(false);
		assertEquals(View.VISIBLE, notebook.findViewById(R.id.notebook_no_items_found_caption).getVisibility());
		assertEquals(View.GONE, notebook.findViewById(R.id.notebook_item_list).getVisibility());
	}
}
