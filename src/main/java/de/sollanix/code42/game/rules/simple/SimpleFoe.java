package de.sollanix.code42.game.rules.simple;

import de.sollanix.code42.model.Foe;
import de.sollanix.code42.model.Item;
import de.sollanix.code42.model.Skill;

/**
 * Class for foes in the simple adventure rules.
 * 
 *<ul>
 *<li><tt>variables</tt>:
 *<ul>
 *<li><tt>endurance</tt>: Current life score</li>
 *</ul>
 *</li>
 *<li><tt>item</tt> elements of type <tt>armor</tt>:
 *<ul>
 *<li><tt>modifier</tt>: When carrying this item, endurance is increased by the modifier. Idle if missing.</li>
 *</ul>
 *</li>
 *</ul>
 *
 */
public class SimpleFoe extends Foe {
	private static final long serialVersionUID = 1L;

	public SimpleFoe() {
		super();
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
	 * The armor modifier is applied on every call, before the base class stores the item.
	 * Endurance must already be set, or unboxing it throws. Armor without a modifier changes
	 * nothing.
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

	/**
	 * Reverses the armor bonus, so adding and then removing the same armor restores endurance.
	 * There is no floor, so the result can reach 0 or below.
	 */
	@Override
	public void removeItem(Item item) {
		if (item.getType().equals(SimpleV1Rules.ITEMTYPE_ARMOR)) {
			if (item.variableExists(SimpleV1Rules.ITEMTYPE_ARMOR_MODIFIER)) {
				Integer value = item.getVariableInteger(SimpleV1Rules.ITEMTYPE_ARMOR_MODIFIER);
				int endurance = getVariableInteger(SimpleV1Rules.CHARACTER_ENDURANCE);
				setVariable(SimpleV1Rules.CHARACTER_ENDURANCE, endurance - value);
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
}
