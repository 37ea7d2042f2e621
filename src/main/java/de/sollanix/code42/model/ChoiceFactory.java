package de.sollanix.code42.model;

import de.sollanix.code42.api.Executable;

/**
 * Content passes null statement text and type for choices that have no statement attribute. These
 * nulls are forwarded unchanged to StatementFactory.
 */
public class ChoiceFactory {

    /**
	 * Creates a choice object from parameter and returns it to the calling
	 * instance.
	 * 
	 * @param id
	 *            The choices id.
	 * @param target
	 *            The choices target id.
	 * @param statementText
	 *            The text from the script statement.
	 * @param statementType
	 *            The type of the script statement.
	 * @return Returns the desired choice object.
	 */
	public static Choice createChoice(String id, int target,
			String statementText, Executable.Type statementType) {
		Choice choice = new Choice();
		choice.setId(id);
		choice.setTargetId(target);
		choice.setStatement(StatementFactory.createStatement(statementType,
				statementText));
		return choice;
	}
}
