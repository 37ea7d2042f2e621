/*
 * Wraps a script read from XML, with its type as an attribute and its code as the element's text.
 * After parsing, the @Commit step builds a ScriptStatement from the code when both type and code
 * are present; otherwise the statement stays null.
 */
package de.sollanix.code42.model;

import de.sollanix.code42.api.Executable;
import de.sollanix.code42.game.ScriptStatement;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Commit;

public class Script implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(name = "type", required = true)
	private Executable.Type type = null;

	@Text
	private String code = null;

	/**
	 * Not bound to XML; only commit or setStatement fill it.
	 */
	private ScriptStatement statement = null;

	public Executable.Type getType() {
		return type;
	}

	public void setType(Executable.Type type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setStatement(ScriptStatement statement) {
		this.statement = statement;
	}

	public ScriptStatement getStatement() {
		return statement;
	}

	@Commit
	public void commit() {
		if (getType() != null && getCode() != null)
			setStatement(StatementFactory.createStatement(getType(), getCode()));
	}
}
