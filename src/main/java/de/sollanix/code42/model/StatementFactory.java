/*
 * Turns statement text into a ScriptStatement; the given type does not change the result.
 */
package de.sollanix.code42.model;

import de.sollanix.code42.api.Executable;
import de.sollanix.code42.game.ScriptStatement;

public class StatementFactory {
	public static ScriptStatement createStatement(Executable.Type statementType,
			String statementText) {
		return new ScriptStatement(statementText);
	}
}
