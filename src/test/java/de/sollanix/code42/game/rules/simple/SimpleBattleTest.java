/*
 * Drives single rounds of SimpleBattle with a fixed dice roll and checks the round result and the
 * endurance each side keeps. The first case adds a weapon item and a weaponskill naming that
 * weapon, whose modifier of 2 lifts combat skill 10 to match the foe's 12. A fighter with no
 * combat skill variable makes the round throw JallavelGameException.
 */
package de.sollanix.code42.game.rules.simple;

import static org.junit.Assert.assertEquals;

import de.sollanix.code42.exceptions.JallavelGameException;
import de.sollanix.code42.model.Battle.Result;
import de.sollanix.code42.model.Fighter;
import de.sollanix.code42.model.Item;
import de.sollanix.code42.model.Skill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

@RunWith(RobolectricTestRunner.class)
public class SimpleBattleTest {

	/**
	 * Both sides of a fight are built as a SimpleFoe holding only a combat skill and an endurance.
	 */
	private static Fighter fighter(int combatSkill, int endurance) {
		Fighter f = new SimpleFoe();
		f.setVariable(SimpleV1Rules.CHARACTER_COMBATSKILL, combatSkill);
		f.setLife(endurance);
		return f;
	}

	/**
	 * Each call builds a fresh battle from the rules, and the fixed roll replaces the random one
	 * so the table lookup is predictable.
	 */
	private static Result round(Fighter player, Fighter foe, int diceRoll) throws Exception {
		SimpleBattle battle = (SimpleBattle) new SimpleV1Rules().createBattle();
		battle.initFight(player, foe);
		battle.setDiceRollValue(diceRoll);
		return battle.executeRound();
	}

	@Test
	public void roundsFollowTheTables() throws Exception {
		// combat skill 10 + weaponskill 2 against 12: ratio 0, roll 5 costs the player 2 and the foe 7
		Fighter player = fighter(10, 20);
		Item sword = new Item();
		sword.setName("Sword");
		sword.setType(SimpleV1Rules.ITEMTYPE_WEAPON);
		player.addItem(sword);
		player.addSkill(new Persister().read(Skill.class, "<skill skillid=\"s\" type=\"weaponskill\">"
				+ "<param key=\"weapon\">Sword</param><param key=\"modifier\">2</param></skill>"));
		Fighter foe = fighter(12, 20);
		assertEquals(Result.ContinueBothDamaged, round(player, foe, 5));
		assertEquals(18, player.getLife());
		assertEquals(13, foe.getLife());

		// Equal skills give ratio 0, and roll 0 damages only the foe; a foe 30 points stronger
		// with roll 3 damages only the player.
		assertEquals(Result.ContinueFoeDamaged, round(fighter(10, 20), fighter(10, 20), 0));
		assertEquals(Result.ContinuePlayerDamaged, round(fighter(10, 20), fighter(40, 20), 3));
		// ratios beyond +-11 read the outermost rows
		assertEquals(Result.PlayerWins, round(fighter(40, 20), fighter(10, 20), 0));
		assertEquals(Result.PlayerLoses, round(fighter(10, 20), fighter(40, 20), 1));
		// both killed in one round counts as a win
		assertEquals(Result.PlayerWins, round(fighter(10, 2), fighter(10, 7), 5));
		// A fighter already at 0 gets Continue rather than a loss, and its life stays at 0.
		Fighter dead = fighter(10, 0);
		assertEquals(Result.Continue, round(dead, fighter(10, 20), 5));
		assertEquals(0, dead.getLife());
	}

	@Test(expected = JallavelGameException.class)
	public void aFighterWithoutCombatSkillIsRefused() throws Exception {
		Fighter foe = new SimpleFoe();
		foe.setLife(10);
		round(fighter(10, 20), foe, 5);
	}
}
