package de.sollanix.code42.game.rules.simple;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.api.Listener;
import de.sollanix.code42.model.Item;
import de.sollanix.code42.model.Player;
import de.sollanix.code42.model.Skill;

/**
 * Class for the player in the simple adventure rules.
 * 
 *<ul>
 *<li><tt>variables</tt>:
 *<ul>
 *<li><tt>combatskill</tt>: Base combat skill with no special skills or items</li>
 *<li><tt>endurance</tt>: Current life score</li>
 *<li><tt>maxendurance</tt>: Maximum allowed life score. </li>
 *</ul>
 *</li>
 *<li><tt>Item</tt> elements:
 *<ul><li>One type for generic items (<tt>item</tt>) and one for weapons (<tt>weapon</tt>). Only
 *a minimum of qualifying elements specific to the two types. Item type <tt>armor</tt> has a
 *variable <tt>modifier</tt> for player endurance.
 *</ul>
 *</li>
 *<li><tt>Skill</tt> elements:
 *<ul>
 *<li><tt>weaponskill</tt>: modifies the combat skill in presence of a weapon. The weapon
 *is particularized via variable <tt>weapon</tt>.
 *</ul>
 *</li>
 *</ul>
 * 
 *
 */
public class SimplePlayer extends Player implements Listener {
	private static final long serialVersionUID = 1L;

	public SimplePlayer() {
		super();
		// Every instance registers itself with the current game, including copies made by
		// SimpleV1Rules.createPlayer, so each one receives eventCallback.
		Jallavel.getCurrentGame().addListener(this);
	}
	
	// From Fighter class
	@Override
	public void setLife(int life) {
		setVariable(SimpleV1Rules.CHARACTER_ENDURANCE,life);
	}

	// From Fighter class
	@Override
	public int getLife() {
		return getVariableInteger(SimpleV1Rules.CHARACTER_ENDURANCE);
	}

	/**
	 * Armor is handled as in SimpleFoe: it is applied before storing, with no cap at maxendurance.
	 */
	@Override
	public void addItem(Item item) {
		if (item.getType().equals(SimpleV1Rules.ITEMTYPE_ARMOR)) {
			if (item.variableExists(SimpleV1Rules.ITEMTYPE_ARMOR_MODIFIER)) {
				Integer value = item.getVariableInteger(SimpleV1Rules.ITEMTYPE_ARMOR_MODIFIER);
				int endurance = getVariableInteger(SimpleV1Rules.CHARACTER_ENDURANCE);
				setVariable(SimpleV1Rules.CHARACTER_ENDURANCE, endurance + value);
			}
		}
		super.addItem(item);
	}

	@Override
	public void removeItem(Item item) {
		if (item.getType().equals(SimpleV1Rules.ITEMTYPE_ARMOR)) {
			if (item.variableExists(SimpleV1Rules.ITEMTYPE_ARMOR_MODIFIER)) {
				Integer value = item.getVariableInteger(SimpleV1Rules.ITEMTYPE_ARMOR_MODIFIER);
				int endurance = getVariableInteger(SimpleV1Rules.CHARACTER_ENDURANCE);
				setVariable(SimpleV1Rules.CHARACTER_ENDURANCE,	endurance - value);
			}
		}
		super.removeItem(item);
	}

	@Override
	public void addSkill(Skill skill) {
		// Does nothing special for the moment
		super.addSkill(skill);
	}

	@Override
	public void removeSkill(Skill skill) {
		// Does nothing special for the moment
		super.removeSkill(skill);
	}

	// From Player class
	@Override
	public void consume(Item item) {
		// Healing applies only if the player holds the item and its id is healingpotion. The base
		// consume runs in every case.
		if(hasItem(item))
			if(item.getId().equals("healingpotion"))
				incEnduranceUpToMax(4);
		super.consume(item);
	}
	
	// From Player class
	@Override
	public void save(String saveId) {
		// Not needed yet
	}

	// From Player class
	@Override
	public void delete(String saveId) {
		// Not needed yet
	}

	// From Player class
	@Override
	public void load(String saveId) {
		// Not needed yet
	}

	@Override
	public void eventCallback(int event, Object extra) {
		if(event == Listener.EVENT_STATIONCHANGED) {
			// With the healing skill, each station change restores one point of endurance
			if(hasSkillById("healing")) 
				incEnduranceUpToMax(1);
		}
	}

	/**
	 * Raises endurance one point at a time and stops at maxendurance. Example: endurance 18, max
	 * 20 and amount 4 give 20. Endurance already above the max, e.g. from armor, is left as is.
	 * Both variables must be set.
	 */
	private void incEnduranceUpToMax(int amount) {
		for(int i=0; i<amount; i++) {
			if(getVariableInteger(SimpleV1Rules.CHARACTER_ENDURANCE) < getVariableInteger(SimpleV1Rules.CHARACTER_MAXENDURANCE))
				setVariable(SimpleV1Rules.CHARACTER_ENDURANCE, getVariableInteger(SimpleV1Rules.CHARACTER_ENDURANCE) + 1);
		}
	}
}
