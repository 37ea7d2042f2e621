/*
 * Action run by eval; ScriptStatement runs its script code this way.
 */
package de.sollanix.code42.api;

import de.sollanix.code42.exceptions.JallavelStatementException;

public interface Statement {
    public void eval() throws JallavelStatementException;
}
