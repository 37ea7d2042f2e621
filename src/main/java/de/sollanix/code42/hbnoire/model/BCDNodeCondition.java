/*
 * Runs a node's condition code as a script, with the current game, its player and the player's
 * items bound as variables.
 */
package de.sollanix.code42.hbnoire.model;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.exceptions.JallavelScriptException;
import de.sollanix.code42.system.Script;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;

public class BCDNodeCondition implements Serializable {
	
	private static final long serialVersionUID = 6367159096145040885L;
	
	@Element(name = "code", required = false)
	private String mCondition = null;

	public BCDNodeCondition() {
	}

	public String getConditionText() { return (mCondition); }

	public void execute() {
		// A missing or empty code element is a no-op, so nodes without a condition can call
		// execute unconditionally.
		if (mCondition != null && mCondition.length() > 0) {
			Map<String, Object> variables = new HashMap<String, Object>();
			// Requires a current game with a player; the same game is looked up for each of the
			// three bindings.
			variables.put("player", Jallavel.getCurrentGame().getPlayer());
			variables.put("items", Jallavel.getCurrentGame().getPlayer().getItems());
			variables.put("game", Jallavel.getCurrentGame());
			try {
				Script.execute(mCondition, variables);
			} catch (JallavelScriptException qse) {
				// The script exception is replaced by an unchecked one with a fixed message, and
				// the original exception is not attached as the cause.
				throw new RuntimeException("Error while executing bcd node condition.");
			}
		}
	}

}
