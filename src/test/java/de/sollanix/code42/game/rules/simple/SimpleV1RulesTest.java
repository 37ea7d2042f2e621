/*
 * Checks how the SimpleV1 rules tie endurance to items and skills. Armor adds its modifier while
 * it is carried, a carried healing potion restores endurance when consumed and is then removed,
 * and a healing skill adds endurance when the current station is set. Foes created from a template
 * take over its id and endurance, and the template's endurance already counts its armor, so
 * removing that armor lowers it.
 */
package de.sollanix.code42.game.rules.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.game.Game;
import de.sollanix.code42.model.Foe;
import de.sollanix.code42.model.Item;
import de.sollanix.code42.model.Player;
import de.sollanix.code42.model.Skill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

@RunWith(RobolectricTestRunner.class)
public class SimpleV1RulesTest {

	/**
	 * Bare item with an id and a type; any modifier is set afterwards by the caller.
	 */
	private static Item item(String id, String type) {
		Item item = new Item();
		item.setId(id);
		item.setType(type);
		return item;
	}

	@Test
	public void playerArmorPotionAndHealingSkill() throws Exception {
		Game game = StoryFixture.load(StoryFixture.write("rules", StoryFixture.quest(1, "<html stationid=\"1\"/>")));
		Player player = game.getPlayer();
		assertTrue(player instanceof SimplePlayer);
		// 15 is the starting endurance of the fixture player.
		assertEquals(15, player.getLife());

		Item armor = item("mail", SimpleV1Rules.ITEMTYPE_ARMOR);
		armor.setVariable(SimpleV1Rules.ITEMTYPE_ARMOR_MODIFIER, 3);
		player.addItem(armor);
		// Armor with modifier 3 lifts 15 to 18, and removing it takes the same 3 back.
		assertEquals(18, player.getLife());
		player.removeItem(armor);
		assertEquals(15, player.getLife());

		Item potion = item("healingpotion", SimpleV1Rules.ITEMTYPE_ITEM);
		// Consuming a potion the player does not carry changes nothing.
		player.consume(potion);
		assertEquals(15, player.getLife());
		player.addItem(potion);
		player.consume(potion);
		// Once carried, the potion raises 15 to 19 and leaves the inventory.
		assertEquals(19, player.getLife());
		assertFalse(player.hasItem(potion));

		player.addSkill(new Persister().read(Skill.class, "<skill skillid=\"healing\" type=\"skill\"/>"));
		// Setting the same station again still counts; two calls take endurance from 19 to 20.
		game.setCurrentStation(game.getCurrentStation());
		game.setCurrentStation(game.getCurrentStation());
		assertEquals(20, player.getLife());
	}

	/** Armor that the story gives without a modifier changes nothing, on or off, for the player and a foe. */
	@Test
	public void armorWithoutModifierLeavesEndurance() throws Exception {
		Game game = StoryFixture.load(StoryFixture.write("cloak", StoryFixture.quest(1, "<items><item itemid='cloak' name='Cloak' "
				+ "type='" + SimpleV1Rules.ITEMTYPE_ARMOR + "' consumable='false'><description>-</description></item></items><html stationid='1'/>")));
		Player player = game.getPlayer();
		player.addItem(game.getCurrentQuest().findItem("cloak"));
		assertEquals(15, player.getLife());
		player.removeItem(game.getCurrentQuest().findItem("cloak"));
		assertEquals(15, player.getLife());

		Foe foe = new SimpleV1Rules().createFoe(new Foe("rat", "Rat", "A rat"));
		// The foe's endurance is set after creation, so adding and removing the cloak must return
		// it to exactly 10.
		foe.setVariable(SimpleV1Rules.CHARACTER_ENDURANCE, 10);
		foe.addItem(game.getCurrentQuest().findItem("cloak"));
		foe.removeItem(game.getCurrentQuest().findItem("cloak"));
		assertEquals(10, foe.getLife());
	}

	@Test
	public void foeCopiesItsTemplateAndItsArmorCounts() {
		Foe template = new Foe("rat", "Rat", "A rat");
		template.setVariable(SimpleV1Rules.CHARACTER_ENDURANCE, 10);
		Item armor = item("fur", SimpleV1Rules.ITEMTYPE_ARMOR);
		armor.setVariable(SimpleV1Rules.ITEMTYPE_ARMOR_MODIFIER, 3);
		template.getItems().add(armor);

		// createFoe returns a SimpleFoe built from the plain Foe template.
		Foe foe = new SimpleV1Rules().createFoe(template);
		assertTrue(foe instanceof SimpleFoe);
		assertEquals("rat", foe.getId());
		assertEquals(10, foe.getLife());
		// Removing the template's armor takes off its 3, so 10 becomes 7, and adding it back
		// restores 10.
		foe.removeItem(armor);
		assertEquals(7, foe.getLife());
		foe.addItem(armor);
		assertEquals(10, foe.getLife());
	}
}
