/*
 * Defines the variable, item and skill keys shared by the simple-rule classes. It turns generic
 * foe and player models into SimpleFoe and SimplePlayer by copying their data into new instances.
 * createBattle hands out a fresh SimpleBattle for each fight.
 */
package de.sollanix.code42.game.rules.simple;

import de.sollanix.code42.api.BattleClass;
import de.sollanix.code42.api.Rules;
import de.sollanix.code42.model.Foe;
import de.sollanix.code42.model.Player;

/**
 * Simple rule set. Bundles the static string variables of this rule implementation
 * in order to avoid hard-coding them all around in the code, and creates the
 * rule-specific foes, players and battles.
 *
 */
public class SimpleV1Rules implements Rules {
	
	/**
	 * Keys into the variable maps of fighters, items and skills, plus the type names used to
	 * filter items and skills.
	 */
	public static final String CHARACTER_COMBATSKILL = "combatskill";
	public static final String CHARACTER_ENDURANCE = "endurance";
	public static final String CHARACTER_MAXENDURANCE = "maxendurance";
	public static final String ITEMTYPE_ITEM = "item";
	public static final String ITEMTYPE_MONEY = "money";
	public static final String ITEMTYPE_WEAPON = "weapon";
	public static final String ITEMTYPE_ARMOR = "armor";
	public static final String ITEMTYPE_ARMOR_MODIFIER = "modifier";
	public static final String SKILLTYPE_SKILL = "skill";
	public static final String SKILLTYPE_WEAPONSKILL = "weaponskill";
	public static final String SKILLWEAPONSKILL_KEY_WEAPON = "weapon";
	public static final String SKILLWEAPONSKILL_KEY_MODIFIER = "modifier";

	@Override
	public Foe createFoe(Foe foe) {
		// Items are appended through getItems rather than addItem, so the armor adjustment in
		// SimpleFoe does not run and the copied endurance is taken as is.
		Foe intFoe = new SimpleFoe();
		intFoe.setId(foe.getId());
		intFoe.setName(foe.getName());
		intFoe.setDescription(foe.getDescription());
		intFoe.getMultimedia().addAll(foe.getMultimedia());
		intFoe.getVariables().putAll(foe.getVariables());
		intFoe.getItems().addAll(foe.getItems());
		intFoe.getSkills().addAll(foe.getSkills());
		return intFoe;
	}

	@Override
	public Player createPlayer(Player player) {
		// The SimplePlayer constructor registers with Jallavel.getCurrentGame(), so a current game
		// must exist before this is called.
		Player intPlayer = new SimplePlayer();
		intPlayer.setName(player.getName());
		intPlayer.getVariables().putAll(player.getVariables());
		intPlayer.getItems().addAll(player.getItems());
		intPlayer.getSkills().addAll(player.getSkills());
		return intPlayer;
	}

	@Override
	public BattleClass createBattle() {
		return new SimpleBattle();
	}
}
