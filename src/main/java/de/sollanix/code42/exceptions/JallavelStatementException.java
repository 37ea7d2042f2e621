/*
 * Checked exception from Statement.eval; ScriptStatement wraps script failures in it and keeps the
 * cause.
 */
package de.sollanix.code42.exceptions;

public class JallavelStatementException extends Exception {
    private static final long serialVersionUID = -9150738933565739590L;

    public JallavelStatementException(String message){super(message);}

    public JallavelStatementException(String message, Throwable cause){ super(message, cause);}
}
