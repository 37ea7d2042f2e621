package de.sollanix.code42.model;

import de.sollanix.code42.api.Executable;
import de.sollanix.code42.game.ScriptCondition;
import de.sollanix.code42.game.ScriptStatement;

/**
 * Both methods discard their type argument, so only the text decides what is built. A new
 * Executable.Type value therefore changes nothing here, and a null type is accepted.
 */
public class ConditionFactory {

	/**
	 * Creates a new script condition object for the given condition script.
	 * The condition type is currently not evaluated.
	 * 
	 * @param conditionType
	 *            The type of the condition script.
	 * @param conditionText
	 *            The text of the condition script.
	 * @return The requested condition object.
	 */
	public static ScriptCondition createCondition(Executable.Type conditionType,
			String conditionText) {
		return new ScriptCondition(conditionText);
	}
	
	/**
	 * Creates a new script statement object for the given script. The
	 * script type is currently not evaluated.
	 * 
	 * @param scriptType
	 *            The type of the statement script.
	 * @param scriptText
	 *            The text of the statement script.
	 * @return The requested statement object.
	 */
	public static ScriptStatement createScript(Executable.Type scriptType,
			String scriptText) {
		return new ScriptStatement(scriptText);
	}

}
