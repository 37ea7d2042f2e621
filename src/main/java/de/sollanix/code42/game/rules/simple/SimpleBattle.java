/*
 * Resolves a fight between one player and one foe using fixed damage tables instead of random
 * dice. initFight checks both fighters for combat skill and endurance, adds weapon-skill modifiers
 * to each combat skill, and stores the clamped difference as the combat ratio. Each executeRound
 * reads the two damage values at that ratio and at the dice value last set through
 * setDiceRollValue, subtracts them from the fighters' life and reports the outcome. The damage
 * each fighter took stays available through getRoundDamage. initFight must run before
 * executeRound, and the dice value is supplied by the caller rather than rolled here.
 */
package de.sollanix.code42.game.rules.simple;

import android.util.Log;

import de.sollanix.code42.api.BattleClass;
import de.sollanix.code42.exceptions.JallavelGameException;
import de.sollanix.code42.model.Battle;
import de.sollanix.code42.model.Fighter;
import de.sollanix.code42.model.Item;
import de.sollanix.code42.model.Skill;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for the simple combat with pre-calculated dice results.
 * 
 *<ul>
 *<li><tt>character</tt> elements:
 *<ul>
 *<li><tt>combatskill</tt>: Base combat skill with no special skills or items</li>
 *<li><tt>endurance</tt>: Current endurance. If 0, the character dies.</li>
 *</ul>
 *</li>
 *<li><tt>item</tt> elements of type <tt>weapon</tt>:
 *<ul>
 *<li>No qualifying elements.</li>
 *</ul>
 *</li>
 *<li><tt>skill</tt> elements of type <tt>weaponskill</li>:
 *<ul>
 *<li><tt>weapon</tt>: Weapon that this skill is bound to.</li>
 *<li><tt>modifier</tt>: Modifier to player's combat skill in presence of respective weapon.</li>
 *</ul>
 *</li>
 *</ul>
 * 
 *
 */
public class SimpleBattle extends Battle implements BattleClass {
	private static final long serialVersionUID = 1L;
	private Fighter player = null;
	private Fighter foe = null;
	/**
	 * The player's modified combat skill minus the foe's, clamped to -11..11 by initFight; the -1
	 * start value is replaced there.
	 */
	private int combatRatio = -1;
	/**
	 * Column index into both damage tables, so valid values are 0 to 9; anything else makes
	 * combatRound throw ArrayIndexOutOfBoundsException. It keeps its last value across rounds
	 * until setDiceRollValue changes it.
	 */
	private int diceRoll = 1;
	/**
	 * Damage dealt to each fighter in the most recent round; every combatRound call overwrites
	 * both entries.
	 */
	private Map<Fighter, Integer> roundDamage;
	/**
	 * Rows stand for combat ratios -11..11 (row = ratio + 11) and columns for dice values 0..9.
	 * All instances share them, and the static block fills them once.
	 */
	private static int[][] playerDamage;
	private static int[][] foeDamage;
	
	// Initialize lookup tables to calculate player 
	// and foe damage of a round from combat ratio and dice roll result 
	static {
		// Marks damage meant to end the fight at once; as the largest int it is at least any
		// endurance value.
		final int InstantDeath = Integer.MAX_VALUE;
		// Damage taken by the player. Higher ratios move toward smaller values: ratio +11 with
		// dice 7 gives 0, while ratio -11 with dice 1 gives InstantDeath.
		int[][] debugTablePlayer = {
				// DR=  0             1             2             3             4             5             6             7             8             9
				/*CR-11*/{            0, InstantDeath, InstantDeath,             8,             8,             7,             6,             5,             4,             3 },
				/*CR-10*/{            0, InstantDeath,             8,             7,             7,             6,             6,             5,             4,             3 },
				/*CR-9 */{            0, InstantDeath,             8,             7,             7,             6,             6,             5,             4,             3 },
				/*CR-8 */{            0,             8,             7,             6,             6,             5,             5,             4,             3,             2 },
				/*CR-7 */{            0,             8,             7,             6,             6,             5,             5,             4,             3,             2 },
				/*CR-6 */{            0,             6,             6,             5,             5,             4,             4,             3,             2,             0 },
				/*CR-5 */{            0,             6,             6,             5,             5,             4,             4,             3,             2,             0 },
				/*CR-4 */{            0,             6,             5,             5,             4,             4,             3,             2,             1,             0 },
				/*CR-3 */{            0,             6,             5,             5,             4,             4,             3,             2,             1,             0 },
				/*CR-2 */{            0,             5,             5,             4,             4,             3,             2,             2,             1,             0 },
				/*CR-1 */{            0,             5,             5,             4,             4,             3,             2,             2,             1,             0 },
				/*CR+0 */{            0,             5,             4,             4,             3,             2,             2,             1,             0,             0 },
				/*CR+1 */{            0,             5,             4,             3,             3,             2,             2,             1,             0,             0 },
				/*CR+2 */{            0,             5,             4,             3,             3,             2,             2,             1,             0,             0 },
				/*CR+3 */{            0,             4,             3,             3,             2,             2,             2,             1,             0,             0 },
				/*CR+4 */{            0,             4,             3,             3,             2,             2,             2,             1,             0,             0 },
				/*CR+5 */{            0,             4,             3,             3,             2,             2,             1,             0,             0,             0 },
				/*CR+6 */{            0,             4,             3,             3,             2,             2,             1,             0,             0,             0 },
				/*CR+7 */{            0,             4,             3,             2,             2,             2,             1,             0,             0,             0 },
				/*CR+8 */{            0,             4,             3,             2,             2,             2,             1,             0,             0,             0 },
				/*CR+9 */{            0,             3,             3,             2,             2,             2,             1,             0,             0,             0 },
				/*CR+10*/{            0,             3,             3,             2,             2,             2,             1,             0,             0,             0 },
				/*CR+11*/{            0,             3,             2,             2,             2,             1,             1,             0,             0,             0 }
		};
		playerDamage = debugTablePlayer;
		
		// Damage taken by the foe, which grows with the ratio. Dice 0 is the strongest column: at
		// ratio 0 it gives 12, against 3 for dice 1.
		int[][] debugTableFoe = {
				// DR=  0             1             2             3             4             5             6             7             8             9
				/*CR-11*/{               6,             0,             0,             0,             0,             1,             2,             3,             4,             5 },
				/*CR-10*/{               7,             0,             0,             0,             1,             2,             3,             4,             5,             6 },
				/*CR-9 */{               7,             0,             0,             0,             1,             2,             3,             4,             5,             6 },
				/*CR-8 */{               8,             0,             0,             1,             2,             3,             4,             5,             6,             7 },
				/*CR-7 */{               8,             0,             0,             1,             2,             3,             4,             5,             6,             7 },
				/*CR-6 */{               9,             0,             1,             2,             3,             4,             5,             6,             7,             8 },
				/*CR-5 */{               9,             0,             1,             2,             3,             4,             5,             6,             7,             8 },
				/*CR-4 */{              10,             1,             2,             3,             4,             5,             6,             7,             8,             9 },
				/*CR-3 */{              10,             1,             2,             3,             4,             5,             6,             7,             8,             9 },
				/*CR-2 */{              11,             2,             3,             4,             5,             6,             7,             8,             9,            10 },
				/*CR-1 */{              11,             2,             3,             4,             5,             6,             7,             8,             9,            10 },
				/*CR+0 */{              12,             3,             4,             5,             6,             7,             8,             9,            10,            11 },
				/*CR+1 */{              14,             4,             5,             6,             7,             8,             9,            10,            11,            12 },
				/*CR+2 */{              14,             4,             5,             6,             7,             8,             9,            10,            11,            12 },
				/*CR+3 */{              16,             5,             6,             7,             8,             9,            10,            11,            12,            14 },
				/*CR+4 */{              16,             5,             6,             7,             8,             9,            10,            11,            12,            14 },
				/*CR+5 */{              18,             6,             7,             8,             9,            10,            11,            12,            14,            16 },
				/*CR+6 */{              18,             6,             7,             8,             9,            10,            11,            12,            14,            16 },
				/*CR+7 */{     InstantDeath,             7,             8,             9,            10,            11,            12,            14,            16,            18 },
				/*CR+8 */{     InstantDeath,             7,             8,             9,            10,            11,            12,            14,            16,            18 },
				/*CR+9 */{     InstantDeath,             8,             9,            10,            11,            12,            14,            16,            18, InstantDeath },
				/*CR+10*/{     InstantDeath,             8,             9,            10,            11,            12,            14,            16,            18, InstantDeath },
				/*CR+11*/{     InstantDeath,             9,            10,            11,            12,            14,            16,            18, InstantDeath, InstantDeath }
		};
		foeDamage = debugTableFoe;
	}
	
	
	/**
	 * Constructor for an encounter between a player and a (standard) foe.
	 */
	public SimpleBattle() {
		super();
		// The map must exist before the first round stores damage in it.
		roundDamage = new HashMap<Fighter, Integer>();
	}

	// From BattleClass
	@Override
	public void initFight(Fighter player, Fighter foe) 
			throws JallavelGameException {
		
		// Kept for executeRound, which dereferences both fields, so initFight has to be called
		// first.
		this.player = player;
		this.foe = foe;
		// Must run before calculateModifiedCombatSkill, which parses the combat skill variable
		// and would throw NumberFormatException if it were missing.
		checkCompliance(player);
		checkCompliance(foe);
		// Weapon-skill modifiers count only when the matching weapon is carried.
		int playerMCS = calculateModifiedCombatSkill(player);
		int foeMCS = calculateModifiedCombatSkill(foe);
		// Clamped to the table range so that the index ratio + 11 in combatRound stays within
		// 0..22; for example, 30 - 15 = 15 becomes 11.
		this.combatRatio = playerMCS - foeMCS;
		if (this.combatRatio > 11)
			this.combatRatio = 11;
		else if (this.combatRatio < -11)
			this.combatRatio = -11;
		Log.i("Jallavel", "Battle commencing: Combat Skill Player: "
				+ playerMCS + ", Combat Skill Foe: "
				+ foeMCS + ", Combat Ratio: " + this.combatRatio);
	}

	// From BattleClass
	@Override
	public Result executeRound() {
		// Test if we're already dead
		Result result;
		// Fights only while both are alive; otherwise no damage is applied and Continue is
		// returned.
		if(this.player.getLife() > 0 && this.foe.getLife() > 0) {
			result = combatRound(this.combatRatio, this.player, this.foe);
			// Foe death is checked first, so if both drop to zero in the same round the result is
			// PlayerWins.
			if(this.foe.getLife() <= 0)
				result = Result.PlayerWins;
			else if(this.player.getLife() <= 0)
				result = Result.PlayerLoses;
		}
		else
			result = Result.Continue;
		return result;
	}
	
	/**
	 * The caller provides the roll. Every later round uses the value as given, without a range
	 * check.
	 */
	public void setDiceRollValue(int value) {
		this.diceRoll = value;
	}
	
	/**
	 * Call only after a round has run, since before that the map has no entry for the fighter and
	 * unboxing the missing value throws NullPointerException.
	 */
	public int getRoundDamage(Fighter fighter) {
		return this.roundDamage.get(fighter);
	}

	/**
	 * Looks up both damages, applies the positive ones and chooses the result from which sides
	 * were hit.
	 */
	private Result combatRound(int combatRatio, Fighter player, Fighter foe) {
		Result result = null;
		
		// The row is ratio + 11 and the column is the dice value. For example, ratio 3 and dice 5
		// give row 14, player damage 2 and foe damage 9, so the result is ContinueBothDamaged.
		int roundDamagePlayer = playerDamage[combatRatio + 11][this.diceRoll];
		int roundDamageFoe = foeDamage[combatRatio + 11][this.diceRoll];
		// Stored before any damage is applied, so getRoundDamage also reports rounds with zero
		// damage.
		this.roundDamage.put(player, roundDamagePlayer);
		this.roundDamage.put(foe, roundDamageFoe);
		// Zero entries are skipped, so decreaseLife is called only for real damage.
		if(roundDamagePlayer > 0) {
			player.decreaseLife(roundDamagePlayer);
			result = Result.ContinuePlayerDamaged;
		}
		if(roundDamageFoe > 0) {
			foe.decreaseLife(roundDamageFoe);
			result = Result.ContinueFoeDamaged;
		}
		// Overrides the single-side results above. If both were hit the result is
		// ContinueBothDamaged, and if neither was hit it is Continue. If only one side was hit,
		// the value set above stands.
		if(roundDamagePlayer > 0 && roundDamageFoe > 0)
			result = Result.ContinueBothDamaged;
		else if (roundDamagePlayer <= 0 && roundDamageFoe <= 0)
			result = Result.Continue;
		Log.i("Jallavel","Battle Round: Dice Roll: "
				+ this.diceRoll
				+ " - Damage Player: "
				+ roundDamagePlayer
				+ ", Damage Foe: "
				+ roundDamageFoe
				+ "Player Endurance: "
				+ player.getLife()
				+ ", Endurance Foe: "
				+ foe.getLife() + ".");
		return result;
	}
	
	/**
	 * Combat skill and endurance must both be present, since the combat skill is parsed during
	 * the ratio calculation.
	 */
	private void checkCompliance(Fighter fighter)
			throws JallavelGameException {
		// Only the presence of the variables is checked here; their values are first parsed in
		// calculateModifiedCombatSkill.
		if (!fighter.variableExists(SimpleV1Rules.CHARACTER_COMBATSKILL)
				|| !fighter.variableExists(SimpleV1Rules.CHARACTER_ENDURANCE)) {
			throw new JallavelGameException(
					"Fighter does not comply to requirements of SimpleBattle. One or more needed variables are missing.");
		}
	}

	/**
	 * Scans the fighter's weapon-type items in order and compares names exactly, so case matters;
	 * the first match ends the search.
	 */
	private boolean hasWeapon(Fighter fighter, String weaponName) {
		for (Item thisWeapon : fighter.getItems(SimpleV1Rules.ITEMTYPE_WEAPON)) {
			if (thisWeapon.getName().equals(weaponName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Base combat skill plus the modifier of each weaponskill whose named weapon the fighter
	 * carries. For example, base 15 with a sword skill of +2 and a carried sword gives 17. Two
	 * skills naming the same weapon both add.
	 */
	private int calculateModifiedCombatSkill(Fighter fighter) {
		int value = fighter.getVariableInteger(SimpleV1Rules.CHARACTER_COMBATSKILL);
		for (Skill thisSkill : fighter.getSkills(SimpleV1Rules.SKILLTYPE_WEAPONSKILL)) {
			if (hasWeapon(fighter, thisSkill.getVariableString(SimpleV1Rules.SKILLWEAPONSKILL_KEY_WEAPON))) {
				value += thisSkill.getVariableInteger(SimpleV1Rules.SKILLWEAPONSKILL_KEY_MODIFIER);
			}
		}
		return value;
	}
	
	/* Returns a quarter of the modified combat skill,
	   so a higher value means a higher combat skill
	 */
	public float getCombatRating(Fighter fighter) {
		// Converted to float before dividing so the quarter keeps its fraction: 17 gives 4.25
		// rather than 4.
		float combatSkill = calculateModifiedCombatSkill(fighter);
		return (combatSkill / 4);
	}
}
