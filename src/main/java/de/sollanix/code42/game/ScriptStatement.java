/*
 * Runs a string of script code as a statement, with the current game and parts of its player
 * exposed as named variables; ScriptCondition uses the same variable map. Script errors become
 * JallavelStatementException, and the message includes the code.
 */
package de.sollanix.code42.game;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.api.Statement;
import de.sollanix.code42.exceptions.JallavelScriptException;
import de.sollanix.code42.exceptions.JallavelStatementException;
import de.sollanix.code42.model.ExecutableBase;
import de.sollanix.code42.system.Script;

import java.util.HashMap;
import java.util.Map;

public class ScriptStatement extends ExecutableBase implements Statement{
	
	private static final long serialVersionUID = 1L;

	public ScriptStatement(String code) {
		super(code);
	}
	
	/**
	 * The variables statements and conditions (ScriptCondition) see. Requires a loaded game with a
	 * player, since the player is read before the script runs.
	 */
	static Map<String, Object> variables() {
        // The map is built anew on each run, so it uses whichever game and player are current at
        // that moment.
        Map<String, Object> variables = new HashMap<String, Object>();
        variables.put("player", Jallavel.getCurrentGame().getPlayer());
        variables.put("playerVars", Jallavel.getCurrentGame().getPlayer().getVariables());
        variables.put("playerItems", Jallavel.getCurrentGame().getPlayer().getItems());
        variables.put("playerSkills", Jallavel.getCurrentGame().getPlayer().getSkills());
        variables.put("game", Jallavel.getCurrentGame());
        return variables;
	}

	@Override
	public void eval() throws JallavelStatementException {
		try {
			// Runs for side effects only, unlike ScriptCondition, which evaluates the code to a
			// boolean.
			Script.execute(getCode(), variables());
		} catch (JallavelScriptException e) {
			throw new JallavelStatementException("Error while executing statement: "+getCode(), e);
		}
	}
}
